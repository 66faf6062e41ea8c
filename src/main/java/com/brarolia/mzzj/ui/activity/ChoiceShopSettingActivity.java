/*
 * Lets the user pick one entry for a shop setting from a list fetched by the matching presenter.
 * The entry is either an after-sale service (type 0) or a market orientation (any other type).
 * Tapping a row saves it through ShopSettingPresenter with the other setting left empty; on
 * success the screen posts an RxBus event and finishes. When the isDk extra is true, no list is
 * fetched and taps save nothing. All three presenters report back through onRequestSuccess and
 * onRequestError, told apart by their tag strings.
 */
package com.brarolia.mzzj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.presenter.MarketListPresenter;
import com.brarolia.mzzj.presenter.SellServicePresenter;
import com.brarolia.mzzj.presenter.ShopSettingPresenter;
import com.brarolia.mzzj.common.adapter.MarketAdapter;
import com.brarolia.mzzj.common.adapter.SellServiceAdapter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.ui.widget.PublicTitle;

import java.util.List;

public class ChoiceShopSettingActivity extends BaseActivity2 {
    PublicTitle title;
    RecyclerView listRv;

    /**
     * Tags given to the presenters; onRequestSuccess compares against them to route each result.
     */
    String sellServiceTag = "GetSellServiceListPresenter";
    String marketListTag = "GetMarketListPresenter";
    String shopSettingTag = "ShopSetingPresenter";
    int type = 0;
    SellServiceAdapter sellAdapter;
    MarketAdapter marketAdapter;
    /**
     * Set from the isDk extra. When true, it stops list loading and saving, and selects code 190
     * instead of 109 for the success event.
     */
    boolean isDk = false;

    SellServicePresenter sellPresenter;
    MarketListPresenter marketPresenter;
    ShopSettingPresenter shopSettingPresenter;
    private String sellName;
    private String marketName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choice_shop_setting;
    }

    @Override
    protected int getTitleBarMode() {
        return 0;
    }

    @Override
    public void onViewClick(View v, Object o) {
        switch (v.getId()) {
            case R.id.rl:
                // The tapped row passes its value as the click payload. With type 1 the value goes
                // in the first argument of saveShopSetting; otherwise it goes in the second. The
                // other argument is an empty string.
                String data = (String) o;
                if (type == 1) {
                    if (!isDk) {
                        shopSettingPresenter.saveShopSetting(data, "");
                    }
                } else {
                    if (!isDk) {
                        shopSettingPresenter.saveShopSetting("", data);
                    }
                }
                break;
            case R.id.public_title_left:
                finish();
                break;
        }
    }

    @Override
    public void onLoadFinished(String activityTAG) {

    }

    @Override
    public void onTagChanged(String activityTAG) {

    }

    @Override
    public void onRequestError(String activityTAG, String ecode, String msg) {
        ToastUtils.showToast(msg);
    }

    @Override
    public void onRequestSuccess(String activityTAG, Object data) {
        // Sell-service and market lists feed their own adapters, but only the adapter attached in
        // initData is visible.
        if (TextUtils.equals(activityTAG, sellServiceTag)) {
            List list = (List) data;
            sellAdapter.setData(list);
        } else if (TextUtils.equals(activityTAG, marketListTag)) {
            List list = (List) data;
            marketAdapter.setData(list);
        } else if (TextUtils.equals(activityTAG, shopSettingTag)) {
            // A successful save confirms with a toast, notifies listeners on RxBus and closes the
            // screen.
            ToastUtils.showToast("已选择");
            if (isDk) {
                RxBus.getDefault().post(190, "");
            } else {
                RxBus.getDefault().post(109, "");
            }
            finish();
        }

    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        sellName = intent.getStringExtra("sellName");
        marketName = intent.getStringExtra("marketName");
        isDk = intent.getBooleanExtra("isDk", false);

        // Both adapters receive the currently selected name from the extras, which may be null if
        // the caller did not set it.
        sellAdapter = new SellServiceAdapter(this, this, sellName);
        marketAdapter = new MarketAdapter(this, this, marketName);
        sellPresenter = new SellServicePresenter(sellServiceTag, this);
        marketPresenter = new MarketListPresenter(marketListTag, this);
        shopSettingPresenter = new ShopSettingPresenter(shopSettingTag, this);
        listRv.setHasFixedSize(false);
        listRv.setLayoutManager(new LinearLayoutManager(this));
        // type 0 shows after-sale services; every other value shows the market list.
        if (type == 0) {
            title.setTitleTv("选择售后服务");
            listRv.setAdapter(sellAdapter);
            if (!isDk) {
                sellPresenter.getSellServiceList();
            }
        } else {
            title.setTitleTv("选择市场导向");
            listRv.setAdapter(marketAdapter);
            if (!isDk) {
                marketPresenter.getMarketList();
            }
        }
    }

    @Override
    public void bindListeners() {
        ClickUtils.setOnClick(title.getLeftIv(), this);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // initData and bindListeners use these views, so they must be assigned before either runs.
        title = (PublicTitle) findViewById(R.id.public_title_fl);
        listRv = (RecyclerView) findViewById(R.id.list_rv);
    }
}
