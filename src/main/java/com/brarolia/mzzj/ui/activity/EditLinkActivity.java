/*
 * Form for adding or editing a named link. When a "bean" extra is present its name and url prefill
 * the fields and its id is sent with the save; otherwise a new link is saved. A combined stream of
 * the two fields enables the save button only while both are non-blank after trimming, and a clear
 * icon empties the name field. Saving goes through AddLinkPresenter; any success shows a toast,
 * posts code 183 on RxBus and closes, while the loading and error callbacks do nothing.
 */
package com.brarolia.mzzj.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.WsUrlSearchBean2;
import com.brarolia.mzzj.http.ResponseTransformer;
import com.brarolia.mzzj.presenter.AddLinkPresenter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.ui.rxbinding2.widget.RxTextView;
import com.brarolia.mzzj.ui.widget.PublicTitle;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

public class EditLinkActivity extends BaseActivity2 {
    PublicTitle titleBar;
    EditText nameEt, linkEt;
    TextView saveTv;
    LinearLayout contentRl;
    ImageView clearIv;
    WsUrlSearchBean2 linkBean;
    AddLinkPresenter linkPresenter;
    String addLinkTag = "AddLinkPresenter";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_link;
    }

    @Override
    protected int getTitleBarHeight() {
        return 0;
    }

    @Override
    public void onClick(View v, Object t) {
        switch (v.getId()) {
            case R.id.public_title_left:
                finish();
                break;
            case R.id.save_tv:
                // Both values are trimmed, and id is added only when an existing link is being
                // edited.
                Map<String, String> params = new HashMap<>();
                params.put("link_name", nameEt.getText().toString().trim());
                params.put("url", linkEt.getText().toString().trim());
                if (linkBean != null) {
                    params.put("id", linkBean.getId());
                }
                linkPresenter.saveLink(params);
                break;
            case R.id.clear_iv:
                // Only the name is cleared; the link field keeps its text.
                nameEt.setText("");
                break;
        }
    }

    @Override
    public void onLoading(String tag) {

    }

    @Override
    public void onLoaded(String tag) {

    }

    @Override
    public void onError(String tag, String errorCode, String msg) {

    }

    @Override
    public void onSuccess(String tag, Object result) {
        // Runs for any tag; addLinkTag is the only presenter tag in this activity.
        ToastUtils.show("保存成功");
        RxBus.getDefault().post(183, "");
        finish();
    }

    @Override
    public void readIntentData() {
        // Without the extra linkBean is null, which selects add mode here and in onClick.
        linkBean = (WsUrlSearchBean2) getIntent().getSerializableExtra("bean");
        if (linkBean != null) {
            titleBar.setTitleTv("编辑链接");
            nameEt.setText(linkBean.getLink_name());
            linkEt.setText(linkBean.getUrl());
        } else {
            titleBar.setTitleTv("添加链接");
        }
        linkPresenter = new AddLinkPresenter(addLinkTag, this);
    }

    @Override
    public void bindListeners() {
        ClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ClickUtils.setOnClick(saveTv, this);
        ClickUtils.setOnClick(clearIv, this);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        titleBar = (PublicTitle) findViewById(R.id.public_title_fl);
        nameEt = (EditText) findViewById(R.id.name_et);
        linkEt = (EditText) findViewById(R.id.link_et);
        saveTv = (TextView) findViewById(R.id.save_tv);
        clearIv = (ImageView) findViewById(R.id.clear_iv);
        contentRl = (LinearLayout) findViewById(R.id.content_rl);
        ShapeUtils.setShapeBackground(contentRl, 0.0F, 0, 6, R.color.color_ffffff);
        // combineLatest emits once both fields have produced a value, then again on each later
        // change to either.
        Observable.combineLatest(RxTextView.textChanges(nameEt),
                RxTextView.textChanges(linkEt),
                new BiFunction<CharSequence, CharSequence, Boolean>() {
                    @Override
                    public Boolean apply(CharSequence charSequence, CharSequence charSequence2) {
                        // The arguments are ignored and both fields are read directly; trimming
                        // means text made only of spaces does not enable saving.
                        return !TextUtils.isEmpty(nameEt.getText().toString().trim()) && !TextUtils.isEmpty(linkEt.getText().toString().trim());
                    }
                }).compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(new ResponseTransformer<Boolean>())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Boolean canSave) throws Exception {
                        // Enabled state, text color and fill change together: white text on
                        // color_07c785 when saving is allowed, color_20000000 text on color_f2f2f2
                        // otherwise.
                        if (canSave) {
                            saveTv.setEnabled(true);
                            saveTv.setTextColor(getResources().getColor(R.color.color_ffffff));
                            ShapeUtils.setShapeBackground(saveTv, 0.0F, 0, 6, R.color.color_07c785);
                        } else {
                            saveTv.setEnabled(false);
                            saveTv.setTextColor(getResources().getColor(R.color.color_20000000));
                            ShapeUtils.setShapeBackground(saveTv, 0.0F, 0, 6, R.color.color_f2f2f2);
                        }
                    }
                });
        nameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // INVISIBLE hides the clear icon but keeps its space, so the row does not shift as
                // text appears.
                if (s.toString().length() > 0) {
                    clearIv.setVisibility(View.VISIBLE);
                } else {
                    clearIv.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
