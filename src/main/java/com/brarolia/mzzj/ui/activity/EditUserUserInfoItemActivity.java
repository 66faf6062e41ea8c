/*
 * Edits one profile field chosen by the type extra (1 name, 2 wx, 3 phone, 4 qq) and saves it
 * through UserInfoPresenter. On success it writes the value into the app-wide UserInfo and posts
 * RxBus event 61, so the profile screen reloads. initView creates the presenter and views.
 * bindClickListeners then reads the intent, sets the title, input filters and starting text, and
 * keeps the save button and clear icon in step with the input.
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
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.bean.UserInfo;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.presenter.UserInfoPresenter;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.ui.widget.PublicTitle;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ClipboardUtils;
import com.brarolia.mzzj.util.InputFilterUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class EditUserUserInfoItemActivity extends BaseActivity2 {

    ImageView clearIcon;
    TextView saveText;
    EditText inputEdit;
    PublicTitle titleBar;
    /**
     * Value passed in as the content extra; when that extra is absent the field starts empty.
     */
    String initialContent;
    /**
     * Stays 0 when the launcher sends no type: no title or filter is set, and save sends an empty
     * params map.
     */
    int inputType = 0;//1编辑昵称,2编辑微信号,3编辑手机号,4编辑qq
    private UserInfo userInfo;
    String prefectTag = "PrefectUserInfoPresenter";
    UserInfoPresenter prefectPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_user_userinfo_item;
    }

    @Override
    public void bindClickListeners() {
        ClickUtils.setClick(saveText, this);
        ClickUtils.setClick(titleBar.getLeftIv(), this);
        ClickUtils.setItemClick(clearIcon, this);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (inputEdit.getText().toString().trim().length() > 0) {
                    saveText.setEnabled(true);
                    saveText.setTextColor(getResources().getColor(R.color.color_ffffff));
                    ShapeUtils.setBackground(saveText, 0, 0, 2, R.color.color_ff7391);
                    clearIcon.setVisibility(View.VISIBLE);
                } else {
                    saveText.setEnabled(false);
                    saveText.setTextColor(getResources().getColor(R.color.color_ffffff));
                    ShapeUtils.setBackground(saveText, 0, 0, 2, R.color.color_50ff7391);
                    clearIcon.setVisibility(View.GONE);
                }
            }
        });
        // The watcher is attached before setText at the end, so that setText fires it and the
        // button state matches the passed content from the start.
        Intent intent = getIntent();
        inputType = intent.getIntExtra("type", 0);
        initialContent = intent.getStringExtra("content");
        if (inputType == 1) {
            //编辑昵称
            inputEdit.setSingleLine(true);
            titleBar.setTitleTv("昵称");
            // The nickname is capped at 20 characters.
            inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        } else if (inputType == 2) {
            //编辑微信号
            inputEdit.setSingleLine(true);
            titleBar.setTitleTv("微信号");
            char[] chars = getString(R.string.wx_limit).toCharArray();
            // The characters of R.string.wx_limit and the value 32 are passed to InputFilterUtils;
            // phone and qq below share the phone_limit characters and pass 11 and 12.
            InputFilterUtils.setFilter(inputEdit, 32, chars, 2, false);
        } else if (inputType == 3) {
            //编辑手机号
            inputEdit.setSingleLine(true);
            titleBar.setTitleTv("手机号");
            char[] chars = getString(R.string.phone_limit).toCharArray();
            InputFilterUtils.setFilter(inputEdit, 11, chars, 2, false);
        } else if (inputType == 4) {
            //编辑qq
            inputEdit.setSingleLine(true);
            titleBar.setTitleTv("QQ");
            char[] chars = getString(R.string.phone_limit).toCharArray();
            InputFilterUtils.setFilter(inputEdit, 12, chars, 2, false);
        }
        inputEdit.setText(initialContent);
    }

    @Override
    public void onViewClick(View view, Object data) {
        int id = view.getId();
        if (id == R.id.clear_iv) {
            inputEdit.setText("");
        } else if (id == R.id.public_title_left) {
            finish();
        } else if (id == R.id.save_tv) {
            //保存
            if (TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
                ToastUtils.show("请填写");
                return;
            }
            // Each request carries one key chosen by type: nickname, tel, wx or qq. The phone
            // value must also pass ClipboardUtils.isPhoneNumber before it is sent.
            Map<String, String> params = new HashMap<>();
            if (inputType == 1) {
                //编辑昵称
                params.put("nickname", inputEdit.getText().toString().trim());
            } else if (inputType == 3) {
                //编辑手机号
                if (!ClipboardUtils.isPhoneNumber(inputEdit.getText().toString().trim())) {
                    ToastUtils.show("手机号码格式不正确");
                    return;
                }
                params.put("tel", inputEdit.getText().toString().trim());
            } else if (inputType == 2) {
                //编辑微信号
                params.put("wx", inputEdit.getText().toString().trim());
            } else if (inputType == 4) {
                //编辑qq
                params.put("qq", inputEdit.getText().toString().trim());
            }
            // The response comes back to onDataLoaded under prefectTag.
            prefectPresenter.updateUserInfo(params);
        }
    }

    @Override
    protected int getTitleType() {
        return 0;
    }

    /**
     * The presenter is created in initView instead, so it exists before save can be tapped.
     */
    @Override
    public void initPresenter() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        prefectPresenter = new UserInfoPresenter(prefectTag, this);
        inputEdit = findViewById(R.id.et);
        clearIcon = findViewById(R.id.clear_iv);
        saveText = findViewById(R.id.save_tv);
        titleBar = findViewById(R.id.public_title_fl);
    }

    @Override
    public void onErrorMessage(String tag, String code, String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void onLoadError(String err) {

    }

    @Override
    public void onLoadStart(String tag) {

    }

    @Override
    public void onDataLoaded(String tag, Object rspData) {
        if (TextUtils.equals(prefectTag, tag)) {
            ToastUtils.show("保存成功");
            userInfo = AMTApplication.getUserInfo();
            if (inputType == 1) {
                //编辑昵称
                userInfo.setNickName(inputEdit.getText().toString().trim());
            } else if (inputType == 3) {
                //编辑手机号
                userInfo.setTel(inputEdit.getText().toString().trim());
            } else if (inputType == 2) {
                //编辑微信号
                userInfo.setWx(inputEdit.getText().toString().trim());
            }else if (inputType == 4) {
                //编辑qq
                userInfo.setQq(inputEdit.getText().toString().trim());
            }
            AMTApplication.setUserInfo(userInfo);
            RxBus.getDefault().post(61, "");// 刷新个人信息
            finish();
        }
    }
}
