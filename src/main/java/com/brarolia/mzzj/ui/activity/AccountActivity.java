/*
 * Handles phone-and-password login and third-party login, then stores the resulting user and moves
 * on to the main screen. initView registers with RxBus and wires the inputs, whose text streams
 * enable the login button only while both the phone and the password pass their checks. A click on
 * the button either submits directly or first asks for agreement consent. Third-party login runs
 * through ThirdPartyLogin and its callback, which sends an openid request to the same presenter.
 * Both paths report back through the onLogin* methods, and onLoginSuccess stores the session
 * before closing this screen and LoginActivity.
 */
package com.brarolia.mzzj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.brarolia.mzzj.R;
import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.bean.UserInfo;
import com.brarolia.mzzj.db.dao.UserInfoDao;
import com.brarolia.mzzj.listener.DialogClickListener;
import com.brarolia.mzzj.login.LoginCallback;
import com.brarolia.mzzj.login.ThirdPartyLogin;
import com.brarolia.mzzj.http.ResponseTransformer;
import com.brarolia.mzzj.presenter.LoginPresenter2;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.component.dialog.ActionDialog;
import com.brarolia.mzzj.view.dialog.ConfirmDialog3;
import com.brarolia.mzzj.util.AppManager;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ClipboardUtils;
import com.brarolia.mzzj.util.EncryptUtils;
import com.brarolia.mzzj.util.InputFilterUtils;
import com.brarolia.mzzj.view.dialog.MoreMenuDialog;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.util.SpUtils;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.rxbinding2.widget.RxTextView;
import com.brarolia.mzzj.ui.widget.PublicTitle;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class AccountActivity extends BaseActivity2 {
    PublicTitle title;
    EditText accountInput;
    EditText passwordInput;
    TextView loginButton;
    /**
     * Identity passed to the presenter and checked in onLoginSuccess. Password and third-party
     * requests both use it, so one success handler serves both.
     */
    String loginTag = "login";
    LoginPresenter2 loginPresenter;
    String phoneNumber;
    AppCompatImageView agreementCheck;
    TextView userAgreementView;
    TextView privateAgreementView;
    LinearLayout hintLayout;
    ImageView moreAccountIcon;
    RelativeLayout accountLayout;
    /**
     * Read from the launching intent's "type" extra in initView. After a successful login, 1 and 2
     * each post a distinct RxBus event, and any other value posts none.
     */
    int loginType = 0;
    private ThirdPartyLogin thirdPartyLogin;

    private void submitLogin() {
        // The presenter is created lazily, here or in the third-party callback, whichever runs
        // first, and is reused afterwards.
        if (loginPresenter == null)
            loginPresenter = new LoginPresenter2(loginTag, this);
        // phoneNumber is set here and cleared for third-party login. onLoginSuccess uses it to overwrite the stored mobile.
        phoneNumber = accountInput.getText().toString().replaceAll(" ", "");
        // The request carries type "2" with the space-free phone and the password passed through
        // EncryptUtils; the raw password is not put in the map.
        Map<String, String> params = new HashMap<>();
        params.put("type", "2");
        params.put("phone", phoneNumber);
        params.put("password", EncryptUtils.encrypt(passwordInput.getText().toString()));
        loginPresenter.login(params);
    }

    //开始三方登录流程
    private void startThirdPartyLogin(String platform) {
        thirdPartyLogin = new ThirdPartyLogin();
        thirdPartyLogin.setPlatform(platform);
        thirdPartyLogin.setCallback(thirdPartyListener);
        thirdPartyLogin.start(this);
    }

    //切换显示密码展示状态
    private void togglePasswordVisibility(EditText editText, ImageView imageView) {
        // Toggles between input types 128 and 129 and swaps the eye icon to match. Any starting
        // value other than 128, such as the layout's own type, is switched to 128 first. The caret
        // is then moved to the end so typing continues after the last character.
        if (editText == null || imageView == null) return;
        if (editText.getInputType() == 128) {
            editText.setInputType(129);
            imageView.setImageResource(R.mipmap.ic_pw_bkj);
        } else {
            editText.setInputType(128);
            imageView.setImageResource(R.mipmap.ic_pw_kj);
        }
        editText.setSelection(Objects.requireNonNull(editText.getText()).length());
    }

    //绑定号码，密码输入框
    public void bindInputs() {
        // The allowed password characters come from the password_limit string resource and are
        // handed to InputFilterUtils with the other fixed arguments.
        char[] limitChar = getString(R.string.password_limit).toCharArray();
        InputFilterUtils.setFilter(passwordInput, 12, limitChar, 1, false);
        Observable<CharSequence> accountChangeObservable = RxTextView.textChanges(accountInput);
        Observable<CharSequence> passwordChangeObservable = RxTextView.textChanges(passwordInput);
        // Both text subscriptions are bound to the DESTROY event so they end with the activity.
        // Each one only toggles fake bold, so entered text is bold and an empty field is regular.
        accountChangeObservable.compose(this.<CharSequence>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(@NonNull CharSequence charSequence) {
                if (charSequence.length() > 0) {
                    accountInput.getPaint().setFakeBoldText(true);
                } else {
                    accountInput.getPaint().setFakeBoldText(false);
                }
            }
        });
        passwordChangeObservable.compose(this.<CharSequence>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(@NonNull CharSequence charSequence) {
                if (charSequence.length() > 0) {
                    passwordInput.getPaint().setFakeBoldText(true);
                } else {
                    passwordInput.getPaint().setFakeBoldText(false);
                }
            }
        });
        // Once both fields have produced a value, combineLatest re-evaluates on every change to
        // either one. Spaces are stripped from the phone before the check, so "138 0000 0000" is
        // judged as "13800000000"; the password is checked exactly as typed.
        Observable.combineLatest(accountChangeObservable, passwordChangeObservable, new BiFunction<CharSequence, CharSequence, Boolean>() {
            @Override
            public Boolean apply(CharSequence phone, CharSequence pw) {
                return ClipboardUtils.isPhoneNumber(phone.toString().replaceAll(" ", "")) && ClipboardUtils.isPassword(pw.toString());
            }
        }).compose(this.bindUntilEvent(ActivityEvent.DESTROY)).compose(new ResponseTransformer<Boolean>()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean isOk) {
                // The button is enabled with the solid color only when both checks pass. Otherwise
                // it is disabled and drawn with the faded color that initView also uses for its
                // starting state.
                if (isOk) {
                    loginButton.setEnabled(true);
                    ShapeUtils.setShape(loginButton, 0.0F, 0, 2, R.color.color_ff6060);
                } else {
                    loginButton.setEnabled(false);
                    ShapeUtils.setShape(loginButton, 0.0F, 0, 2, R.color.color_50ff6060);
                }
            }
        });
    }

    @Override
    public void onClick(View v, Object bundle) {
        int i = v.getId();
        if (i == R.id.public_title_left) {
            finish();
        } else if (i == R.id.userAgreement) {
            Intent intent = new Intent(AccountActivity.this, WebViewActivity2.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        } else if (i == R.id.privateAgreement) {
            Intent intent = new Intent(AccountActivity.this, WebViewActivity2.class);
            intent.putExtra("type", 2);
            startActivity(intent);
        } else if (i == R.id.tvAgreement || i == R.id.hint_ll) {
            // The checkbox and its hint row share one toggle, so tapping either one flips the
            // agreement state.
            agreementCheck.setSelected(!agreementCheck.isSelected());
        } else if (i == R.id.tvSure) {
            // 没有勾选同意协议时候，登录按钮操作直接弹出协议弹窗，若同意，点击登录
            if (!agreementCheck.isSelected()) {
                // The dialog appears only while the box is unchecked, so flipping it on the OK
                // button leaves it checked before submitLogin runs. Any other button in the dialog
                // leaves it unchecked and sends nothing.
                ConfirmDialog3 agreementDialog = new ConfirmDialog3(this);
                agreementDialog.setListener(new DialogClickListener() {

                    @Override
                    public void onClick(View view, Object bundle) {
                        if (view.getId() == R.id.tvOK) {
                            agreementCheck.setSelected(!agreementCheck.isSelected());
                            submitLogin();
                        }
                    }
                });
                agreementDialog.show();
            } else {
                submitLogin();
            }
        } else if (i == R.id.iv_more_account) {
            new MoreMenuDialog().show(this, accountLayout);
        }
    }

    //复制微信号弹窗
    @RxSubscribe(code = 167, observeOnThread = EventThread.MAIN)
    public void copyWX(String msg) {
        // Subscribed on the main thread for event 167, the same code that onLoginFailed passes to
        // showDialog; the message argument is not used.
        ActionDialog dialog = new ActionDialog(this, 0);
        dialog.show();
    }


    @Override
    public void onLoginStart(String identity) {
        showLoading(R.string.loading_hint, true);
    }

    @Override
    public void onLoginFailed(String identity, String code, String msg) {
        // Error code "3009" gets a dialog offering to contact customer service. Every other
        // failure shows the server message as a toast.
        if (TextUtils.equals("3009", code)) {
            showDialog(167, "你的账号未开通入驻\n请联系客服申请入驻", getString(R.string.dialog_cancel), "联系客服", "2", true, 0x08);
        } else ToastUtils.show(msg);
    }

    @Override
    public void onLoginError(String tag) {
        hideLoading();
    }

    @Override
    public void onLoginSuccess(String identity, Object extra) {
        // Results that arrive after the activity has started finishing are ignored, so no session
        // is stored and no MainActivity is started.
        if (isFinishing()) {
            return;
        }
        if (TextUtils.equals(loginTag, identity)) {
            UserInfo user = (UserInfo) extra;
            SpUtils.put("KEY_TOKEN", user.getToken());
            SpUtils.put("KEY_MAIN_USER_ID", user.getUserId());
            // For third-party login phoneNumber is null, so the mobile already in the returned
            // user and the stored KEY_MOBILE value are left as they are.
            if (!TextUtils.isEmpty(phoneNumber)) {
                SpUtils.put("KEY_MOBILE", phoneNumber);
                user.setMobile(phoneNumber);
            }
            // The user is published to the application and inserted into the local database before
            // the login flags are written and event 14 is posted. Anything reacting to that event
            // therefore already finds the new user in AMTApplication and in preferences.
            AMTApplication.setUserInfo(user);
            //增加数据库记录
            UserInfoDao.getInstance().insert(user);
            SpUtils.put("KEY_IS_VIP", user.getIs_vip());
            SpUtils.put("KEY_IS_DK", user.getDk_is_vip());
            SpUtils.put("KEY_IS_LOGIN", true);
            SpUtils.put("KEY_LOGIN_USERID", user.getUserId());
            RxBus.getDefault().post(14, "");
            // MainActivity is started before LoginActivity and this activity are finished, and the
            // loginType events are posted last, after finish has been requested.
            startActivity(new Intent(this, MainActivity.class));
            AppManager.getInstance().finishActivity(LoginActivity.class);
            finish();
            if (loginType == 1)
                RxBus.getDefault().post(286, "");
            else if (loginType == 2)
                RxBus.getDefault().post(287, "");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call at the start of initView, so the @RxSubscribe methods stop
        // receiving events once the activity is gone.
        RxBus.getDefault().unregister(this);
    }

    /**
     * Profile values taken from the third-party platform and kept on the activity; of these, only
     * the union id is sent with the login request.
     */
    private String thirdPartyGender;
    private String thirdPartyNickname;
    private String thirdPartyIcon;
    private String thirdPartyUnionId;

    LoginCallback thirdPartyListener = new LoginCallback() {
        @Override
        public boolean onSuccess(String platform, HashMap<String, Object> userInfo) {
            Platform plat = ShareSDK.getPlatform(platform);
            if (plat != null) {
                // Gender is read as text and normalised to "0" or "1". For QQ any value except "0"
                // becomes "0", so "1" gives "0" and "0" gives "1". For other platforms "2" gives
                // "0" and anything else gives "1". A missing value concatenates to the string
                // "null", which is neither "0" nor "2".
                String gender = plat.getDb().get("gender") + "";
                if ("QQ".equals(platform)) {
                    gender = !TextUtils.equals("0", gender) ? "0" : "1";
                } else {
                    gender = TextUtils.equals("2", gender) ? "0" : "1";
                }
                thirdPartyGender = gender;
                thirdPartyNickname = plat.getDb().get("nickname") + "";
                thirdPartyIcon = plat.getDb().get("icon") + "";
                thirdPartyUnionId = plat.getDb().get("unionid");
                if (loginPresenter == null) {
                    loginPresenter = new LoginPresenter2(loginTag, AccountActivity.this);
                }
                Map<String, String> params = new HashMap<>();
                // Third-party requests send type "3" with the union id as openid, in place of a
                // phone and password.
                params.put("type", "3");
                params.put("openid", thirdPartyUnionId);
                phoneNumber = null;
                loginPresenter.login(params);
            }

            // Every branch returns false, including the one where the platform is not found and no
            // request is sent.
            return false;
        }

        @Override
        public boolean onCancel() {
            // Cancel and error only hide the loading indicator; neither sends a request.
            hideLoading();
            return false;
        }

        @Override
        public boolean onError() {
            hideLoading();
            return false;
        }
    };

    @RxSubscribe(code = 294, observeOnThread = EventThread.MAIN)
    public void selectAccount(UserInfo bean) {
        // Event 294 delivers a stored user, and its mobile fills the account field. That text
        // change runs the validity check again through the text streams.
        accountInput.setText(bean.getMobile());
    }

    @Override
    public void initData() {
    }

    @Override
    public void bindListeners() {
        ClickUtils.setClick(title.getLeftIv(), this);
        ClickUtils.setClick(agreementCheck, this);
        ClickUtils.setClick(loginButton, this);
        ClickUtils.setClickWithEffect(userAgreementView, this);
        ClickUtils.setClickWithEffect(privateAgreementView, this);
        ClickUtils.setClickWithEffect(hintLayout, this);
        ClickUtils.setClickWithEffect(moreAccountIcon, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Registration happens before the views are looked up, and onDestroy undoes it.
        RxBus.getDefault().register(this);
        loginType = getIntent().getIntExtra("type", 0);
        title = findViewById(R.id.public_title_fl);
        accountInput = findViewById(R.id.etAccount);
        passwordInput = findViewById(R.id.etPw);
        loginButton = findViewById(R.id.tvSure);
        privateAgreementView = findViewById(R.id.privateAgreement);
        userAgreementView = findViewById(R.id.userAgreement);
        agreementCheck = findViewById(R.id.tvAgreement);
        hintLayout = findViewById(R.id.hint_ll);
        moreAccountIcon = findViewById(R.id.iv_more_account);
        accountLayout = findViewById(R.id.account_rl);
        bindInputs();
        // The button starts disabled and faded until the combined text check first reports that
        // both fields are valid.
        loginButton.setEnabled(false);
        ShapeUtils.setShape(loginButton, 0.0F, 0, 2, R.color.color_50ff6060);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_login;
    }

    @Override
    protected int getTitleMode() {
        return 0;
    }
}
