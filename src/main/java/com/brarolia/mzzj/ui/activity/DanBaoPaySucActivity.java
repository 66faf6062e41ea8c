/*
 * Shows a fixed "支付成功" (payment succeeded) screen. The back icon in the title bar and the single
 * button both just close the activity. The data and presenter callbacks are left empty, so nothing
 * is loaded or requested.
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

public class DanBaoPaySucActivity extends BaseActivity2 {
    PublicTitle titleBar;
    TextView paySuccessTv;
    TextView btnTv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_danbao_pay_suc;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        paySuccessTv = findViewById(R.id.tv);
        btnTv = findViewById(R.id.btn);

        // Gives the button its rounded light-gray background.
        ShapeUtils.setShape(btnTv, 0.0F, 0, 6, R.color.color_f1f1f1);

        titleBar.setTitleTv("支付成功");
        paySuccessTv.setText("支付成功");
    }

    @Override
    public void setListeners() {
        ClickUtils.setClick(titleBar.getLeftIv(), this);
        ClickUtils.setClick(btnTv, this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onRefresh(String refreshEvent) {

    }

    @Override
    public void onShowLoading(String requestCode) {

    }

    @Override
    public void onError(String requestCode, String errorCode, String errorInfo) {

    }

    @Override
    public void onSubmitSuccess(String requestCode, Object data) {

    }

    /**
     * Both handled views only finish the activity, so the button behaves exactly like the back
     * arrow.
     */
    @Override
    public void onClick(View view, Object obj) {
        switch (view.getId()) {
            case R.id.public_title_left:
                finish();
                break;
            case R.id.btn:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Returns 0, the same value ComplainActivity returns; the title bar is looked up in initView
     * instead.
     */
    @Override
    protected int getTitleBarId() {
        return 0;
    }

}
