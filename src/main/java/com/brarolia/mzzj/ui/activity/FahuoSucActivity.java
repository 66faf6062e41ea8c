/*
 * Shows the result after a shipment is submitted and offers the follow-up actions. initData reads
 * the "prizeId" and "prize" extras that FaHuoActivity put in. Back and done both close the screen.
 * The logistics link opens WuLiuActivity with both extras and closes this screen, and the edit
 * link reopens FaHuoActivity in edit mode with the prize. The presenter callbacks are empty
 * because this screen issues no requests.
 */
package com.brarolia.mzzj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.PrizeManager;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.ui.widget.PublicTitle;

/**
 * @work 发货-成功
 */
public class FahuoSucActivity extends BaseActivity2{

    PublicTitle titleBar;
    TextView wuliuTv;
    TextView fahuoTv;
    TextView doneBtn;


    PrizeManager prizeManager;
    String prizeId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fahuo_suc;
    }

    @Override
    protected int getTitleBarMode() {
        return 0;
    }

    @Override
    public void onClick(View v, Object o) {
        int id = v.getId();
        if (id == R.id.public_title_left) {
            finish();
        }else if(id==R.id.btn) {
            finish();
        } else if (id == R.id.wuliu_tv) {  // 跳转到物流
            Intent intent = new Intent(this, WuLiuActivity.class);
            intent.putExtra("prizeId",prizeId);
            intent.putExtra("prize",prizeManager);
            startActivity(intent);
            // This screen closes after opening the logistics view, while the edit link below
            // leaves it open, so returning from the edit lands back here.
            finish();
        } else if (id == R.id.fahuo_tv) {  // 修改物流信息
            Intent intent = new Intent(this, FaHuoActivity.class);
            intent.putExtra("prize", prizeManager);
            // Edit mode needs a prize whose delivery type holds "name:code", which FaHuoActivity
            // set before starting this screen.
            intent.putExtra("isEdit", true);
            startActivity(intent);
        }
    }

    @Override
    public void onStart(String tag) {

    }

    @Override
    public void onEnd(String tag) {

    }

    @Override
    public void onError(String tag, String errorCode, String message) {

    }

    @Override
    public void onSuccess(String tag, Object data) {

    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        prizeId = intent.getStringExtra("prizeId");
        // This is the copy FaHuoActivity updated with the submitted remarks, delivery type and
        // tracking number.
        prizeManager = (PrizeManager) intent.getSerializableExtra("prize");
    }

    @Override
    public void initListener() {

        ClickUtils.setClickListener(titleBar.getLeftIv(), this);
        ClickUtils.setClickListener(doneBtn, this);
        ClickUtils.setClickListener(wuliuTv, this);
        ClickUtils.setClickListener(fahuoTv, this);

    }

    @Override
    public void initView(Bundle savedInstanceState) {

        titleBar = (PublicTitle) findViewById(R.id.public_title_fl);
        wuliuTv = (TextView) findViewById(R.id.wuliu_tv);
        fahuoTv = (TextView) findViewById(R.id.fahuo_tv);
        doneBtn = findViewById(R.id.btn);
        ShapeUtils.setShape(doneBtn, 0, 0, 6, R.color.color_f1f1f1);
    }


}
