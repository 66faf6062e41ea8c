/*
 * Collects a chat ID and a phone number, and enables the submit button only while both pass the
 * ClipboardUtils checks. initView finds the views, sets the button disabled and registers this
 * screen with RxBus. initListener binds the clicks, the clear-icon watchers and the combined
 * validity stream. initData reads the "type" extra and builds the presenter. When the presenter
 * reports a result, this screen opens ApplySucActivity with the same type and closes; an error
 * only shows its message. An RxBus event with code 26 launches the external app named in copyWX,
 * or shows a hint if it is not installed.
 */
package com.brarolia.mzzj.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.brarolia.mzzj.R;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.http.ResponseTransformer;
import com.brarolia.mzzj.presenter.ApplyGoodsPresenter;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.rxbinding2.widget.RxTextView;
import com.brarolia.mzzj.ui.widget.PublicTitle;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ClipboardUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.util.WxUtils;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

/*
* 申请成为商家详情的页面
*/
public class ApplyGoodsActivity extends BaseActivity2 {
    PublicTitle titleBar;
    EditText wxEdit, phoneEdit;
    TextView submitTv;
    ImageView phoneClearIv;
    ImageView wxClearIv;
    ApplyGoodsPresenter presenter;

    /**
     * Tag handed to the presenter; onResult does not compare it, so any result it delivers counts
     * as a successful submission.
     */
    String presenterTag = "ApplyGoodsPresenter";

    /**
     * Comes from the "type" extra and defaults to 1; it decides whether submit sends anything and
     * is forwarded to the success screen.
     */
    int applyType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_goods;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    public void onClick(View v, Object o) {
        // Clicks arrive here for the four views bound through ClickUtils in initListener, and are
        // dispatched by view id.
        int id = v.getId();
        if (id == R.id.public_title_left) {
            finish();
        } else if (id == R.id.sub_tv) {
            // Submit re-checks the fields with trimmed text, the phone with all spaces removed. The
            // first failing check shows its toast and stops.
            if (TextUtils.isEmpty(wxEdit.getText().toString().trim())) {
                ToastUtils.showToast("请输入您的微信号");
                return;
            }
            if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                ToastUtils.showToast("请输入您的手机号码");
                return;
            }
            // Spaces are stripped before the format check, so "138 0013 8000" is checked as
            // "13800138000"; the same stripped value is what gets submitted.
            if (!ClipboardUtils.isMobile(phoneEdit.getText().toString().replaceAll(" ", ""))) {
                ToastUtils.showToast("手机号码格式不正确");
                return;
            }
            // With any type other than 1 the checks still run but no request is sent and the
            // screen stays open.
            if (applyType == 1) { //申请商家
                presenter.submitApply(wxEdit.getText().toString().trim(), phoneEdit.getText().toString().replaceAll(" ", ""));
            }
        } else if (id == R.id.phone_clear) {
            // Clearing the text fires the watcher below, which hides this icon, and the combined
            // stream re-runs, which disables submit.
            phoneEdit.setText("");
        } else if (id == R.id.wx_clear) {
            wxEdit.setText("");
        }
    }

    /**
     * Handled on the main thread for bus code 26; the String payload is not read, and the launcher
     * intent is built only after the install check passes.
     */
    @RxSubscribe(code = 26, observeOnThread = EventThread.MAIN)
    public void copyWX(String result) {
        //打开微信
        if (WxUtils.isWxInstalled(this)) {
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Starts the external launcher activity in its own task instead of this app's task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        } else {
            ToastUtils.showToastRes(R.string.install_wx_hint);
        }
    }

    @Override
    public void hideLoading(String tag) {
        dismissLoadingDialog();
    }

    @Override
    public void showLoading(String tag) {
        showLoadingDialog(R.string.loading_hint, true);
    }

    @Override
    public void onError(String tag, String msgCode, String errorMsg) {
        ToastUtils.showToast(errorMsg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView so the bus stops delivering events to a
        // destroyed activity.
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void onResult(String tag, Object o) {
        // The type is passed on so the success screen can pick its message; finish() removes this
        // form from the back stack.
        Intent intent = new Intent(this, ApplySucActivity.class);
        intent.putExtra("type", applyType);
        startActivity(intent);
        finish();
    }

    @Override
    public void initData() {
        // A missing extra falls back to 1, the only type that submits.
        applyType = getIntent().getIntExtra("type", 1);
        presenter = new ApplyGoodsPresenter(presenterTag, this);
    }

    @Override
    public void initListener() {
        ClickUtils.bindClick(titleBar.getLeftIv(), this);
        ClickUtils.bindClick(submitTv, this);
        ClickUtils.bindClick(phoneClearIv, this);
        ClickUtils.bindClick(wxClearIv, this);

        // Each clear icon is visible only while its field holds at least one character, including
        // spaces.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    phoneClearIv.setVisibility(View.VISIBLE);
                } else {
                    phoneClearIv.setVisibility(View.GONE);
                }
            }
        });

        wxEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    wxClearIv.setVisibility(View.VISIBLE);
                } else {
                    wxClearIv.setVisibility(View.GONE);
                }
            }
        });

        // combineLatest pairs the latest text of both fields and recomputes on every change to
        // either one. The phone has its spaces stripped, but the chat ID is checked untrimmed
        // here, while submit trims it.
        Observable.combineLatest(RxTextView.textChanges(phoneEdit), RxTextView.textChanges(wxEdit), new BiFunction<CharSequence, CharSequence, Boolean>() {
            @Override
            public Boolean apply(CharSequence phone, CharSequence wxId) throws Exception {
                return ClipboardUtils.isMobile(phone.toString().replaceAll(" ", "")) && ClipboardUtils.isWxId(wxId.toString());
            }
        }).compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(new ResponseTransformer<Boolean>())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean canSubmit) throws Exception {
                        // The button's enabled state and its background color change together: the
                        // full color when the form is valid, the faded color otherwise.
                        if (canSubmit) {
                            submitTv.setEnabled(true);
                            ShapeUtils.setShapeBackground(submitTv, 0.0F, 0, 2, R.color.color_ff6060);
                        } else {
                            submitTv.setEnabled(false);
                            ShapeUtils.setShapeBackground(submitTv, 0.0F, 0, 2, R.color.color_50ff6060);
                        }
                    }
                });
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        RxBus.getDefault().register(this);
        titleBar = findViewById(R.id.public_title_fl);
        titleBar.initTitle();
        wxEdit = findViewById(R.id.wx_et);
        phoneEdit = findViewById(R.id.phone_et);
        submitTv = findViewById(R.id.sub_tv);
        phoneClearIv = findViewById(R.id.phone_clear);
        wxClearIv = findViewById(R.id.wx_clear);

        // Starts disabled with the faded background, so the button stays off until the combined
        // check first reports true.
        submitTv.setEnabled(false);
        ShapeUtils.setShapeBackground(submitTv, 0.0F, 0, 2, R.color.color_50ff6060);

        // Removes any padding the title bar layout sets.
        titleBar.setPadding(0, 0, 0, 0);
    }
}
