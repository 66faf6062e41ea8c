/*
 * Collects an account's name, phone and password, checks them in order and submits them with the
 * account type through AddAccountPresenter; the first failed check shows its toast and nothing is
 * sent. The server's reply comes back to onRequestSuccess or onRequestError. The first reports
 * success, notifies listeners and closes; the second shows the message and keeps the form open.
 */
package com.brarolia.mzzj.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.presenter.AddAccountPresenter;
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
 * Adds a merchant (extra "type" 1) or stall (type 2) account under the signed-in user's main
 * account: a name, a phone and a password it signs in with. On success RxBus 185 reloads the
 * account list (ChangeAccountActivity2).
 */
public class AddAccountActivity extends BaseActivity2 {
    PublicTitle titleBar;
    EditText nameEt;
    EditText phoneEt;
    EditText passwordEt;
    TextView sureTv;
    /**
     * 1 for a merchant account and any other value for a stall; it is sent unchanged as the
     * request's "type".
     */
    int type;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_account;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Without the extra the screen adds a merchant account.
        type = getIntent().getIntExtra("type", 1);
        titleBar = findViewById(R.id.public_title_fl);
        nameEt = findViewById(R.id.name_et);
        phoneEt = findViewById(R.id.phone_et);
        passwordEt = findViewById(R.id.password_et);
        sureTv = findViewById(R.id.sure_tv);
        titleBar.setTitleTv(type == 1 ? "添加商家账号" : "添加档口账号");
    }

    @Override
    public void initListener() {
        ClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ClickUtils.setOnClick(sureTv, this);
    }

    @Override
    public void onClick(View v, Object data) {
        if (v.getId() == R.id.public_title_left) {
            finish();
        } else if (v.getId() == R.id.sure_tv) {
            // The phone is checked and sent untrimmed, unlike the name.
            String phone = phoneEt.getText().toString();
            if (nameEt.getText().toString().trim().isEmpty()) {
                ToastUtils.show("请输入账号名称");
            } else if (!ClipboardUtils.isMobile(phone)) {
                ToastUtils.show("请输入正确的手机号");
            } else if (!ClipboardUtils.isPassword(passwordEt.getText().toString())) {
                ToastUtils.show("密码为6-12位字母或数字");
            } else {
                Map<String, String> map = new HashMap<>();
                map.put("type", type + "");
                map.put("nickname", nameEt.getText().toString().trim());
                map.put("phone", phone);
                // The request carries only the encrypted password, never the plain text from the
                // field.
                map.put("password", EncryptUtils.encrypt(passwordEt.getText().toString()));
                // A new presenter is built for each tap that passes all three checks.
                new AddAccountPresenter("addAccount", this).addAccount(map);
            }
        }
    }

    @Override
    public void onRequestSuccess(String tag, Object data) {
        ToastUtils.show("添加成功");
        RxBus.getDefault().post(185, "");
        finish();
    }

    @Override
    public void onRequestError(String tag, String code, String msg) {
        // The form keeps its input on failure, so the user can correct it and tap again.
        showMessage(msg);
    }
}
