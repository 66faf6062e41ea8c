/*
 * Shows delivery tracking for a prize. The PrizeManager passed as the "prize" extra fills the
 * header, and LogisticsPresenter fetches tracking entries for the "prizeId" extra into a
 * RecyclerView. showLoading and hideLoading wrap the request in a progress dialog, errors appear
 * as toasts, and the copy button puts the delivery number on the clipboard.
 */
package com.brarolia.mzzj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.PrizeManager;
import com.brarolia.mzzj.presenter.LogisticsPresenter;
import com.brarolia.mzzj.view.adapter.LogisticsAdapter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ClipboardUtils;
import com.brarolia.mzzj.util.ImageLoader;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.ui.widget.PublicTitle;

import java.util.List;

public class WuLiuActivity extends BaseActivity2 {
    PublicTitle titleBar;
    ImageView logisticsImage;
    TextView nameText,wuliuNameText,copyButton;
    LogisticsAdapter adapter;
    RecyclerView recyclerView;
    LogisticsPresenter presenter;
    String presenterTag="WuLiuInfoPresenter";
    String prizeId;
    PrizeManager prize;
    @Override
    public void onClick(View view, Object t) {
        int viewId = view.getId();
        if (viewId == R.id.public_title_left) {
            finish();
        } else if (viewId == R.id.wuliu_copy) {
            // Only the tracking number is copied, trimmed.
            ClipboardUtils.copy(this, String.valueOf(prize.getDelivery_no()).trim());
            ToastUtils.show("复制成功");
        }
    }

    @Override
    public void showLoading(String action) {
        showProgressDialog(R.string.loading_hint,true);
    }

    @Override
    public void hideLoading(String action) {
        dismissProgressDialog();
    }

    @Override
    public void onError(String tag, String code, String message) {
        // A callback that arrives while the activity is finishing is dropped, so no toast is shown
        // after the user has left.
        if(!isFinishing()){
            ToastUtils.show(message);
        }
    }

    @Override
    public void onSuccess(String tag, Object data) {
        if(!isFinishing()){
            List logisticsBeanList= (List) data;
            // A null or empty list leaves the adapter unchanged, so any earlier entries stay on
            // screen.
            if (logisticsBeanList != null && logisticsBeanList.size() > 0) {
                adapter.setData(logisticsBeanList, false, false, false, false);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wuliu;
    }

    @Override
    protected int getToolbarType() {
        return 0;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        prizeId = intent.getStringExtra("prizeId");
        // The header code below uses prize directly, so the intent must carry a "prize" extra.
        prize = (PrizeManager) intent.getSerializableExtra("prize");
        adapter = new LogisticsAdapter(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // The request is sent before the header is filled, and its rows arrive later through
        // onSuccess.
        presenter = new LogisticsPresenter(presenterTag, this);
        presenter.getLogistics(prizeId);
        // Only the text before the first colon of the delivery type is kept, so "A:B" shows "A". A
        // value with no colon is shown whole.
        wuliuNameText.setText("快递: "+prize.getDelivery_type().split(":")[0]+"  "+prize.getDelivery_no());
        // Only grades 1 to 3 get a label. Any other grade leaves nameText as the layout set it.
        if (prize.getPrize_grade() == 1) {
            nameText.setText("一等奖: " + prize.getPrize_name());
        } else if (prize.getPrize_grade() == 2) {
            nameText.setText("二等奖: " + prize.getPrize_name());
        } else if (prize.getPrize_grade() == 3) {
            nameText.setText("三等奖: " + prize.getPrize_name());
        }
        ImageLoader.getInstance().loadImage(logisticsImage,prize.getCover_img(),0,4);
    }

    @Override
    public void initListener() {
        ClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ClickUtils.setOnClick(copyButton, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        logisticsImage=findViewById(R.id.wuliu_iv);
        nameText=findViewById(R.id.name_tv);
        wuliuNameText=findViewById(R.id.wuliu_name);
        copyButton=findViewById(R.id.wuliu_copy);
        recyclerView=findViewById(R.id.wuliu_rv);
        titleBar.setTitleTv("物流信息");
    }
}
