/*
 * Full-screen share panel showing the configured background image with WeChat, save and cancel
 * buttons. The first two buttons do no work here: they post bus code 290 with 1 or 2 to its
 * subscribers and leave the panel open. Cancel just finishes.
 */
package com.brarolia.mzzj.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ImageLoader;
import com.brarolia.mzzj.rxbus.RxBus;

public class ShareAppActivity extends BaseActivity2 {

    TextView wxButton;
    TextView saveButton;
    TextView cancelButton;
    RelativeLayout backgroundLayout;
    ImageView backgroundImage;

    @Override
    protected int getTitleLayoutId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_share_app_img;
    }

    @Override
    public void onViewClick(View v, Object o) {
        switch (v.getId()) {
            case R.id.tv_wx:
                // Payload 1 stands for the WeChat button and 2 for save; both use code 290.
                RxBus.getDefault().post(290, 1);
                break;
            case R.id.tv_save:
                RxBus.getDefault().post(290, 2);
                break;
            case R.id.cancel_tv:
                finish();
                break;
        }
    }

    @Override
    public void onRequestStart(String action) {

    }

    @Override
    public void onRequestError(String action, String errCode, String msg) {

    }

    @Override
    public void onRequestSuccess(String action, Object t) {

    }

    @Override
    public void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in initView so a finished panel no longer receives bus events.
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestFinish(String action) {

    }

    @Override
    public void initListener() {
        // These buttons are the fields set in initView, so they must already be bound when this
        // runs.
        ClickUtils.setOnClick(wxButton, this);
        ClickUtils.setOnClick(saveButton, this);
        ClickUtils.setOnClick(cancelButton, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        RxBus.getDefault().register(this);
        wxButton = findViewById(R.id.tv_wx);
        saveButton = findViewById(R.id.tv_save);
        cancelButton = findViewById(R.id.cancel_tv);
        backgroundImage = findViewById(R.id.bg_iv);
        backgroundLayout = findViewById(R.id.bg_rl);
        // The background comes from the app-wide config image URL, not from anything passed to
        // this activity.
        ImageLoader.getInstance().loadImage(backgroundImage, AMTApplication.getAppConfig().getImg_url());
    }

}
