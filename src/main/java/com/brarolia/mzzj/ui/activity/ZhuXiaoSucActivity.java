/*
 * Confirmation screen shown after an account has been cancelled. initView finds the title bar and
 * the acknowledge button, and initListener attaches click handlers to them and styles them, so
 * initListener must run after initView. The back arrow, the acknowledge button and the system back
 * key all call AppManager.finishAllActivity rather than returning to a previous screen.
 */
package com.brarolia.mzzj.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.util.AppManager;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.ui.widget.PublicTitle;

/**
 * Description :注销
 */
public class ZhuXiaoSucActivity extends BaseActivity2 {

	PublicTitle titleBar;
	TextView knowTv;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_zhuxiao_suc;
	}

	@Override
	protected int getTitleMode() {
		return 0;
	}



	@Override
	public void initListener() {

		ClickUtils.setOnClick(titleBar.getLeftIv(), this);
		ClickUtils.setOnClick(knowTv, this);
		titleBar.setTitleTv("账号注销");
		ShapeUtils.setShape(knowTv, 0.0F, 0, 6, R.color.color_f1f1f1);

	}

	@Override
	public void initView(Bundle savedInstanceState) {
		titleBar = findViewById(R.id.public_title_fl);
		knowTv = findViewById(R.id.know_tv);
	}


	@Override
	public void onClick(View v, Object o) {

		int viewId = v.getId();
		if (viewId == R.id.public_title_left) {
			AppManager.getInstance().finishAllActivity();
		} else if (viewId == R.id.know_tv) {
			AppManager.getInstance().finishAllActivity();
		}


	}

	/**
	 * super is not called, so a back press goes to AppManager.finishAllActivity instead of just
	 * popping this activity.
	 */
	@Override
	public void onBackPressed() {
		AppManager.getInstance().finishAllActivity();
	}

	@Override
	public void showToast(String msg) {

	}

	@Override
	public void showMessage(String msg) {

	}

	@Override
	public void showDialogMessage(String msg, String sub, String submit) {

	}

	@Override
	public void onLogoutSuccess(String msg, Object data) {

	}

	@Override
	public void hideLoading() {

	}
}
