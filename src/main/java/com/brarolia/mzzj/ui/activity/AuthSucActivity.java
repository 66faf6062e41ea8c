/*
 * Static confirmation screen shown after a verification request is submitted. It reads no extras
 * and makes no requests, so the loading, error and result callbacks are empty. The back arrow and
 * the confirm button both call finish(), so either one returns to the previous screen.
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
认证提交成功的界面
* */
public class AuthSucActivity extends BaseActivity2 {
    PublicTitle titleBar;
    TextView confirmBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auth_suc;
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
    public void initData() {
    }

    /**
     * Both bound views lead to the same action; any other id is ignored.
     */
    @Override
    public void onClick(View v, Object o) {
        int id = v.getId();
        if (id == R.id.public_title_left) {
            finish();
        } else if (id == R.id.btn) {
            finish();
        }
    }

    @Override
    public void initListener() {
        ClickUtils.bindClick(titleBar.getLeftIv(), this);
        ClickUtils.bindClick(confirmBtn, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        confirmBtn = findViewById(R.id.btn);
        // The confirm button gets its drawn background here rather than from the layout.
        ShapeUtils.setShapeBackground(confirmBtn, 0.0F, 0, 6, R.color.color_f1f1f1);

        // The title text is fixed; no extra changes it.
        titleBar.setTitleTv("提交成功");
    }
}
