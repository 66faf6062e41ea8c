/*
 * Offers two rows that each open WSXCCopyActivity2, plus a back image that closes the screen. The
 * two rows differ only in the boolean isNew extra sent with the intent, which lets the next screen
 * tell which one was tapped. No data is loaded, and the presenter callbacks are empty.
 */
package com.brarolia.mzzj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.util.ClickUtils;

public class WSCopyActivity extends BaseActivity2 {


    ImageView backIv;
    RelativeLayout wsxcRl, wsxcOldRl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wscopy;
    }

    @Override
    protected int getStatusBarMode() {
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        backIv = findViewById(R.id.back_iv);
        wsxcRl = findViewById(R.id.wsxc_rl);
        wsxcOldRl = findViewById(R.id.wsxc_rl_old);

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        // All three views share this activity as their click handler, and onViewClick tells them
        // apart by id.
        ClickUtils.setClickListener(backIv,this);
        ClickUtils.setClickListener(wsxcRl,this);
        ClickUtils.setClickListener(wsxcOldRl,this);
    }

    @Override
    public void onViewClick(View view, Object bean) {
        // The back control here is back_iv from this layout, not the title bar's left view that
        // the other screens use.
        if(view.getId()==R.id.back_iv){
            finish();
        }else if(view.getId()==R.id.wsxc_rl){
            // The isNew key must match the one WSXCCopyActivity2 reads; the other branch is
            // identical apart from the flag's value.
            Intent intent = new Intent(this, WSXCCopyActivity2.class);
            intent.putExtra("isNew", false);
            startActivity(intent);
        }else if(view.getId()==R.id.wsxc_rl_old){
            Intent intent = new Intent(this, WSXCCopyActivity2.class);
            intent.putExtra("isNew", true);
            startActivity(intent);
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
