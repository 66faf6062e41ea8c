/*
 * Gives every screen one onCreate. It records lifecycle events in a BehaviorSubject for
 * RxLifecycle, registers the screen with AppManager until onDestroy, sets the first non-zero
 * layout id, then calls empty set-up hooks in a fixed order so a screen overrides whichever names
 * it uses. ClickUtils clicks arrive at onViewClick and fan out to four handlers. The loading,
 * toast, confirm-dialog and status-bar helpers come under several names, each group calling one
 * implementation.
 */
package com.brarolia.mzzj.common.base;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.brarolia.mzzj.listener.OnViewClickListener;
import com.brarolia.mzzj.util.AppManager;
import com.brarolia.mzzj.util.PermissionUtils;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.view.base.MvpView;
import com.brarolia.mzzj.view.dialog.ConfirmDialog2;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Base of every screen. It sets the layout the screen names, then runs the screen's set-up hooks
 * in this order: presenters, views, intent data, data, listeners. It routes ClickUtils clicks
 * and presenter reports to whichever of their names the screen overrides, and offers the loading
 * dialog, toasts, the confirm dialog (its OK posts the given data on the given RxBus code) and
 * lifecycle binding for Rx streams.
 */
public class BaseActivity extends AppCompatActivity implements MvpView, OnViewClickListener, LifecycleProvider<ActivityEvent> {
    /**
     * A BehaviorSubject replays its latest event to a new subscriber, so a stream bound late still
     * learns the screen's current state.
     */
    private final BehaviorSubject<ActivityEvent> lifecycle = BehaviorSubject.create();
    /**
     * Built on the first showLoading and reused after that; only touched on the main thread, since
     * both helpers move there first.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Emitted before any hook runs, so a stream started inside a hook can already bind to this
        // screen.
        lifecycle.onNext(ActivityEvent.CREATE);
        AppManager.getInstance().addActivity(this);
        // getLayoutId wins when both are set; a screen returning 0 from both gets no content view
        // here.
        int layout = getLayoutId() != 0 ? getLayoutId() : getLayoutResId();
        if (layout != 0) setContentView(layout);
        // The hooks run as presenter, then view hooks, then readIntentData, then data hooks, then
        // listener hooks, ending with onPostInit; each default is empty, so a screen overriding
        // several names in a group gets them in this order.
        initPresenter();
        initView(savedInstanceState);
        initViews(savedInstanceState);
        findViews(savedInstanceState);
        // After the views: the screens' readIntentData fills them from the extras.
        readIntentData();
        initTabs();
        initData();
        loadData();
        bindData();
        initListener();
        initListeners();
        bindListeners();
        bindClickListeners();
        initClickListeners();
        bindClicks();
        setListeners();
        onPostInit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycle.onNext(ActivityEvent.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycle.onNext(ActivityEvent.RESUME);
    }

    @Override
    protected void onPause() {
        // PAUSE and STOP go out before super, so streams bound until those events end while the
        // screen is still in that state.
        lifecycle.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycle.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // DESTROY goes out first, ending bound streams, and the loading dialog is dismissed before
        // the window goes away.
        lifecycle.onNext(ActivityEvent.DESTROY);
        hideLoading();
        // Unregistered before super.onDestroy, pairing the add in onCreate.
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /** A permission request of PermissionUtils answers on its RxBus code: "1" granted, "0" not. */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, grantResults);
    }

    // ---- layout and set-up hooks (the screen overrides those it uses) ----

    protected int getLayoutId() {
        return 0;
    }

    protected int getLayoutResId() {
        return 0;
    }

    protected int getTitleMode() {
        return 0;
    }

    protected int getTitleType() {
        return 0;
    }

    protected int getTitleStyle() {
        return 0;
    }

    protected int getTitleBarMode() {
        return 0;
    }

    protected int getTitleBarType() {
        return 0;
    }

    protected int getTitleBarId() {
        return 0;
    }

    protected int getTitleBarHeight() {
        return 0;
    }

    protected int getTitleId() {
        return 0;
    }

    protected int getTitleResId() {
        return 0;
    }

    protected int getTitleLayoutId() {
        return 0;
    }

    protected int getToolbarId() {
        return 0;
    }

    protected int getToolbarType() {
        return 0;
    }

    protected int getToolbarMode() {
        return 0;
    }

    protected int getToolbarLayoutId() {
        return 0;
    }

    protected int getHeaderLayoutId() {
        return 0;
    }

    protected int getHeaderType() {
        return 0;
    }

    protected int getExtraLayoutId() {
        return 0;
    }

    protected int getOptionalLayoutId() {
        return 0;
    }

    protected int getMenuId() {
        return 0;
    }

    protected int getMenuResId() {
        return 0;
    }

    protected int getMenuLayoutId() {
        return 0;
    }

    protected int getRightButtonId() {
        return 0;
    }

    protected int getStatusBarColor() {
        return 0;
    }

    protected int getStatusBarMode() {
        return 0;
    }

    protected int getStatusBarType() {
        return 0;
    }

    protected int getTopOffset() {
        return 0;
    }

    public void readIntentData() {
    }

    public void initPresenter() {
    }

    public void initView(Bundle savedInstanceState) {
    }

    public void initViews(Bundle savedInstanceState) {
    }

    public void findViews(Bundle savedInstanceState) {
    }

    public void initTabs() {
    }

    public void initData() {
    }

    public void loadData() {
    }

    public void bindData() {
    }

    public void initListener() {
    }

    public void initListeners() {
    }

    public void bindListeners() {
    }

    public void bindClickListeners() {
    }

    public void initClickListeners() {
    }

    public void bindClicks() {
    }

    public void setListeners() {
    }

    public void onPostInit() {
    }

    /** A screen's retry after a failed load; the base shows no retry view, so nothing calls it. */
    public void onRetry() {
    }

    /** A collapsing header's scroll offset (a hook screens override; no layout here reports it). */
    public void onOffsetChanged(int offset, int maxOffset) {
    }

    // ---- clicks bound with ClickUtils ----

    @Override
    public void onViewClick(View v, Object data) {
        // Every click reaches all four handlers in this order, so a screen overriding more than
        // one of them sees the same click in each.
        onClick(v, data);
        onItemClick(v, data);
        onChildClick(v, data);
        onViewClicked(v, data);
    }

    public void onClick(View v, Object data) {
    }

    public void onItemClick(View v, Object data) {
    }

    public void onChildClick(View v, Object data) {
    }

    public void onViewClicked(View v, Object data) {
    }

    // ---- loading dialog ----

    /**
     * Save chains call these from their worker threads: the dialog is shown and hidden on the main
     * thread, in the order of the calls.
     */
    public void showLoading(int textRes, boolean cancelable) {
        // Off the main thread the call re-posts itself with the same arguments and returns at
        // once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(() -> showLoading(textRes, cancelable));
            return;
        }
        // Showing a dialog for a finishing activity can fail on its window token, so the call is
        // dropped.
        if (isFinishing()) return;
        if (loadingDialog == null) {
            // requestWindowFeature has to come before setContentView, so the title is removed
            // first.
            loadingDialog = new Dialog(this);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout layout = new LinearLayout(this);
            layout.setGravity(android.view.Gravity.CENTER);
            // Padding is in raw pixels, not dp.
            layout.setPadding(40, 40, 40, 40);
            layout.addView(new ProgressBar(this));
            TextView text = new TextView(this);
            // The fixed id lets every later call find this text view and change only its text.
            text.setId(android.R.id.message);
            layout.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            loadingDialog.setContentView(layout);
        }
        ((TextView) loadingDialog.findViewById(android.R.id.message)).setText(textRes);
        loadingDialog.setCancelable(cancelable);
        // A call while the dialog is already up only updates its text and whether it can be
        // cancelled.
        if (!loadingDialog.isShowing()) loadingDialog.show();
    }

    public void hideLoading() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Posted to the main queue like showLoading, so a hide from a worker thread runs after
            // a show that the same thread posted earlier.
            runOnUiThread(this::hideLoading);
            return;
        }
        // Does nothing when no dialog was ever built or it is already hidden, which lets onDestroy
        // call it unconditionally.
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    public void showLoadingDialog(int textRes, boolean cancelable) {
        showLoading(textRes, cancelable);
    }

    public void showProgressDialog(int textRes, boolean cancelable) {
        showLoading(textRes, cancelable);
    }

    public void dismissLoadingDialog() {
        hideLoading();
    }

    public void dismissLoading() {
        hideLoading();
    }

    public void dismissProgressDialog() {
        hideLoading();
    }

    // ---- toasts ----

    public void showToast(int textRes) {
        ToastUtils.show(textRes);
    }

    public void showToast(String text) {
        ToastUtils.show(text);
    }

    public void showMessage(String text) {
        ToastUtils.show(text);
    }

    public void showMessageRes(int textRes) {
        ToastUtils.show(textRes);
    }

    public void showError(String text) {
        ToastUtils.show(text);
    }

    public void showErrorMessage(String text) {
        ToastUtils.show(text);
    }

    public void showHint(String text) {
        ToastUtils.show(text);
    }

    public void showHint(int textRes) {
        ToastUtils.show(textRes);
    }

    public void showHintRes(int textRes) {
        ToastUtils.show(textRes);
    }

    // ---- confirm dialog: OK posts data on the RxBus code ----

    public void showConfirmDialog(int code, String msg, String cancel, String ok, String data, boolean cancelable, int titleVisibility) {
        // Same finishing check as showLoading: no dialog on a closing screen.
        if (isFinishing()) return;
        ConfirmDialog2 dialog = new ConfirmDialog2(this, code, msg, cancel, ok, cancelable);
        dialog.setTitleVisibility(titleVisibility);
        dialog.setData(data);
        dialog.showDialog();
    }

    public void showDialog(int code, String msg, String cancel, String ok, String data, boolean cancelable, int titleVisibility) {
        showConfirmDialog(code, msg, cancel, ok, data, cancelable, titleVisibility);
    }

    public void showHintDialog(int code, String msg, String cancel, String ok, String data, boolean cancelable, int titleVisibility) {
        showConfirmDialog(code, msg, cancel, ok, data, cancelable, titleVisibility);
    }

    public void showPermissionDialog(int code, String msg, String cancel, String ok, String data, boolean cancelable, int titleVisibility) {
        showConfirmDialog(code, msg, cancel, ok, data, cancelable, titleVisibility);
    }

    // ---- status bar: the layout's own status-bar view takes the bar's height ----

    public void setStatusBar(boolean translucent, boolean lightMode, View statusBarView) {
        // Flags are only added, never cleared, so passing false leaves any earlier setting in
        // place.
        if (translucent) getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // setSystemUiVisibility replaces all system UI flags with this single light-status-bar
        // flag.
        if (lightMode) getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        if (statusBarView != null) {
            // The platform's status_bar_height dimen is looked up by name; if it is not found (id
            // 0) the view gets height 0.
            int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
            // A view that has not been added to a layout has null layout params, so statusBarView
            // must come from the inflated layout.
            ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
            params.height = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
            statusBarView.setLayoutParams(params);
        }
    }

    public void initStatusBar(boolean translucent, boolean lightMode, View statusBarView) {
        setStatusBar(translucent, lightMode, statusBarView);
    }

    public void setStatusBarView(boolean translucent, boolean lightMode, View statusBarView) {
        setStatusBar(translucent, lightMode, statusBarView);
    }

    // ---- lifecycle binding for Rx streams ----

    @NonNull
    @Override
    public Observable<ActivityEvent> lifecycle() {
        // hide() hands out a read-only view, so callers cannot push events into the subject.
        return lifecycle.hide();
    }

    @NonNull
    @Override
    public <T> LifecycleTransformer<T> bindUntilEvent(@NonNull ActivityEvent event) {
        // Uses the same subject that the lifecycle callbacks feed, so the stream ends when the
        // given event is emitted.
        return RxLifecycle.bindUntilEvent(lifecycle, event);
    }

    /** Streams bound to the screen end when it is destroyed. */
    @NonNull
    @Override
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        return bindUntilEvent(ActivityEvent.DESTROY);
    }
}
