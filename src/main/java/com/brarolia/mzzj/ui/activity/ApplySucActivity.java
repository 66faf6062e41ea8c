/*
 * Confirmation screen shown after an application is submitted. The message depends on the "type"
 * extra that ApplyGoodsActivity passes on. Both the back arrow and the acknowledge button close
 * the screen. The loading and result callbacks are left empty because nothing here makes a
 * request.
 */
package com.brarolia.mzzj.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.ui.widget.PublicTitle;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ShapeUtils;

/*
* 申请入驻成功页面
*/
public class ApplySucActivity extends BaseActivity2 {
    PublicTitle titleBar;
    TextView tipTv;
    TextView knowTv;
    /**
     * The value 1 means a merchant application; any other value is treated as a stall application.
     */
    int applyType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_suc;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    public void hideLoading(String tag) {

    }

    @Override
    public void showLoading(String tag) {

    }

    @Override
    public void onError(String tag, String msgCode, String errorMsg) {

    }

    @Override
    public void onResult(String tag, Object o) {

    }

    @Override
    public void onClick(View v, Object o) {
        int id = v.getId();
        if (id == R.id.public_title_left) {
            finish();
        } else if (id == R.id.know_tv) {
            finish();
        }
    }

    @Override
    public void initData() {
        applyType = getIntent().getIntExtra("type", 1);
        // Uses tipTv, so it relies on initView having already found the view.
        if (applyType == 1) {
            tipTv.setText("你申请的商家入驻提交成功\n我们的工作人员将在1~2个工作日内与您联系");
        } else {
            tipTv.setText("你申请的档口入驻提交成功\n我们的工作人员将在1~2个工作日内与您联系");
        }
    }

    @Override
    public void initListener() {
        ClickUtils.bindClick(titleBar.getLeftIv(), this);
        ClickUtils.bindClick(knowTv, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        // The message view is the one with id title in this layout.
        tipTv = findViewById(R.id.title);
        knowTv = findViewById(R.id.know_tv);

        ShapeUtils.setShapeBackground(knowTv, 0.0F, 0, 6, R.color.color_f1f1f1);

        // The title reads "submitted successfully" no matter which type arrived.
        titleBar.setTitleTv("提交成功");
    }
}
