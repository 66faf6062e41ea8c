/*
 * Confirmation screen with four exits. The title's left icon and the btn view just close it, and
 * wuliu_tv opens ReleasePrizeActivity and then closes this screen. fahuo_tv finishes any
 * PrizeCaoGaoActivity held by AppManager before starting PrizeManagerShopActivity through
 * ActivityUtils. The presenter request and publish callbacks are left empty.
 */
package com.brarolia.mzzj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.PrizeManager;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.util.AppManager;
import com.brarolia.mzzj.util.ActivityUtils;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.ui.widget.PublicTitle;

public class ReleasePrizeSucActivity extends BaseActivity2 {
    PublicTitle titleBar;
    TextView logisticsView;
    TextView shipView;
    TextView submitView;

    String prizeKey;
    PrizeManager prize;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_release_prize_suc;
    }

    @Override
    protected int getRightButtonId() {
        return 0;
    }

    @Override
    public void onViewClick(View view, Object data) {
        switch (view.getId()) {
            case R.id.public_title_left:
                finish();
                break;
            case R.id.btn:
                finish();
                break;
            case R.id.wuliu_tv:
                startActivity(new Intent(this, ReleasePrizeActivity.class));
                finish();
                break;
            case R.id.fahuo_tv:
                // PrizeCaoGaoActivity is finished first, before PrizeManagerShopActivity is
                // started, so it is gone when the shop screen opens.
                AppManager.getInstance().finishActivity(PrizeCaoGaoActivity.class);
                ActivityUtils.startActivity(this, PrizeManagerShopActivity.class, true);
                break;
        }
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // The cast throws ClassCastException if a different Serializable type is stored under
        // "prize", and yields null if the extra is absent.
        prize = (PrizeManager) intent.getSerializableExtra("prize");
    }

    @Override
    public void onRequestStart(String tag) {

    }

    @Override
    public void onRequestEnd(String tag) {

    }

    @Override
    public void onPublishSuccess(String tag, Object data) {

    }

    @Override
    public void onPublishFailed(String tag, String messageCode, String message) {

    }

    @Override
    public void initListener() {
        // Dereferences titleBar and the three text views, so it needs the assignments made in
        // initView to be in place first.
        ClickUtils.setClickListener(titleBar.getLeftIv(), this);
        ClickUtils.setClickListener(submitView, this);
        ClickUtils.setClickListener(logisticsView, this);
        ClickUtils.setClickListener(shipView, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        logisticsView = findViewById(R.id.wuliu_tv);
        shipView = findViewById(R.id.fahuo_tv);
        submitView = findViewById(R.id.btn);
        ShapeUtils.setRoundBackground(submitView, 0f, 0, 6, R.color.color_f1f1f1);
    }
}
