/*
 * Shows the membership payment result screen with a fixed title; the title bar's back view and the
 * know_tv button both just close it. No data is loaded, and the loading, error and success
 * callbacks do nothing.
 */
package com.brarolia.mzzj.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.ui.widget.PublicTitle;

public class VipPaySucActivity extends BaseActivity2 {

    PublicTitle titleBar;
    TextView knowTv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_pay_suc;
    }

    @Override
    protected int getStatusBarMode() {
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        titleBar.setTitleTv("开通结果");
        knowTv = findViewById(R.id.know_tv);
        // Gives the confirm button its background shape in the light grey color resource.
        ShapeUtils.setShape(knowTv, 0, 0, 6, R.color.color_f1f1f1);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        ClickUtils.setClickListener(titleBar.getLeftIv(), this);
        ClickUtils.setClickListener(knowTv, this);
    }

    /**
     * Both recognised ids lead to finish, so either control returns to the previous screen.
     */
    @Override
    public void onViewClick(View view, Object bean) {
        if (view.getId() == R.id.public_title_left) {
            finish();
        } else if (view.getId() == R.id.know_tv) {
            finish();
        }
    }

    @Override
    public void showLoading(String action) {

    }

    @Override
    public void hideLoading(String action) {

    }

    @Override
    public void onError(String title, String content, String tag) {

    }

    @Override
    public void onSuccess(String action, Object bean) {

    }
}
