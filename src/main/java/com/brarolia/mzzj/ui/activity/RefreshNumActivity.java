/*
 * Shows the merchant's monthly refresh allowance. initData asks the presenter for the figures, and
 * onDataReceived writes the total, used and remaining counts into three text views, which initView
 * must already have found.
 */
package com.brarolia.mzzj.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.PublishAndRefreshBean;
import com.brarolia.mzzj.common.base.BaseActivity;
import com.brarolia.mzzj.presenter.GetMerchantReleaseOrRefreshNumberPresenter;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.ui.widget.PublicTitle;

/**
 * 说明:刷新额度管理
 */
public class RefreshNumActivity extends BaseActivity {

    PublicTitle titleBar;
    TextView totalNumTv;
    TextView useNumTv;
    TextView leftNumTv;


    GetMerchantReleaseOrRefreshNumberPresenter presenter;
    String presenterTag = "GetMerchantReleaseOrRefreshNumberPresenter";

    @Override
    public void onClick(View v, Object tag) {
        switch (v.getId()) {
            case R.id.public_title_left:
                finish();
                break;
        }
    }

    @Override
    public void onStatus(String status) {

    }

    @Override
    public void onNotice(String noticeStr) {

    }

    @Override
    public void onEvent(String eventId, String eventKey, String eventValue) {

    }

    @Override
    public void onDataReceived(String presenterTag, Object presenterData) {
        // Casts the payload without checking the tag, so any data delivered here must be a
        // PublishAndRefreshBean. The remainder is total minus used, so 30 per month with 12 used
        // shows 18, and a used count above the total shows as a negative number.
        PublishAndRefreshBean data = (PublishAndRefreshBean) presenterData;
        totalNumTv.setText(data.getMonth_refresh_number() + "");
        useNumTv.setText(data.getRefresh_number() + "");
        leftNumTv.setText((data.getMonth_refresh_number() - data.getRefresh_number()) + "");
    }

    @Override
    protected int getTitleLayoutId() {
        return 0;
    }

    @Override
    public void initData() {
        presenter = new GetMerchantReleaseOrRefreshNumberPresenter(presenterTag, RefreshNumActivity.this);
        presenter.request();
    }

    @Override
    public void bindListeners() {
        // The title bar's left icon goes to onClick, which finishes the activity when the view id
        // is public_title_left.
        ClickUtils.setOnClick(titleBar.getLeftIv(), this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        totalNumTv = findViewById(R.id.refresh_total_num);
        useNumTv = findViewById(R.id.refresh_use_num);
        leftNumTv = findViewById(R.id.refresh_left_num);
        titleBar.setTitleTv("刷新额度管理");
        titleBar.setDefaultStyle();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_refresh_num;
    }
}
