/*
 * Shows one HTML text under a title in a ProgressWebView; both come from the launching intent as
 * the "content" and "title" extras, which is how VipCenterActivity passes a benefit's details and
 * name. Only the back view is wired up, and it closes the screen.
 */
package com.brarolia.mzzj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.ui.widget.ProgressWebView;
import com.brarolia.mzzj.ui.widget.PublicTitle;

public class VipSecondActivity extends BaseActivity2 {
    PublicTitle titleBar;
    ProgressWebView contentWebView;
    String contentHtml;
    String titleText;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_second;
    }

    @Override
    protected int getStatusBarMode() {
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        contentWebView = findViewById(R.id.webview);
        Intent intent = getIntent();
        // Both are null when the extra is missing.
        contentHtml = intent.getStringExtra("content");
        titleText =  intent.getStringExtra("title");
        titleBar.setTitleTv(titleText);
        contentWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        // The charset in the MIME type matches the default encoding set above, so non-ASCII text
        // in contentHtml is read as UTF-8; a null encoding argument means the data is not treated
        // as base64.
        contentWebView.loadData(contentHtml, "text/html; charset=UTF-8", null);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        ClickUtils.setClickListener(titleBar.getLeftIv(), this);
    }

    @Override
    public void onViewClick(View view, Object bean) {
        if (view.getId() == R.id.public_title_left) {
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
