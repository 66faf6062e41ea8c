/*
 * Reads the "type" extra once in initView, and that value decides the title, whether the
 * old-password field shows and whether old_password is sent. A tap on confirm runs three checks in
 * order, and only when all pass does it encrypt the passwords and send the request. The encrypted
 * new password is kept in a field until the answer arrives, because the success handler stores it
 * in the saved user.
 */
package com.brarolia.mzzj.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.bean.UserInfo;
import com.brarolia.mzzj.presenter.PasswordPresenter;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.ui.widget.PublicTitle;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ClipboardUtils;
import com.brarolia.mzzj.util.EncryptUtils;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.view.base.BaseActivity2;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets (extra "type" 3) or changes (type 2, asking for the old one) the password of the signed-in
 * account, the one a phone sign-in takes. On success the kept user has the new password and RxBus
 * 9 tells the account screens.
 */
public class PasswordActivity extends BaseActivity2 {
    EditText oldEt;
    EditText newEt;
    EditText confirmEt;
    /**
     * Only 2 is tested; any other value, including the default 3 when the extra is absent, hides
     * the old field and sends no old password.
     */
    int type;
    /**
     * Holds the encrypted form, not the typed text, and that form is what gets saved into
     * UserInfo.
     */
    String password;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_password;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        type = getIntent().getIntExtra("type", 3);
        PublicTitle titleBar = findViewById(R.id.public_title_fl);
        titleBar.setTitleTv(getString(type == 2 ? R.string.setting_modifpassword
                : R.string.setting_modifpassword2));
        ClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ClickUtils.setOnClick(findViewById(R.id.sure_tv), this);
        oldEt = findViewById(R.id.old_pwd_et);
        oldEt.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        newEt = findViewById(R.id.new_pwd_et);
        confirmEt = findViewById(R.id.confirm_pwd_et);
    }

    @Override
    public void onClick(View v, Object data) {
        if (v.getId() == R.id.public_title_left) {
            finish();
        } else if (v.getId() == R.id.sure_tv) {
            String newPassword = newEt.getText().toString();
            // The first failing check shows its toast and nothing is sent. The old field is
            // required only when type is 2. The toast states a 6–12 letters-or-digits rule, but
            // the test itself is ClipboardUtils.isPassword.
            if (type == 2 && TextUtils.isEmpty(oldEt.getText())) {
                ToastUtils.show("请输入原密码");
            } else if (!ClipboardUtils.isPassword(newPassword)) {
                ToastUtils.show("密码为6-12位字母或数字");
            } else if (!newPassword.equals(confirmEt.getText().toString())) {
                ToastUtils.show("两次输入的密码不一致");
            } else {
                password = EncryptUtils.encrypt(newPassword);
                Map<String, String> map = new HashMap<>();
                map.put("password", password);
                // The old password goes through the same EncryptUtils.encrypt as the new one.
                if (type == 2) map.put("old_password", EncryptUtils.encrypt(oldEt.getText().toString()));
                // onRequestSuccess ignores the tag, so any success of this presenter is treated as
                // the password change.
                new PasswordPresenter("setPassword", this).setPassword(map);
            }
        }
    }

    @Override
    public void onRequestSuccess(String tag, Object data) {
        UserInfo userInfo = AMTApplication.getUserInfo();
        // Updates the kept user so later code reads the new encrypted password without a fresh
        // login.
        userInfo.setPassword(password);
        AMTApplication.saveUserInfo(userInfo);
        ToastUtils.show(type == 2 ? "密码修改成功" : "密码设置成功");
        // Code 9 is the signal; the empty string carries no data.
        RxBus.getDefault().post(9, "");
        finish();
    }

    @Override
    public void onRequestError(String tag, String code, String msg) {
        // Errors go through showMessage, while the form's own checks use toasts.
        showMessage(msg);
    }
}
