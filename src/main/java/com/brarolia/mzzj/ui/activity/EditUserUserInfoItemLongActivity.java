/*
 * Edits the user's signature, prefilled from the "content" intent extra and capped at 500
 * characters. initView creates the presenter and finds the views. initListener binds the save and
 * back clicks and attaches a watcher that keeps the counter and save button in step with the
 * trimmed text; only then does it set the length filter and the prefilled text. Save sends the
 * trimmed text under the key "sign". A reply carrying this screen's tag copies the same text into
 * the cached user info, posts event 61 and closes the screen.
 */
package com.brarolia.mzzj.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.bean.UserInfo;
import com.brarolia.mzzj.presenter.PrefectUserInfoPresenter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.ui.widget.PublicTitle;

import java.util.HashMap;
import java.util.Map;

public class EditUserUserInfoItemLongActivity extends BaseActivity2{

    /**
     * Passed to the presenter and matched in onSuccess, so only replies to the signature update
     * are acted on there.
     */
    String presenterTag = "PrefectUserInfoPresenter";

    EditText signEt;
    TextView numTv;
    TextView saveTv;
    PublicTitle titleBar;

    PrefectUserInfoPresenter presenter;

    String content;//签名的内容，提前带过来

    private UserInfo userInfo; // 用户的信息

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_user_userinfo_long_item;
    }

    @Override
    protected int getTitleBarMode() {
        return 0;
    }

    @Override
    public void onClick(View v, Object o) {
        int id = v.getId();
        if (id == R.id.save_tv) {
            // Text made only of spaces counts as empty here, the same test the watcher uses to
            // disable the button.
            if (TextUtils.isEmpty(signEt.getText().toString().trim())) {
                ToastUtils.show("请填写");
                return;
            }
            Map<String, String> map = new HashMap<>();
            map.put("sign", signEt.getText().toString().trim());
            presenter.updateSign(map);
        } else if (id == R.id.public_title_left) {
            finish();
        }
    }

    @Override
    public void onError(String tag, String errorCode, String message) {
        // Every error is shown as a toast, whatever the tag.
        ToastUtils.show(message);
    }

    @Override
    public void onSuccess(String tag, Object data) {
        if (TextUtils.equals(presenterTag,tag)) {
            ToastUtils.show("保存成功");
            // 刷新用户的信息，保存在本地
            userInfo = AMTApplication.getUserInfo();
            userInfo.setSign(signEt.getText().toString().trim());
            AMTApplication.saveUserInfo(userInfo);
            RxBus.getDefault().post(61,"");// 更新完成个人信息
            finish();
        }
    }

    @Override
    public void onStart(String tag) {

    }

    @Override
    public void onEnd(String tag) {

    }

    @Override
    public void initListener() {
        // 注册点击事件
        ClickUtils.bindClick(saveTv,this);
        ClickUtils.bindClick(titleBar.getLeftIv(), this);
        // 添加监听事件
        signEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // The counter counts trimmed characters, so "  ab " shows "2/500". The filter caps
                // the raw text at 500, so the count never passes 500.
                numTv.setText(signEt.getText().toString().trim().length() + "/500");
                if (signEt.getText().toString().trim().length()>0) {  // 输入框里有内容
                    saveTv.setEnabled(true);
                    saveTv.setTextColor(getResources().getColor(R.color.color_ffffff));
                    // Both states keep white text; only the enabled flag and the background colour
                    // change.
                    ShapeUtils.setShape(saveTv, 0, 0, 2, R.color.color_ff7391);
                } else {  // 输入框里没有内容
                    saveTv.setEnabled(false);
                    saveTv.setTextColor(getResources().getColor(R.color.color_ffffff));
                    ShapeUtils.setShape(saveTv, 0, 0, 2, R.color.color_50ff7391);
                }

            }
        });
        // 获取到内容，并设置提前写到内容
        content = getIntent().getStringExtra("content");
        titleBar.setTitleTv("签名");
        // Set before the prefilled text, so a longer prefill is cut to 500 characters by the
        // filter when setText runs.
        InputFilter[] filters = {new InputFilter.LengthFilter(500)};
        signEt.setFilters(filters);
        // Runs after the watcher is attached, so the counter and save button reflect the prefilled
        // text from the start.
        signEt.setText(content);

    }

    @Override
    public void initData() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // 初始化1
        presenter = new PrefectUserInfoPresenter(presenterTag,this);
        signEt = (EditText) findViewById(R.id.et);
        numTv = (TextView) findViewById(R.id.num_tv);
        saveTv = (TextView) findViewById(R.id.save_tv);
        titleBar = (PublicTitle) findViewById(R.id.public_title_fl);
    }


}
