/*
 * Shows the merchant's monthly publish quota. It asks RefreshNumPresenter once in initData and
 * fills the total, used and remaining TextViews from the returned PublishAndRefreshBean. Errors
 * and start/finish callbacks do nothing, so the fields keep their layout text if the request
 * fails. The only click handled is the back arrow.
 */
package com.brarolia.mzzj.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.PublishAndRefreshBean;
import com.brarolia.mzzj.presenter.RefreshNumPresenter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.ui.widget.PublicTitle;

public class PublishNumActivity extends BaseActivity2 {

    PublicTitle publicTitle;
    TextView totalNumTv;
    TextView useNumTv;
    TextView leftNumTv;

    RefreshNumPresenter presenter;
    /**
     * This tag goes to the presenter, and none of the callbacks here compare it.
     */
    String presenterTag = "GetMerchantReleaseOrRefreshNumberPresenter";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_num;
    }

    @Override
    protected int getExtraLayoutId() {
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        publicTitle = findViewById(R.id.public_title_fl);
        totalNumTv = findViewById(R.id.publish_total_num);
        useNumTv = findViewById(R.id.publish_use_num);
        leftNumTv = findViewById(R.id.publish_left_num);
        publicTitle.setTitleTv("动态发布额度管理");
        publicTitle.setDefaultStyle();
    }

    @Override
    public void initData() {
        presenter = new RefreshNumPresenter(presenterTag,this);
        // The answer arrives in onSuccess.
        presenter.getNumber();
    }
    
    @Override
    public void initListener() {
        ClickUtils.setOnClick(publicTitle.getLeftIv(),this);
    }

    @Override
    public void onStart(String tag) {
      
    }

    @Override
    public void onFinish(String tag) {
     
    }

    @Override
    public void onError(String tag, String errorCode, String errorMsg) {

    }

    @Override
    public void onSuccess(String tag, Object result) {
        // Every success result is cast to PublishAndRefreshBean, since this screen makes only one
        // kind of request.
        PublishAndRefreshBean bean = (PublishAndRefreshBean) result;
        totalNumTv.setText(bean.getMonth_release_number()+"");
        useNumTv.setText(bean.getRelease_number()+"");
        // The minus and the string plus have equal precedence and run left to right, so the
        // numbers are subtracted before becoming text. For example, 30 and 12 show 18.
        leftNumTv.setText(bean.getMonth_release_number() - bean.getRelease_number()+"");
    }
    
    @Override
    public void onViewClick(View view, Object obj) {
        int id = view.getId();
        // The back arrow is the only view with a listener.
        if (id == R.id.public_title_left) {
            finish();
        }
    }
}
