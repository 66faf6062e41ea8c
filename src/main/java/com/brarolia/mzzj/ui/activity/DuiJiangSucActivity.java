/*
 * Result screen shown after a redemption succeeds, with buttons to close, to contact the merchant
 * and to open an action dialog. readIntentData takes a PrizeManager from the "prize" intent extra.
 * The wuliu_tv handler reads that object's merchant fields to fill a ContactDialog, so the extra
 * must be present before that button is tapped. The back arrow and the confirm button both only
 * finish the activity, and the loader callbacks are empty because no request is made here.
 */
package com.brarolia.mzzj.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.PrizeManager;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.component.dialog.ActionDialog;
import com.brarolia.mzzj.view.dialog.ContactDialog;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.ui.widget.PublicTitle;

public class DuiJiangSucActivity extends BaseActivity2 {
    PublicTitle titleBar;
    TextView wuliuTv, fahuoTv, confirmBtn;
    String tag;
    /**
     * Prize supplied by the caller; its merchant_* getters supply every field of the contact
     * dialog except the fourth, which is an empty string.
     */
    PrizeManager prize;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_duijiang_suc;
    }

    @Override
    protected int getTitleBarHeight() {
        return 0;
    }

    @Override
    public void onClick(View v, Object t) {
        switch (v.getId()) {
            case R.id.public_title_left:
                finish();
                break;
            case R.id.btn:
                finish();
                break;
            case R.id.wuliu_tv:
                // A new dialog is built on each tap from the current prize, so it depends on
                // readIntentData having stored a non-null object.
                new ContactDialog(this,
                        prize.getMerchant_id(),
                        prize.getMerchant_head_img(),
                        prize.getMerchant_nickname(),
                        "",
                        prize.getMerchant_wx(),
                        prize.getMerchant_tel(),
                        prize.getMerchant_qq()).showDialog();
                break;
            case R.id.fahuo_tv:
                new ActionDialog(this, 0).showDialog();
                break;
        }
    }

    @Override
    public void onLoading(String tag) {
    }

    @Override
    public void onLoaded(String tag) {
    }

    @Override
    public void onError(String tag, String errorCode, String msg) {
    }

    @Override
    public void onSuccess(String tag, Object result) {

    }

    @Override
    public void readIntentData() {
        // The cast expects the caller to have put a PrizeManager under "prize"; without the extra,
        // prize is null.
        prize = (PrizeManager) getIntent().getSerializableExtra("prize");
    }

    @Override
    public void bindListeners() {
        // The title bar's left icon is routed to onClick, which matches it as public_title_left.
        ClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ClickUtils.setOnClick(confirmBtn, this);
        ClickUtils.setOnClick(wuliuTv, this);
        ClickUtils.setOnClick(fahuoTv, this);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        titleBar = (PublicTitle) findViewById(R.id.public_title_fl);
        wuliuTv = findViewById(R.id.wuliu_tv);
        fahuoTv = findViewById(R.id.fahuo_tv);
        confirmBtn = findViewById(R.id.btn);
        // Styles the confirm button through ShapeUtils with a color_f1f1f1 fill.
        ShapeUtils.setShapeBackground(confirmBtn, 0.0F, 0, 6, R.color.color_f1f1f1);
    }

}
