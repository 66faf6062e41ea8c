/*
 * Shows the guarantee page and, when the signed-in user's status is not yet open, asks
 * GuaranteePricePresenter for the price under priceTag. A successful answer fills price, and the
 * open button does nothing until then. The screen registers on RxBus in initView and unregisters
 * in onDestroy, so paySuc can catch the dialog's success event for as long as the screen is alive.
 */
package com.brarolia.mzzj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.common.dialog.PayDialog;
import com.brarolia.mzzj.presenter.GuaranteePricePresenter;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.widget.PublicTitle;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ImageLoader;
import com.brarolia.mzzj.util.SpUtils;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.view.base.BaseActivity2;

/**
 * Opens the shop's guarantee service (担保服务): the service's page picture, its price and the
 * button that pays for it through PayDialog (pay type 2). Once paid the dialog posts RxBus 152
 * (the shop screens show the guarantee) and this screen gives way to DanBaoPaySucActivity. A shop
 * whose guarantee is open sees so and no button.
 */
public class OpenSupportActivity extends BaseActivity2 {
    static final int PAY_TYPE_GUARANTEE = 2;

    PublicTitle titleBar;
    ImageView pageIv;
    TextView priceTv;
    TextView openTv;
    /**
     * Stays null until the price answer arrives; after a failed request it stays null, and taps on
     * the open button are ignored.
     */
    String price;
    /**
     * Passed to the presenter and compared in onRequestSuccess, so only the price answer sets
     * price.
     */
    String priceTag = "GuaranteePricePresenter";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_open_support;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        pageIv = findViewById(R.id.page_iv);
        priceTv = findViewById(R.id.price_tv);
        openTv = findViewById(R.id.open_tv);
        titleBar.setTitleTv("担保服务");
        // The picture's address is read from SpUtils, not from the price request.
        ImageLoader.getInstance().loadImage(pageIv, (String) SpUtils.get("KEY_DANBAO_IMG", ""), 0);
        // Must happen before a payment can finish, or paySuc never sees code 152.
        RxBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        // TextUtils.equals treats a null status as not equal, so a user with no status is asked
        // the price like any other.
        if (TextUtils.equals(AMTApplication.getUserInfo().getGuarantee_status(), "1")) {
            priceTv.setText("您已开通担保服务");
            openTv.setVisibility(View.GONE);
        } else {
            new GuaranteePricePresenter(priceTag, this).request();
        }
    }

    @Override
    public void initListener() {
        ClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ClickUtils.setOnClick(openTv, this);
    }

    @Override
    public void onViewClick(View v, Object data) {
        if (v.getId() == R.id.public_title_left) {
            finish();
        } else if (v.getId() == R.id.open_tv && price != null) {
            // 152 is the code paySuc subscribes to, which ties this dialog's success to the screen
            // change.
            new PayDialog(this, price, "担保服务", 152, PAY_TYPE_GUARANTEE).showDialog();
        }
    }

    @Override
    public void onRequestSuccess(String tag, Object data) {
        if (TextUtils.equals(priceTag, tag)) {
            price = (String) data;
            priceTv.setText("保证金 ¥" + price);
        }
    }

    @Override
    public void onRequestError(String tag, String code, String msg) {
        // Any error is shown whatever its tag; the price stays unset, so the button stays inert.
        ToastUtils.show(msg);
    }

    @RxSubscribe(code = 152, observeOnThread = EventThread.MAIN)
    public void paySuc(String msg) {
        startActivity(new Intent(this, DanBaoPaySucActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super, so no event reaches a destroyed screen.
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
