/*
 * Shows the account settings for the current user: a phone row that opens BindPhoneActivity and a
 * password row that opens PasswordActivity. The user comes from AMTApplication and is read once in
 * initData, then again whenever RxBus event 25 or 9 arrives, so the rows follow changes made on
 * those screens. The password row is shown only while the user has a mobile number. Its label, and
 * the type it passes on, depend on whether a password is set. The onLogin* overrides do nothing.
 */
package com.brarolia.mzzj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.bean.UserInfo;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.widget.PublicTitle;

public class AccountSettingActivity extends BaseActivity2 {
    PublicTitle title;
    RelativeLayout phoneContainer;
    TextView phoneText;
    TextView phoneLabel;

    RelativeLayout pwdContainer;
    TextView pwdLabel;
    private UserInfo userInfo;

    @Override
    public void onClick(View v, Object bundle) {
        int i = v.getId();
        if (i == R.id.public_title_left) {
            finish();
        } else if (i == R.id.phone_rl) {
            Intent intent = new Intent(this, BindPhoneActivity.class);
            intent.putExtra("type", 0);
            startActivity(intent);
        }  else if (i == R.id.pwd_rl) {
            Intent intent = new Intent(this, PasswordActivity.class);
            // userInfo is the copy last read from AMTApplication, so this choice reflects the most
            // recent initData, event 9 or event 25 refresh.
            if(!TextUtils.isEmpty(userInfo.getPassword())){
                intent.putExtra("type",  2); //修改
            }else {
                intent.putExtra("type", 3); //设置
            }
            startActivity(intent);
        }
    }


    @Override
    public void onLoginStart(String identity) {

    }

    @Override
    public void onLoginFailed(String identity, String code, String msg) {

    }

    @Override
    public void onLoginError(String tag) {

    }

    @Override
    public void onLoginSuccess(String identity, Object extra) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }


    /**
     * Event 25 re-reads the user and updates only the phone row. An empty mobile clears the number
     * and hides the password row; a non-empty one shows both.
     */
    @RxSubscribe(code = 25, observeOnThread = EventThread.MAIN)
    public void phone(String msg) {
        userInfo = AMTApplication.getUserInfo();
        if (!TextUtils.isEmpty(userInfo.getMobile())) {
            phoneText.setText(userInfo.getMobile());
            pwdContainer.setVisibility(View.VISIBLE);
        } else {
            phoneText.setText("");
            pwdContainer.setVisibility(View.GONE);
        }
    }

    @RxSubscribe(code = 9, observeOnThread = EventThread.MAIN)
    public void pwd(String msg) {
        userInfo = AMTApplication.getUserInfo();
        if (TextUtils.isEmpty(userInfo.getPassword())) {
            pwdLabel.setText(R.string.setting_modifpassword2);
        } else {
            pwdLabel.setText(R.string.setting_modifpassword);
        }
    }

    @Override
    public void initData() {
        // Registration happens here rather than in initView. phone and pwd both use views assigned
        // in initView, and onDestroy unregisters.
        RxBus.getDefault().register(this);
        userInfo = AMTApplication.getUserInfo();
        if (TextUtils.isEmpty(userInfo.getPassword())) {
            pwdLabel.setText(R.string.setting_modifpassword2);
        } else {
            pwdLabel.setText(R.string.setting_modifpassword);
        }
        // Same phone rule as phone(): a mobile shows the number and the password row, while no
        // mobile hides that row.
        if (!TextUtils.isEmpty(userInfo.getMobile())) {
            phoneText.setText(userInfo.getMobile());
            pwdContainer.setVisibility(View.VISIBLE);
        } else {
            phoneText.setText("");
            pwdContainer.setVisibility(View.GONE);
        }
        phoneLabel.setText(R.string.setting_bind);
    }

    @Override
    public void bindListeners() {
        ClickUtils.setClick(title.getLeftIv(), this);
        ClickUtils.setClick(phoneContainer, this);
        ClickUtils.setClick(pwdContainer, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        title = findViewById(R.id.public_title_fl);
        phoneContainer = findViewById(R.id.phone_rl);
        phoneText = findViewById(R.id.phone_tv);
        phoneLabel = findViewById(R.id.phone_name_tv);
        pwdContainer = findViewById(R.id.pwd_rl);
        pwdLabel = findViewById(R.id.pwd_name);
        title.setTitleTv("账号设置");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_setting;
    }

    @Override
    protected int getTitleMode() {
        return 0;
    }
}
