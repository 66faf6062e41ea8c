/*
 * Lets the user bind a phone number to the signed-in account, or replace the bound number, by
 * entering a number and a six-digit SMS code. The intent extra "type" picks the mode: 0 binds, and
 * any other value replaces. initView sets the mode and labels, initData wires the input watchers
 * that format the number and enable the buttons, and onViewClick sends code requests and
 * submissions through presenters built with this activity as callback. Each presenter's tag comes
 * back as the action in the onRequest callbacks, so onRequestSuccess can tell a sent code, which
 * starts the 60-second countdown, from a finished bind or replace, which stores the new mobile in
 * AMTApplication's user info, closes the screen and posts RxBus event 25. Replacing takes two
 * presses of the submit button: the first keeps the current number and code and clears the form,
 * and the second sends both pairs together.
 */
package com.brarolia.mzzj.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.brarolia.mzzj.R;
import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.bean.UserInfo;
import com.brarolia.mzzj.http.ResponseTransformer;
import com.brarolia.mzzj.presenter.ReplaceBindPhonePresenter;
import com.brarolia.mzzj.presenter.SendCodePresenter;
import com.brarolia.mzzj.presenter.BindWxPhonePresenter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.util.ClipboardUtils;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.util.ActivityUtils;
import com.brarolia.mzzj.util.KeyboardUtils;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.ui.rxbinding2.widget.RxTextView;
import com.brarolia.mzzj.ui.widget.PublicTitle;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class BindPhoneActivity extends com.brarolia.mzzj.view.base.BaseActivity2 {
    PublicTitle publicTitle;

    EditText mobileEt;
    EditText codeEt;
    TextView getCodeTv;
    ImageView clearIv;
    TextView loginTv;
    /**
     * Created on the first get-code click and reused after that; its tag routes the result back to
     * onRequestSuccess.
     */
    SendCodePresenter sendCodePresenter;
    /**
     * Number and code from the first form: the number being bound in type 0, or the current number
     * in step 0 of a replacement, later sent as "phone" and "code".
     */
    String phone;
    String code;
    /**
     * Number and code entered after the form is cleared in a replacement; newPhone is the value
     * stored on success.
     */
    String newPhone;
    String newCode;
    BindWxPhonePresenter bindPresenter;
    private UserInfo userInfo;
    ReplaceBindPhonePresenter replacePresenter;

    /**
     * Action tags given to the presenters and compared with the action argument of the request
     * callbacks; the two submit tags share one success branch.
     */
    String getCodeTag = "getCode";
    String bindPhoneTag = "wxBindPhone";

    int type = 0;//0绑定手机，1更换绑定手机
    int step = 0;//0没更换,1更换了一半
    String replacePresenterTag = "ReplaceBindPhonePresenter";

    @Override
    public void onRequestEnd(String action) {
        hideLoading();
    }

    @Override
    public void onRequestStart(String action) {
        showLoading(R.string.loading_hint, true);

    }

    @Override
    public void onRequestError(String action, String code, String msg) {
        // Results that arrive after finish() are dropped, so no message is shown over a closing
        // screen.
        if (isFinishing()) {
            return;
        }
        showMessage(msg);
    }

    @Override
    public void onRequestSuccess(String action, Object result) {
        if (isFinishing()) {
            return;
        }
        if (TextUtils.equals(getCodeTag, action)) {
            //获取验证码
            showToast(R.string.login_getcode_suc);
            // The countdown starts only after the server accepts the request, so a failed send
            // leaves the button usable.
            startCountdown();
        } else if (TextUtils.equals(bindPhoneTag, action) || TextUtils.equals(replacePresenterTag, action)) {
            // The mode decides which number is stored: type 0 stores phone, and a replacement
            // stores newPhone, the number entered after the form was cleared.
            if (type == 0) {
                UserInfo userInfo = AMTApplication.getUserInfo();
                userInfo.setMobile(phone);
                AMTApplication.setUserInfo(userInfo);
                ToastUtils.show("手机号绑定成功");
            } else {
                ToastUtils.show("手机号更换成功");
                UserInfo userInfo = AMTApplication.getUserInfo();
                userInfo.setMobile(newPhone);
                AMTApplication.setUserInfo(userInfo);
            }
            finish();
            // The screen closes first, then event 25 goes out with an empty payload.
            RxBus.getDefault().post(25, "");
        }
    }
    @Override
    protected int getTitleBarId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void onDestroy() {
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // A missing extra defaults to 0, the plain bind mode.
        type = getIntent().getIntExtra("type", 0);
        userInfo = AMTApplication.getUserInfo();
        publicTitle = findViewById(R.id.public_title_fl);
        mobileEt = findViewById(R.id.activity_login_mobile_et);
        codeEt = findViewById(R.id.activity_login_getcode_et);
        getCodeTv = findViewById(R.id.activity_login_getcode_tv);
        loginTv = findViewById(R.id.login_tv);
        clearIv = findViewById(R.id.activity_login_clear_iv);
        if (type == 0) {
            publicTitle.setTitleTv("绑定手机");
            loginTv.setText("确定");
        } else {
            publicTitle.setTitleTv("当前手机验证");
            loginTv.setText("下一步");
        }
    }

    @Override
    public void initData() {
        bindInputListeners();
    }

    /**
     * 验证码倒计时
     */
    Disposable countdownDisposable;
    /**
     * True from the first countdown tick until the countdown ends or fails; while set, the mobile
     * watchers leave the get-code button alone, so typing cannot re-enable it mid-countdown.
     */
    boolean isCounting = false;

    /**
     * Emits ticks 0 to 60 one second apart, the first at once, and maps them to 60 down to 0, so
     * the label shows 60, 59 and so on to 0 over about a minute; take(61) is what ends it. The
     * subscription is also cut on DESTROY, and the disposable is kept so cancelCountdown can stop
     * it early.
     */
    private void startCountdown() {
        countdownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)

                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))

                .take(60 + 1)

                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(@NonNull Long tick) {
                        return 60 - tick;
                    }
                })

                .subscribeOn(Schedulers.io())

                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long secondsLeft) {
                        isCounting = true;
                        getCodeTv.setEnabled(false);
                        getCodeTv.setText(ActivityUtils.formatString(R.string.login_re_getcode, secondsLeft));
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        isCounting = false;
                        updateGetCodeButton(true);
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        // On completion or error the flag clears and the button goes back to its
                        // enabled look and default label, whatever number is in the field.
                        isCounting = false;
                        updateGetCodeButton(true);
                    }
                });
    }

    /**
     * Sets the enabled state and the colour together and always resets the label to the default
     * get-code text, which replaces any seconds shown by the countdown.
     */
    private void updateGetCodeButton(boolean enabled) {
        getCodeTv.setEnabled(enabled);
        if (enabled) {
            getCodeTv.setTextColor(ActivityUtils.getColor(R.color.color_0a63f6));
        } else {
            getCodeTv.setTextColor(ActivityUtils.getColor(R.color.color_959595));
        }
        getCodeTv.setText(R.string.login_getcode);
    }

    /**
     * Does nothing if no countdown was started or it already ended; clearing the field lets a
     * later startCountdown replace it.
     */
    private void cancelCountdown() {
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
    }

    @Override
    public void initClickListeners() {
        ClickUtils.setClickListener(getCodeTv, this);
        ClickUtils.setClickListener(loginTv, this);
        ClickUtils.setClickListener(clearIv, this);
        ClickUtils.setClickListener(publicTitle.getLeftIv(), this);
    }

    public void bindInputListeners() {
        char[] letterInputValue = getString(R.string.password_limit).toCharArray();


        // Formats the number into groups of 3, 4 and 4 digits separated by spaces, e.g. "138 1234
        // 5678", as the user types one character at a time.
        mobileEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                int length = s.toString().length();
                // count is the number of characters just inserted, so 0 means a deletion; deleting
                // back to "138 " (length 4) or "138 1234 " (length 9) also drops the trailing
                // space, leaving "138" or "138 1234".
                if (count == 0) {
                    if (length == 4) {
                        mobileEt.setText(s.subSequence(0, 3));
                    }

                    if (length == 9) {
                        mobileEt.setText(s.subSequence(0, 8));
                    }
                }

                // A single typed character that brings the length to 4 or 9 gets a space before
                // it, e.g. "1381" becomes "138 1" and "138 12345" becomes "138 1234 5". The
                // setText calls re-enter this watcher with count equal to the whole new length, so
                // neither branch fires again, and a paste of several characters is not formatted.
                if (count == 1) {

                    if (length == 4) {
                        CharSequence letter = s.subSequence(0, 3);
                        CharSequence num = s.subSequence(3, length);
                        mobileEt.setText(letter + " " + num);
                    }

                    if (length == 9) {
                        CharSequence letter = s.subSequence(0, 8);
                        CharSequence num = s.subSequence(8, length);
                        mobileEt.setText(letter + " " + num);
                    }

                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText moves the cursor to the start, so every change puts it back at the end;
                // this also moves it to the end after an edit in the middle.
                mobileEt.setSelection(mobileEt.getText().toString().length());
            }
        });

        Observable<CharSequence> observableMobile = RxTextView.textChanges(mobileEt);
        Observable<CharSequence> observableCode = RxTextView.textChanges(codeEt);

        observableMobile
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(@NonNull CharSequence value) {
                        // Bold text and the clear icon follow whether the field holds any text.
                        if (value.length() > 0) {
                            mobileEt.getPaint().setFakeBoldText(true);
                            clearIv.setVisibility(View.VISIBLE);
                        } else {
                            mobileEt.getPaint().setFakeBoldText(false);
                            clearIv.setVisibility(View.GONE);
                        }
                        // Outside a countdown the get-code button is enabled only for a number
                        // that passes ClipboardUtils.isMobile once the spaces are removed.
                        if (!isCounting) {
                            if (ClipboardUtils.isMobile(value.toString().replaceAll(" ", ""))) {
                                updateGetCodeButton(true);
                            } else {
                                updateGetCodeButton(false);
                            }
                        }
                    }
                });

        observableCode
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(@NonNull CharSequence value) {
                        if (value.length() > 0) {
                            codeEt.getPaint().setFakeBoldText(true);
                        } else {
                            codeEt.getPaint().setFakeBoldText(false);
                        }
                    }
                });

        observableMobile
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(@NonNull CharSequence value) {
                        if (!isCounting) {
                            if (ClipboardUtils.isMobile(value.toString().replaceAll(" ", ""))) {
                                updateGetCodeButton(true);
                            } else {
                                updateGetCodeButton(false);
                            }
                        }
                    }
                });

        // combineLatest emits only after both fields have produced a value, then on every change
        // of either; e.g. "138 1234 5678" with "123456" passes once the spaces are stripped, while
        // a five-character code does not.
        Observable.combineLatest(observableMobile, observableCode,
                new BiFunction<CharSequence, CharSequence, Boolean>() {
                    @Override
                    public Boolean apply(CharSequence mobile,
                                         CharSequence smsCode) {
                        // 手机号有效且验证码为6位时 才可点击
                        return ClipboardUtils.isMobile(mobile.toString().replaceAll(" ", "")) &&
                                smsCode.toString().length() == 6;
                    }
                })
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .compose(new ResponseTransformer<Boolean>())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean canSubmit) {
                        // Besides the enabled state, the button's rounded background switches
                        // between two colour resources, so the disabled state is visible.
                        if (canSubmit) {
                            loginTv.setEnabled(true);
                            ShapeUtils.setRoundBackground(loginTv, 0, 0, 50, R.color.color_1d1d1d);
                        } else {
                            loginTv.setEnabled(false);
                            ShapeUtils.setRoundBackground(loginTv, 0, 0, 50, R.color.color_501d1d1d);
                        }
                    }
                });
    }

    @Override
    public void onViewClick(View view, Object object) {
        // The keyboard is hidden before any click is handled, including the clicks that finish the
        // screen.
        KeyboardUtils.hideKeyboard(mobileEt);
        switch (view.getId()) {
            case R.id.public_title_left: {
                finish();
                break;
            }
            case R.id.activity_login_clear_iv: {
                // Clearing fires the watchers, which hide this icon and, outside a countdown,
                // disable the get-code button.
                mobileEt.setText("");
                break;
            }
            case R.id.back_iv: {
                finish();
                break;
            }
            case R.id.activity_login_getcode_tv: {
                if (sendCodePresenter == null) {
                    sendCodePresenter = new SendCodePresenter(getCodeTag, this);
                }
                // Only the second sendCode argument differs between bind mode and replace mode.
                if (type == 0) {
                    sendCodePresenter.sendCode(mobileEt.getText().toString().replaceAll(" ", ""), "4");
                } else {
                    sendCodePresenter.sendCode(mobileEt.getText().toString().replaceAll(" ", ""), "5");
                }
                break;
            }
            case R.id.login_tv: {
                // Bind mode sends the number, the code and the stored user's union id in one
                // request; the return skips the replace steps below.
                if (type == 0) {
                    phone = mobileEt.getText().toString().replaceAll(" ", "");
                    code = codeEt.getText().toString();
                    bindPresenter = new BindWxPhonePresenter(bindPhoneTag, this);
                    Map<String, String> map = new HashMap<>();
                    map.put("phone", phone);
                    map.put("code", code);
                    map.put("unionid", AMTApplication.getUserInfo().getUnionid());
                    bindPresenter.bindPhone(map);
                    return;
                }
                // First press in replace mode: the current number and its code are only kept in
                // fields, with no request, and the form is relabelled for the new number.
                if (step == 0) {
                    phone = mobileEt.getText().toString().replaceAll(" ", "");
                    code = codeEt.getText().toString();
                    step = 1;
                    //更换手机号
                    publicTitle.setTitleTv("更换手机号");
                    loginTv.setText("确认更换");
                    mobileEt.setText("");
                    codeEt.setText("");
                    // Clearing the text above may run while isCounting is still true, which skips
                    // the watcher. The countdown and button are therefore reset by hand
                    // afterwards. The button stays disabled until a valid new number is
                    // entered.
                    cancelCountdown();
                    getCodeTv.setEnabled(false);
                    isCounting = false;
                    getCodeTv.setTextColor(ActivityUtils.getColor(R.color.color_959595));
                    getCodeTv.setText(R.string.login_getcode);
                } else {
                    // Second press: the kept pair and the new pair go out in one request, and its
                    // success stores newPhone.
                    newPhone = mobileEt.getText().toString().replaceAll(" ", "");
                    newCode = codeEt.getText().toString();
                    replacePresenter = new ReplaceBindPhonePresenter(replacePresenterTag, this);
                    Map<String, String> map = new HashMap<>();
                    map.put("phone", phone);
                    map.put("code", code);
                    map.put("new_phone", newPhone);
                    map.put("new_code", newCode);
                    replacePresenter.bindPhone(map);
                }
                break;
            }
        }
    }

}
