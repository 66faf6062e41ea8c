/*
 * Shows the account and security screen, with one row that opens ZhuXiaoActivity and a back button
 * in the title. initView finds the title and the row, initData sets the texts, and bindListeners
 * sends both clicks to onClick.
 */
package com.brarolia.mzzj.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.common.base.BaseActivity;
import com.brarolia.mzzj.util.ActivityUtils;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.ui.widget.PublicTitle;

public class AccountSecureActivity extends BaseActivity {
    PublicTitle title;
    FrameLayout logoutContainer;
    TextView logoutLabel;

    @Override
    public void onClick(View v, Object bundle) {
        int i = v.getId();
        if (i == R.id.public_title_left) {
            finish();
        } else if (i == R.id.activity_setting_tv) {
            ActivityUtils.startActivity(this, ZhuXiaoActivity.class, false);
        }
    }

    @Override
    public void initData() {
        title.setTitleTv("账号与安全");
        title.applyStyle();
        logoutLabel.setText("账号注销");
    }

    @Override
    public void bindListeners() {
        ClickUtils.setClick(title.getLeftIv(), this);
        ClickUtils.setClick(logoutContainer, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        title = findViewById(R.id.public_title_fl);
        logoutContainer = findViewById(R.id.activity_setting_tv);
        // The label id is shared by setting rows, so it is looked up inside this row's container
        // rather than across the whole screen.
        logoutLabel = logoutContainer.findViewById(R.id.item_activity_setting_left);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_secure;
    }

    @Override
    protected int getTitleMode() {
        return 0;
    }
}
