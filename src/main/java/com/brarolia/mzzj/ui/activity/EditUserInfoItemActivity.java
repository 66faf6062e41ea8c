/*
 * Edits one profile field, chosen by the "type" extra (1 nickname, 2 phone, 3 WeChat, 4 QQ, 5
 * signature) and prefilled from the "content" extra. initListeners sets the title, input limits
 * and starting text for that type. A watcher enables the title bar's save button only while the
 * trimmed text is non-empty. Saving sends a one-key map through UserInfoItemPresenter. When a
 * reply tagged "prefect" arrives, the same field is copied into the AMTApplication profile, RxBus
 * code 160 is posted and the screen closes.
 */
package com.brarolia.mzzj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.bean.UserInfo;
import com.brarolia.mzzj.presenter.UserInfoItemPresenter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.util.ClipboardUtils;
import com.brarolia.mzzj.util.DensityUtil;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.util.InputFilterUtils;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.ui.widget.PublicTitle;

import java.util.HashMap;
import java.util.Map;

public class EditUserInfoItemActivity extends BaseActivity2 {

    PublicTitle titleBar;
    EditText contentEt;
    ImageView clearIv;
    private UserInfo userInfo;
    /**
     * Tag given to UserInfoItemPresenter and matched in onRequestSuccess to recognise the save
     * reply.
     */
    String prefectTag = "prefect";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_userinfo_item;
    }

    @Override
    protected int getHeaderLayoutId() {
        return 0;
    }

    @Override
    public void onRequestStart(String tag) {

    }

    @Override
    public void onRequestFinished(String tag) {

    }

    @Override
    public void onRequestFailed(String tag, String code, String msg) {
        // Failures only show the message; the text stays in place so the user can retry.
        ToastUtils.show(msg);
    }

    @Override
    public void onRequestSuccess(String tag, Object o) {
        //保存
        if (TextUtils.equals(prefectTag, tag)) {
            ToastUtils.show("保存成功");
            // Rereads the stored profile and patches only the field that matches inputType, using
            // the text still in contentEt rather than the reply object. With type 0 no field is
            // set, but the profile is still stored and the event is still posted.
            userInfo = AMTApplication.getUserInfo();
            switch (inputType) {
                default:
                    break;
                case USER_NAME:
                    userInfo.setMerchant_nickname(contentEt.getText().toString().trim());
                    break;
                case PHONE:
                    userInfo.setMerchant_tel(contentEt.getText().toString().trim());
                    break;
                case WX:
                    userInfo.setMerchant_wx(contentEt.getText().toString().trim());
                    break;
                case QQ:
                    userInfo.setMerchant_qq(contentEt.getText().toString().trim());
                    break;
                case SIGN:
                    userInfo.setMerchant_sign(contentEt.getText().toString().trim());
                    break;
            }
            AMTApplication.setUserInfo(userInfo);
            // Code 160 tells subscribers that the stored profile changed.
            RxBus.getDefault().post(160, "");
            finish();
        }
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initListeners() {

        ClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ClickUtils.setOnClick(titleBar.getRightTv(), this);
        ClickUtils.setOnClick(clearIv, this);
        // The watcher is attached before the setText at the end of this method, so the initial
        // content already runs it and sets the save button and clear icon. Text of only spaces
        // counts as empty.
        contentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (contentEt.getText().toString().trim().length() > 0) {
                    titleBar.getRightTv().setEnabled(true);
                    titleBar.getRightTv().setTextColor(getResources().getColor(R.color.color_ffffff));
                    ShapeUtils.setShape(titleBar.getRightTv(), 0, 0, 3, R.color.color_f44c4c);
                    // The signature editor never shows the clear icon, in line with the GONE set
                    // in its setup case.
                    if (inputType != SIGN) {
                        clearIv.setVisibility(View.VISIBLE);
                    }
                } else {
                    titleBar.getRightTv().setEnabled(false);
                    titleBar.getRightTv().setTextColor(getResources().getColor(R.color.color_ababab));
                    ShapeUtils.setShape(titleBar.getRightTv(), 0, 0, 3, R.color.color_dfdfdf);
                    clearIv.setVisibility(View.GONE);
                }
            }
        });
        Intent intent = getIntent();
        // A missing "type" gives 0, which matches no case and keeps the default input settings. A
        // missing "content" gives null, which setText shows as an empty field.
        inputType = intent.getIntExtra("type", 0);
        initialContent = intent.getStringExtra("content");
        switch (inputType) {
            default:
                break;
            case USER_NAME:
                contentEt.setSingleLine(true);
                titleBar.setTitleTv("昵称");
                // setFilters replaces the field's filters and limits the nickname to 20
                // characters.
                InputFilter[] filters = {new InputFilter.LengthFilter(20)};
                contentEt.setFilters(filters);
                break;
            case PHONE:
                contentEt.setSingleLine(true);
                titleBar.setTitleTv("联系电话");
                char[] phoneChars = getString(R.string.phone_limit).toCharArray();
                // Phone input allows at most 11 characters from the phone_limit set.
                InputFilterUtils.setInputFilter(contentEt, 11, phoneChars, 2, false);
                break;
            case WX:
                contentEt.setSingleLine(true);
                titleBar.setTitleTv("微信号");
                char[] wx = getString(R.string.wx_limit).toCharArray();
                InputFilterUtils.setInputFilter(contentEt, 32, wx, 2, false);
                break;
            case QQ:
                contentEt.setSingleLine(true);
                titleBar.setTitleTv("QQ号");
                char[] qq = getString(R.string.phone_limit).toCharArray();
                // QQ reuses the phone_limit character set but allows up to 12 characters.
                InputFilterUtils.setInputFilter(contentEt, 12, qq, 2, false);
                break;
            case SIGN:
                titleBar.setTitleTv("签名");
                clearIv.setVisibility(View.GONE);
                // The signature is multi-line, at least three lines tall and capped at 100
                // characters.
                contentEt.setMinLines(3);
                InputFilter[] filters2 = {new InputFilter.LengthFilter(100)};
                contentEt.setFilters(filters2);
                break;
        }
        contentEt.setText(initialContent);
    }

    String initialContent;
    /**
     * Values of the "type" extra; 0, the default of inputType, matches none of them.
     */
    static final int USER_NAME = 1;
    static final int PHONE = 2;
    static final int WX = 3;
    static final int QQ = 4;
    static final int SIGN = 5;
    int inputType = 0;

    @Override
    public void initView(Bundle savedInstanceState) {
        // initListeners uses titleBar and contentEt, which are found here, so this must run before
        // it.
        presenter = new UserInfoItemPresenter(prefectTag, this);
        titleBar = (PublicTitle) findViewById(R.id.public_title_fl);
        contentEt = (EditText) findViewById(R.id.et);
        clearIv = (ImageView) findViewById(R.id.clear_iv);
        titleBar.getRightTv().setText("保存");
        titleBar.getRightTv().setTextSize(13);
        titleBar.getRightTv().setPadding(DensityUtil.dp2px(12), DensityUtil.dp2px(6), DensityUtil.dp2px(12), DensityUtil.dp2px(6));
    }

    UserInfoItemPresenter presenter;

    @Override
    public void onClick(View v, Object param) {
        switch (v.getId()) {
            case R.id.public_title_left:
                finish();
                break;
            case R.id.public_title_right:
                // Input of only spaces is rejected before any type-specific check.
                if (TextUtils.isEmpty(contentEt.getText().toString().trim())) {
                    ToastUtils.show("请填写");
                    break;
                }
                Map<String, String> params = new HashMap<>();
                if (inputType == USER_NAME) {
                    params.put("nickname", contentEt.getText().toString().trim());
                } else if (inputType == PHONE) {
                    // Phone input must also pass isPhoneNumber; otherwise the break exits without
                    // sending a request.
                    boolean isPhone = ClipboardUtils.isPhoneNumber(contentEt.getText().toString().trim());
                    if (!isPhone) {
                        ToastUtils.show("手机号码格式不正确");
                        break;
                    } else {
                        params.put("tel", contentEt.getText().toString().trim());
                    }
                } else if (inputType == WX) {
                    params.put("wx", contentEt.getText().toString().trim());
                } else if (inputType == QQ) {
                    params.put("qq", contentEt.getText().toString().trim());
                } else if (inputType == SIGN) {
                    params.put("sign", contentEt.getText().toString().trim());
                }
                // For an inputType outside 1 to 5, the map stays empty and is still sent.
                presenter.updateUserInfo(params);
                break;
            case R.id.clear_iv:
                // Clearing fires the watcher, which disables save and hides this icon.
                contentEt.setText("");
                break;
        }
    }
}
