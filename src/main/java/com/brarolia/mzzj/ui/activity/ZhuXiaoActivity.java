/*
 * Account-cancellation screen: on creation it registers with RxBus, loads an image whose URL is
 * stored under KEY_ZHUXIAO_IMG, and runs a 30-second countdown that keeps the apply button
 * disabled. After the countdown, tapping the button opens a ConfirmDialog tagged with code 288,
 * and the RxBus handler for code 288 asks LogoutPresenter to cancel the account. onLogoutSuccess
 * then wipes the stored login state, broadcasts codes 23 and 30, and opens ZhuXiaoSucActivity. The
 * RxBus registration and the countdown are both torn down in onDestroy.
 */
package com.brarolia.mzzj.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.brarolia.mzzj.R;
import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.presenter.LogoutPresenter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.common.dialog.ConfirmDialog;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.util.ImageLoader;
import com.brarolia.mzzj.util.ActivityUtils;
import com.brarolia.mzzj.util.SpUtils;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.widget.PublicTitle;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Description :注销
 */
public class ZhuXiaoActivity extends BaseActivity2 {

	/**
	 * Passed to LogoutPresenter as its tag.
	 */
	String TAG = "ZhuXiaoPresenter";

	LogoutPresenter presenter;

	PublicTitle titleBar;
	TextView applyTv;
	ImageView imageIv;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_zhuxiao;
	}

	@Override
	protected int getTitleMode() {
		return 0;
	}

	@Override
	public void initListener() {

		ClickUtils.setOnClick(titleBar.getLeftIv(), this);
		ClickUtils.setOnClick(applyTv, this);

	}

	/**
	 * Receives code 288, the same code given to the ConfirmDialog in onClick; the string payload
	 * is ignored.
	 */
	@RxSubscribe(observeOnThread = EventThread.MAIN, code = 288)
	public void zhuxiao(String b) {
		presenter.cancelAccount();
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		// Makes zhuxiao reachable through RxBus; paired with the unregister in onDestroy.
		RxBus.getDefault().register(this);
		presenter = new LogoutPresenter(TAG, this);
		titleBar = findViewById(R.id.public_title_fl);
		applyTv = findViewById(R.id.zhuxiao_tv);
		imageIv = findViewById(R.id.zhuxiao_iv);
		titleBar.setTitleTv("账号注销");
		// The button starts disabled with a faded color; the countdown's completion or error
		// handler re-enables it with the solid color.
		applyTv.setEnabled(false);
		ShapeUtils.setShape(applyTv, 0.0F, 0, 2, R.color.color_50ff7391);
		ImageLoader.getInstance().loadImage(imageIv, SpUtils.getString("KEY_ZHUXIAO_IMG", ""), 0);
		startCountdown();
	}
	private Disposable countdownDisposable;

	private void startCountdown() {
		// interval(0, 1s) ticks 0, 1, 2, ... starting at once; take(31) keeps ticks 0..30 and map
		// turns them into 30..0, so the label counts from 30S down to 0S over about 30 seconds
		// before completing. bindUntilEvent ends the stream when the activity is destroyed.
		countdownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
				.compose(bindUntilEvent(ActivityEvent.DESTROY))
				.take(31)
				.map(new Function<Long, Long>() {
			@Override
			public Long apply(@NonNull Long aLong) {
				return 30 - aLong;
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Long>() {
			@Override
			public void accept(Long s) throws Exception {
				applyTv.setText("申请注销(" + s + "S)");
			}
		}, new Consumer<Throwable>() {
			// On error the button is unlocked just as on completion, so a failed timer does not
			// leave it disabled.
			@Override
			public void accept(Throwable throwable) throws Exception {
				applyTv.setText("申请注销");
				applyTv.setEnabled(true);
				ShapeUtils.setShape(applyTv, 0.0F, 0, 2, R.color.color_ff7391);
			}
		}, new Action() {
			@Override
			public void run() throws Exception {
				applyTv.setText("申请注销");
				applyTv.setEnabled(true);
				ShapeUtils.setShape(applyTv, 0.0F, 0, 2, R.color.color_ff7391);
			}
		});
	}
	/**
	 * Nulling the field after disposing makes repeated calls no-ops.
	 */
	private void cancelCountdown() {
		if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
			countdownDisposable.dispose(); // 取消计时器订阅
			countdownDisposable = null; // 释放资源
		}
	}

	@Override
	public void onClick(View v, Object o) {

		int viewId = v.getId();
		if (viewId == R.id.public_title_left) {
			finish();
		} else if (viewId == R.id.zhuxiao_tv) {
			new ConfirmDialog(this, "确定注销账号吗？", "注销后账号无法使用，数据将会被清空，请谨慎操作。", "注销", 288)
					.show();
		}


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops code-288 events from reaching this destroyed activity.
		RxBus.getDefault().unregister(this);
		cancelCountdown();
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
		// Clears the stored session: login flag off, token emptied, user ID reset to "0", and the
		// in-memory user info and login flag cleared. Only then does it notify other subscribers
		// through codes 23 and 30 and move to the success screen.
		SpUtils.put("KEY_IS_LOGIN", false);
		SpUtils.put("KEY_TOKEN", "");
		AMTApplication.setUserInfo(null);
		SpUtils.put("KEY_LOGIN_USERID", "0");
		AMTApplication.setLogin(false);
		RxBus.getDefault().post(23, "");
		RxBus.getDefault().post(30, "");
		ActivityUtils.startActivity(this, ZhuXiaoSucActivity.class, true);
	}

	@Override
	public void hideLoading() {

	}
}
