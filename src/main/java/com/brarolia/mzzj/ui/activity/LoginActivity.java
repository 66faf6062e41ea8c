/*
 * Login screen offering WeChat login or a switch to account login, gated by an agreement checkbox,
 * plus a version check started when the screen opens. The WeChat button leads through
 * startWechatLogin to wechatCallback, which sends the platform profile held by ShareSDK to
 * LoginPresenter2. That request and the UpdateChecker request both answer through onRequestSuccess
 * and onRequestError, told apart by loginTag and versionUpdateTag. A successful login stores the
 * token and user, opens MainActivity and closes this screen. RxBus is registered in initView and
 * unregistered in onDestroy; its subscribers for codes 12 and 13 carry on the update-permission
 * flow.
 */
package com.brarolia.mzzj.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.bean.UserInfo;
import com.brarolia.mzzj.bean.VersionInfo;
import com.brarolia.mzzj.db.dao.UserInfoDao;
import com.brarolia.mzzj.login.LoginCallback;
import com.brarolia.mzzj.login.ThirdPartyLogin;
import com.brarolia.mzzj.presenter.LoginPresenter2;
import com.brarolia.mzzj.presenter.UpdateChecker;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.view.dialog.ConfirmDialog2;
import com.brarolia.mzzj.view.dialog.UpdateDialog2;
import com.brarolia.mzzj.view.dialog.ConfirmDialog3;
import com.brarolia.mzzj.listener.DialogClickListener;
import com.brarolia.mzzj.util.ActivityUtils;
import com.brarolia.mzzj.util.AppManager;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.DensityUtil;
import com.brarolia.mzzj.util.PermissionUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.util.SpUtils;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.util.WxUtils;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.widget.PublicTitle;
import com.brarolia.mzzj.update.ApkUpdateUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity2 {


    private LinearLayout wechatLoginLayout;
    PublicTitle titleBar;
    private TextView accountView;
    private TextView privateAgreementView;
    private TextView userAgreementView;
    /**
     * Its selected state is the agreement-accepted flag; WeChat login starts directly only when it
     * is selected.
     */
    private AppCompatImageView agreementCheckBox;

    /**
     * Kept from the version answer so the code 12 subscriber can start the download later.
     */
    VersionInfo versionInfo;
    private UpdateDialog2 updateDialog;
    LinearLayout hintLayout;

    LoginPresenter2 loginPresenter;


    String loginTag = "login";
    String versionUpdateTag = "versionUpdate";
    /**
     * Replaced with a new helper on each WeChat login attempt.
     */
    private ThirdPartyLogin wechatLoginHelper;
    private String gender;
    private String nickname;
    private String avatarUrl;
    private String unionId;
    /**
     * Taken from the "type" extra, defaulting to 0; forwarded to AccountActivity, and it decides
     * which extra RxBus code, if any, is posted after a successful login.
     */
    int loginType = 0;

    String userId;
    UpdateChecker versionPresenter;



    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The title close button also routes here, so both paths run finishAll after the normal
        // back handling.
        AppManager.getInstance().finishAll();
    }

    @Override
    protected int getStatusBarType() {
        return 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //底部向上滑入
        overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        super.finish();
        //底部向下滑出
        overridePendingTransition(R.anim.bottom_silent, R.anim.bottom_out);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        userId=intent.getStringExtra("userId");
        loginType = getIntent().getIntExtra("type",0);


        // Checks the version as soon as the data is initialised; its answer arrives under
        // versionUpdateTag.
        versionPresenter = new UpdateChecker(versionUpdateTag,this);
        versionPresenter.check();
    }

    @Override
    public void initListener() {
        // Uses views looked up in initView, so those lookups must already have run.
        ClickUtils.bindClick(wechatLoginLayout, this);
        ClickUtils.bindClick(accountView, this);
        ClickUtils.bindClick(titleBar.getLeftIv(), this);
        ClickUtils.bindSingleClick(agreementCheckBox, this);
        ClickUtils.bindSingleClick(userAgreementView, this);
        ClickUtils.bindSingleClick(privateAgreementView, this);
        ClickUtils.bindSingleClick(hintLayout, this);

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy; it lets the @RxSubscribe methods below receive
        // codes 12 and 13.
        RxBus.getDefault().register(this);




        titleBar = findViewById(R.id.public_title_fl);
        // Swaps the title's back icon for a close icon; the click still arrives as
        // public_title_left.
        titleBar.setLeftImage(R.mipmap.close_select_dialog, 0);

        accountView = (TextView) findViewById(R.id.tvAccount);
        wechatLoginLayout = (LinearLayout) findViewById(R.id.llWeiXinLogo);
        agreementCheckBox = (AppCompatImageView) findViewById(R.id.tvAgreement);
        userAgreementView = (TextView) findViewById(R.id.userAgreement);
        privateAgreementView = (TextView) findViewById(R.id.privateAgreement);
        hintLayout = (LinearLayout) findViewById(R.id.hint_ll);
        ShapeUtils.setShape(wechatLoginLayout, 0, 0, 2, R.color.color_ff6060);

    }

    /**
     * Creates a fresh ThirdPartyLogin per attempt, with wechatCallback receiving the outcome.
     */
    private void startWechatLogin(String name) {
        wechatLoginHelper = new ThirdPartyLogin();
        wechatLoginHelper.setPlatform(name);
        wechatLoginHelper.setCallback(wechatCallback);
        wechatLoginHelper.login(this);

    }


    /**
     * Turns the platform result into a login request. onError and onCancel only hide the loading
     * indicator, and every method returns false.
     */
    LoginCallback wechatCallback = new LoginCallback() {
        @Override
        public boolean onComplete(String thirdPlatform, HashMap<String, Object> data) {
            Platform plat = ShareSDK.getPlatform(thirdPlatform);
            if (plat != null) {
                // The concatenation turns a missing value into the text "null" rather than a null
                // reference; the same holds for nickname and avatar below, but not for unionId.
                String sex = "" + plat.getDb().get("gender");
                String gender;
                // For QQ a raw "0" becomes "1" and anything else "0"; for other platforms a raw
                // "2" becomes "0" and anything else "1", so a WeChat value of "1" stays "1".
                if ("QQ".equals(thirdPlatform)) {
                    gender = TextUtils.equals("0", sex) ? "1" : "0";
                } else {
                    gender = TextUtils.equals("2", sex) ? "0" : "1";
                }

                LoginActivity.this.gender = gender;
                LoginActivity.this.nickname = "" + plat.getDb().get("nickname");
                LoginActivity.this.avatarUrl = "" + plat.getDb().get("icon");
                //获取微信社区unionId
                LoginActivity.this.unionId = plat.getDb().get("unionid");
                // The presenter is created on the first completed platform login and reused
                // afterwards.
                if (loginPresenter == null) {
                    loginPresenter = new LoginPresenter2(loginTag, LoginActivity.this);
                }
                Map<String, String> map = new HashMap<>();

                // The request carries a fixed type "3" plus the unionid, nickname and avatar URL
                // read above.
                map.put("type", "3");
                map.put("unionid", LoginActivity.this.unionId);
                map.put("nickname", LoginActivity.this.nickname);
                map.put("head_img", LoginActivity.this.avatarUrl);
                loginPresenter.login(map);

            }
            return false;
        }

        @Override
        public boolean onError() {
            hideLoading();
            return false;
        }

        @Override
        public boolean onCancel() {
            hideLoading();
            return false;
        }
    };

    @Override
    public void onRequestSuccess(String tag, Object obj) {
        if (TextUtils.equals(tag, loginTag)) {
            UserInfo userInfo = (UserInfo) obj;
            // Token, ids and flags go to SpUtils, and the user to the application and UserInfoDao,
            // before any event or screen change, so whatever reacts to the RxBus posts below finds
            // them already stored.
            SpUtils.put("KEY_TOKEN", userInfo.getToken());
            SpUtils.put("KEY_MAIN_USER_ID", userInfo.getUserId());
            AMTApplication.setUserInfo(userInfo);
            UserInfoDao.getInstance().insert(userInfo);
            SpUtils.put("KEY_IS_VIP", userInfo.getIs_vip());
            SpUtils.put("KEY_IS_DK", userInfo.getDk_is_vip());

            //保存登录状态和登录id
            SpUtils.put("KEY_IS_LOGIN", true);
            SpUtils.put("KEY_LOGIN_USERID", userInfo.getUserId());
            RxBus.getDefault().post(14, "");
            ToastUtils.showSuccess("登录成功");
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
            // After MainActivity starts and this screen finishes, loginType 1 posts code 286 and
            // loginType 2 posts code 287; other values post nothing.
            if (loginType == 1) {
                RxBus.getDefault().post(286, "");
            }else if(loginType==2){
                RxBus.getDefault().post(287, "");
            }
        } else if (TextUtils.equals(versionUpdateTag,tag)) {
            //版本更新
            versionInfo = (VersionInfo) obj;

            // Dots are stripped only for the stored value, e.g. "1.2.3" is saved as "123"; the
            // comparison below uses the original dotted string.
            String serviceVersion = versionInfo.getNewversion() == null ? null : versionInfo.getNewversion().replaceAll("\\.", "");


            if (!TextUtils.isEmpty(serviceVersion)) {
                SpUtils.put("KEY_SERVICE_VERSION", serviceVersion);
                // A dialog is considered only when compareVersion of the installed version name
                // against the server version returns a negative result.
                if (DensityUtil.compareVersion(DensityUtil.getVersionName(this), versionInfo.getNewversion()) < 0) {
                    // "0" in current_version_update offers the update to every older install;
                    // otherwise it is a version name, and the dialog appears only when it equals
                    // the installed one, e.g. "1.0.4" on a 1.0.4 install but not on 1.0.3. Both
                    // branches also need an updtype other than "0" and an update URL ending in
                    // ".apk".
                    if (TextUtils.equals(versionInfo.getCurrent_version_update(), "0")) {
                        if (versionInfo != null && !"0".equals(versionInfo.getUpdtype())) {
                            if (versionInfo.getUpdurl().endsWith(".apk")) {
                                updateDialog = new UpdateDialog2(this, versionInfo.getNewversion(), versionInfo.getUpdinfo(), versionInfo.getUpdtype());
                                updateDialog.setListener(new DialogClickListener() {
                                    @Override
                                    public void onClick(View view, Object obj) {
                                        int id = view.getId();
                                        if (id == R.id.dialog_update_now) {
                                            // From Android 10 (API 29) the download starts at
                                            // once; below that, WRITE_EXTERNAL_STORAGE is
                                            // requested with code 12, the code the
                                            // writeExternalStorage subscriber listens on.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                                startApkUpdate(versionInfo);
                                            } else {
                                                PermissionUtils.request(LoginActivity.this, 12, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                            }

                                        }
                                    }
                                });
                                updateDialog.prepare();
                                updateDialog.showDialog();
                            }
                        }
                    } else {
                        if (versionInfo != null && !"0".equals(versionInfo.getUpdtype())) {
                            if (versionInfo.getUpdurl().endsWith(".apk")) {
                                if (TextUtils.equals(versionInfo.getCurrent_version_update(), DensityUtil.getVersionName(this))) {
                                    updateDialog = new UpdateDialog2(this, versionInfo.getNewversion(), versionInfo.getUpdinfo(), versionInfo.getUpdtype());
                                    updateDialog.setListener(new DialogClickListener() {
                                        @Override
                                        public void onClick(View view, Object obj) {
                                            int id = view.getId();
                                            if (id == R.id.dialog_update_now) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                                    startApkUpdate(versionInfo);
                                                } else {
                                                    PermissionUtils.request(LoginActivity.this, 12, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                                }

                                            }
                                        }
                                    });
                                    updateDialog.prepare();
                                    updateDialog.showDialog();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Hands the server's update URL to ApkUpdateUtils; versionInfo is set once a version answer
     * has arrived.
     */
    private void startApkUpdate(VersionInfo info) {
        ApkUpdateUtils.download(this,info.getUpdurl());
    }





    @Override
    public void onRequestStart(String tag) {
        // Shows the loading indicator for both the login and the version request; onRequestEnd
        // hides it.
        showLoading(R.string.loading_hint, true);
    }

    @Override
    public void onRequestEnd(String tag) {
        hideLoading();
    }


    @Override
    public void onRequestError(String tag, String code, String msg) {
        // Any error on the login request, or code "-2" on any request, shows the message and
        // clears the stored login flag, sets the stored user id to "0" and drops the application's
        // user; other version-check errors pass silently.
        if (TextUtils.equals("-2", code) || TextUtils.equals(loginTag, tag)) {
            ToastUtils.show(msg);
            SpUtils.put("KEY_IS_LOGIN", false);
            SpUtils.put("KEY_LOGIN_USERID", "0");
            AMTApplication.setUserInfo(null);

        }
    }

    /**
     * 显示确认 Dialog
     *
     * @param type     命令
     * @param numFinal 用于处理 不同进入 或者操作
     */
    public void showConfirmDialog(int type, String title, String content, String okText, Object numFinal) {
        // writeExternalStorage calls this with type 13 and data "2", the same code and value
        // saveFaile reacts to.
        ConfirmDialog2 confirm = new ConfirmDialog2(this, type, title, content, okText, true);
        confirm.setData(numFinal);
        confirm.showDialog();
    }

    @Override
    public void onClick(View view, Object obj) {
        switch (view.getId()) {
            case R.id.llWeiXinLogo:
                // Without the agreement ticked, ConfirmDialog3 is shown instead; its OK button
                // flips the checkbox, selecting it since it was clear, and then runs the same
                // WeChat install check and login as the direct path.
                if (!agreementCheckBox.isSelected()) {
                    ConfirmDialog3 confirmDialog3 = new ConfirmDialog3(this);
                    confirmDialog3.setListener(new DialogClickListener() {
                        @Override
                        public void onClick(View view, Object obj) {
                            if (view.getId() == R.id.tvOK) {
                                agreementCheckBox.setSelected(!agreementCheckBox.isSelected());
                                if (!WxUtils.isWxInstalled(LoginActivity.this)) {
                                    ToastUtils.show(R.string.install_wx_hint);
                                    return;
                                }
                                startWechatLogin(Wechat.NAME);
                            }
                        }
                    });
                    confirmDialog3.showDialog();
                    return;
                }
                if (!WxUtils.isWxInstalled(this)) {
                    ToastUtils.show(R.string.install_wx_hint);
                    return;
                }

                startWechatLogin(Wechat.NAME);

                break;
            case R.id.tvAccount:
                Intent accountIntent = new Intent(LoginActivity.this, AccountActivity.class);
                // Forwards loginType so the account screen gets the same entry type.
                accountIntent.putExtra("type",loginType);
                startActivity(accountIntent);
                break;
            case R.id.public_title_left:

                // Goes through onBackPressed so the close button also runs finishAll.
                onBackPressed();
                break;
            case R.id.privateAgreement:
                Intent privacyIntent = new Intent(this, WebViewActivity2.class);
                // The privateAgreement link passes type 2 and the userAgreement link type 1 to the
                // same WebViewActivity2.
                privacyIntent.putExtra("type", 2);
                startActivity(privacyIntent);
                break;
            case R.id.userAgreement:
                Intent userAgreementIntent = new Intent(this, WebViewActivity2.class);
                userAgreementIntent.putExtra("type", 1);
                startActivity(userAgreementIntent);
                break;
            case R.id.tvAgreement:
            // Tapping the checkbox or the hint row next to it flips the selection.
            case R.id.hint_ll:
                agreementCheckBox.setSelected(!agreementCheckBox.isSelected());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in initView so the subscribers stop receiving events once the
        // activity is gone.
        RxBus.getDefault().unregister(this);
    }

    @RxSubscribe(code = 13, observeOnThread = EventThread.MAIN)
    public void saveFaile(String fail) {
        // Only the value "2" calls ActivityUtils.openAppSettings; any other value is ignored.
        if (TextUtils.equals("2", fail)) {
            ActivityUtils.openAppSettings(this);
        }
    }

    @RxSubscribe(code = 12, observeOnThread = EventThread.MAIN)
    public void writeExternalStorage(String writeExternalStorage) {
        // "1" on code 12 starts the download with the saved versionInfo; any other value shows a
        // type 13 confirm dialog whose button text points to the settings screen.
        if ("1".equals(writeExternalStorage)) {
            //WRITE_EXTERNAL_STORAGE权限获取成功
            startApkUpdate(versionInfo);
        } else {
            showConfirmDialog(13, getString(R.string.main_write_fail), getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2");
        }

    }
}
