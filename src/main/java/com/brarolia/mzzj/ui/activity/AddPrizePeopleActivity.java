/*
 * Screen for creating or editing a prize initiator account, either WeChat or QQ, with optional
 * copy text and a live preview card that mirrors the typed values. initView binds and styles the
 * views with WeChat preselected. initData reads an optional "people" extra, which switches the
 * screen into edit mode and prefills it, then creates both presenters. initListener wires the text
 * watchers and click handlers. On save, onViewClick builds a parameter map and hands it to the add
 * or the edit presenter, and their results come back through onSuccess and onError, routed by
 * presenter tag.
 */
package com.brarolia.mzzj.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.PrizePeople;
import com.brarolia.mzzj.presenter.AddPrizePeoplePresenter;
import com.brarolia.mzzj.presenter.EditPrizePeoplePresenter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.util.DensityUtil;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.util.InputFilterUtils;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.ui.widget.PublicTitle;

import java.util.HashMap;
import java.util.Map;

public class AddPrizePeopleActivity extends BaseActivity2 {
    PublicTitle titleBar;
    TextView wxTv;
    TextView qqTv;
    TextView contentTv;
    EditText contentEt;
    TextView numTitleTv;
    TextView numTv;
    EditText numEt;
    TextView copyTv;
    ImageView avatarIv;

    /**
     * Only one of the two presenters is used per screen: editPresenter when people is non-null,
     * addPresenter otherwise.
     */
    AddPrizePeoplePresenter addPresenter;
    EditPrizePeoplePresenter editPresenter;
    /**
     * These tags are passed to the presenters and compared in onSuccess to decide which
     * confirmation toast to show, so each must stay distinct and match what the presenter reports
     * back as id.
     */
    String addPresenterTag = "AddPrizePeoplePresenter";
    String editPresenterTag = "EditPrizePeoplePresenter";

    /**
     * 账户类型：1 微信，2 QQ
     */
    int accountType = 1;


    @Override
    protected int getExtraLayoutId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_prize_people;
    }

    /**
     * Null means add mode; non-null means edit mode, and its id is sent with the save request.
     */
    PrizePeople people;

    /**
     * Reads the view fields assigned in initView, so those views must already be bound when this
     * runs.
     */
    @Override
    public void initData() {
        people = (PrizePeople) getIntent().getSerializableExtra("people");
        if (people != null) {
            // In edit mode an account already exists, so the save button starts enabled and red
            // instead of the grey look set in initView.
            titleBar.getRightTv().setTextColor(getResources().getColor(R.color.color_ffffff));
            ShapeUtils.setRoundBackground(titleBar.getRightTv(), 0, 0, 3, R.color.color_f44c4c);
            titleBar.getRightTv().setEnabled(true);
            // The stored type uses the opposite numbering from the local accountType: stored 2
            // means WeChat (local 1), and any other stored value is treated as QQ (local 2).
            if (people.getType() == 2) {
                //微信
                ShapeUtils.setRoundBackground(copyTv, 0, 0, 15, R.color.color_09bb07);
                numEt.setText(people.getAccount());
                numTv.setText(people.getAccount());
                // With no saved copy text, the preview shows the default prompt and contentEt is
                // left empty, so the prompt is never submitted as copywriting.
                if (TextUtils.isEmpty(people.getCopywriting())) {
                    contentTv.setText("点击按钮一键复制");
                } else {
                    contentTv.setText(people.getCopywriting());
                    contentEt.setText(people.getCopywriting());
                }
                avatarIv.setImageResource(R.mipmap.wx_people_s);
                numTitleTv.setText("微信号");
                accountType = 1;
                ShapeUtils.setCornerBackground(wxTv, 0, 0, 2, 0, 0, 2, R.color.color_f44c4c);
                ShapeUtils.setCornerBackground(qqTv, 1, R.color.color_d2d2d2, 0, 2, 2, 0, 0);
                wxTv.setTextColor(getResources().getColor(R.color.color_ffffff));
                qqTv.setTextColor(getResources().getColor(R.color.color_444444));

                // Reapplies the input restriction built from the wx_limit string resource, the
                // same call initView and the WeChat tab make.
                char[] wx_limit = (getString(R.string.wx_limit)).toCharArray();
                InputFilterUtils.setInputLimit(numEt, 32, wx_limit, 2, false);
            } else {
                //QQ
                ShapeUtils.setRoundBackground(copyTv, 0, 0, 15, R.color.color_00baff);
                numEt.setText(people.getAccount());
                numTv.setText(people.getAccount());
                if (TextUtils.isEmpty(people.getCopywriting())) {
                    contentTv.setText("点击按钮一键复制");
                } else {
                    contentEt.setText(people.getCopywriting());
                    contentTv.setText(people.getCopywriting());
                }
                avatarIv.setImageResource(R.mipmap.qq_people_s);
                numTitleTv.setText("QQ号");
                accountType = 2;
                ShapeUtils.setCornerBackground(qqTv, 0, 0, 0, 2, 2, 0, R.color.color_f44c4c);
                ShapeUtils.setCornerBackground(wxTv, 1, R.color.color_d2d2d2, 2, 0, 0, 2, 0);
                wxTv.setTextColor(getResources().getColor(R.color.color_444444));
                qqTv.setTextColor(getResources().getColor(R.color.color_ffffff));
            }
        }

        // Presenters are built after the prefill, each with its own tag and this activity as
        // callback target.
        addPresenter = new AddPrizePeoplePresenter(addPresenterTag, this);
        editPresenter = new EditPrizePeoplePresenter(editPresenterTag, this);
    }

    @Override
    public void initListener() {
        ClickUtils.setClickListener(titleBar.getLeftIv(), this);
        ClickUtils.setClickListener(titleBar.getRightTv(), this);
        ClickUtils.setTabClickListener(wxTv, this);
        ClickUtils.setTabClickListener(qqTv, this);
        numEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit mirrors the trimmed account into the preview; an empty field leaves
                // the preview blank rather than showing the placeholder text used elsewhere.
                numTv.setText(numEt.getText().toString().trim());
                // Empty input greys out and disables the save button; any non-blank text
                // re-enables it in red. Whitespace-only input counts as empty because of the trim.
                if (TextUtils.isEmpty(numEt.getText().toString().trim())) {
                    titleBar.getRightTv().setTextColor(getResources().getColor(R.color.color_9c9c9c));
                    ShapeUtils.setRoundBackground(titleBar.getRightTv(), 0, 0, 3, R.color.color_ededed);
                    titleBar.getRightTv().setEnabled(false);
                } else {
                    titleBar.getRightTv().setTextColor(getResources().getColor(R.color.color_ffffff));
                    ShapeUtils.setRoundBackground(titleBar.getRightTv(), 0, 0, 3, R.color.color_f44c4c);
                    titleBar.getRightTv().setEnabled(true);
                }
            }
        });
        contentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the preview copy text in sync; clearing the field leaves the preview empty
                // until the next tab switch restores the default prompt.
                contentTv.setText(contentEt.getText().toString().trim());
            }
        });
    }

    @Override
    public void onViewClick(View view, Object o) {
        int i = view.getId();
        if (i == R.id.public_title_left) {
            finish();
        } else if (i == R.id.public_title_right) {
            // Save re-checks for an empty account even though the watcher disables the button, and
            // names the missing field by the selected tab.
            if (TextUtils.isEmpty(numEt.getText().toString().trim())) {
                if (accountType == 1) {
                    ToastUtils.showToast("请输入微信号");
                } else {
                    ToastUtils.showToast("请输入QQ号");
                }
                return;
            }
            Map<String, String> params = new HashMap<>();
            // Converts the local type back to the stored numbering. Example: WeChat selected
            // (accountType 1) with account "abc" and no copy text gives {type: "2", account:
            // "abc"}. copywriting is added only when non-blank.
            params.put("type", accountType == 1 ? "2" : "1");
            params.put("account", numEt.getText().toString().trim());
            if (!TextUtils.isEmpty(contentEt.getText().toString().trim())) {
                params.put("copywriting", contentEt.getText().toString().trim());
            }

            // The id is added only when editing, and its presence decides which presenter receives
            // the request.
            if (people != null) {
                params.put("id", people.getId());
                editPresenter.editPrizePeople(params);
            } else {
                addPresenter.addPrizePeople(params);
            }

        } else if (i == R.id.wx_tv) {
            // Tapping the already-selected tab returns early, so the preview and styles are not
            // rebuilt needlessly.
            if (accountType == 1) {
                return;
            }
            ShapeUtils.setRoundBackground(copyTv, 0, 0, 15, R.color.color_09bb07);
            // Switching tabs keeps the typed account and copy text, and only swaps the
            // placeholder, hint, avatar, colors and tab highlight.
            if (TextUtils.isEmpty(numEt.getText().toString().trim())) {
                numTv.setText("此处显示微信号");
            } else {
                numTv.setText(numEt.getText().toString().trim());
            }
            numEt.setHint("请输入微信号");
            if (TextUtils.isEmpty(contentEt.getText().toString().trim())) {
                contentTv.setText("点击按钮一键复制");
            } else {
                contentTv.setText(contentEt.getText().toString().trim());
            }
            avatarIv.setImageResource(R.mipmap.wx_people_s);
            numTitleTv.setText("微信号");
            accountType = 1;
            ShapeUtils.setCornerBackground(wxTv, 0, 0, 2, 0, 0, 2, R.color.color_f44c4c);
            ShapeUtils.setCornerBackground(qqTv, 1, R.color.color_d2d2d2, 0, 2, 2, 0, 0);
            wxTv.setTextColor(getResources().getColor(R.color.color_ffffff));
            qqTv.setTextColor(getResources().getColor(R.color.color_444444));

            char[] wx_limit = (getString(R.string.wx_limit)).toCharArray();
            InputFilterUtils.setInputLimit(numEt, 32, wx_limit, 2, false);
        } else if (i == R.id.qq_tv) {
            // Mirror of the WeChat branch for QQ; it sets accountType to 2 and restyles the tabs
            // the other way round.
            if (accountType == 2) {
                return;
            }
            ShapeUtils.setRoundBackground(copyTv, 0, 0, 15, R.color.color_00baff);
            if (TextUtils.isEmpty(numEt.getText().toString().trim())) {
                numTv.setText("此处显示QQ号");
            } else {
                numTv.setText(numEt.getText().toString().trim());
            }
            numEt.setHint("请输入QQ号");
            if (TextUtils.isEmpty(contentEt.getText().toString().trim())) {
                contentTv.setText("点击按钮一键复制");
            } else {
                contentTv.setText(contentEt.getText().toString().trim());
            }
            avatarIv.setImageResource(R.mipmap.qq_people_s);
            numTitleTv.setText("QQ号");
            accountType = 2;
            ShapeUtils.setCornerBackground(qqTv, 0, 0, 0, 2, 2, 0, R.color.color_f44c4c);
            ShapeUtils.setCornerBackground(wxTv, 1, R.color.color_d2d2d2, 2, 0, 0, 2, 0);
            wxTv.setTextColor(getResources().getColor(R.color.color_444444));
            qqTv.setTextColor(getResources().getColor(R.color.color_ffffff));
        }
    }

    @Override
    public void onStart(String id) {

    }

    /**
     * Both presenters report success here. After the toast, event code 254 is posted on the
     * default RxBus with an empty payload, and the screen closes.
     */
    @Override
    public void onSuccess(String id, Object data) {
        if (TextUtils.equals(addPresenterTag, id)) {
            ToastUtils.showToast("添加成功");
        } else if (TextUtils.equals(editPresenterTag, id)) {
            ToastUtils.showToast("修改成功");
        }
        RxBus.getDefault().post(254, "");
        finish();
    }

    /**
     * Failures only show the server message and keep the screen open, so the entered values stay
     * for another save attempt.
     */
    @Override
    public void onError(String id, String code, String message) {
        ToastUtils.showToast(message);
    }

    @Override
    public void onFinish(String id) {

    }

    /**
     * Binds every view field and applies the default WeChat-selected look that matches the initial
     * accountType of 1; initData may override it afterwards in edit mode.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = (PublicTitle) findViewById(R.id.public_title_fl);
        wxTv = (TextView) findViewById(R.id.wx_tv);
        qqTv = (TextView) findViewById(R.id.qq_tv);
        contentTv = (TextView) findViewById(R.id.content_tv);
        contentEt = (EditText) findViewById(R.id.content_et);
        numTitleTv = (TextView) findViewById(R.id.num_title_tv);
        numTv = (TextView) findViewById(R.id.num_tv);
        numEt = (EditText) findViewById(R.id.num_et);
        copyTv = (TextView) findViewById(R.id.copy_tv);
        avatarIv = (ImageView) findViewById(R.id.iv);
        titleBar.setTitleTv("设置发起人");
        titleBar.setLeftIcon(0, 0);
        titleBar.setLeftText(0, "取消");
        titleBar.getLeftIv().setTextColor(getResources().getColor(R.color.color_222222));
        titleBar.getLeftIv().setTextSize(14);
        titleBar.getLeftIv().setPadding(DensityUtil.dp2px(15), 0, DensityUtil.dp2px(15), 0);
        titleBar.setRightText(0, "保存");
        titleBar.getRightTv().setTextSize(13);
        // The button is left enabled but drawn grey here; the number watcher and initData are what
        // later switch between the enabled red and disabled grey states.
        titleBar.getRightTv().setEnabled(true);
        titleBar.getRightTv().setTextColor(getResources().getColor(R.color.color_9c9c9c));
        titleBar.getRightTv().setPadding(DensityUtil.dp2px(14), DensityUtil.dp2px(8), DensityUtil.dp2px(14), DensityUtil.dp2px(8));
        titleBar.applyStyle();
        ShapeUtils.setCornerBackground(wxTv, 0, 0, 2, 0, 0, 2, R.color.color_f44c4c);
        ShapeUtils.setCornerBackground(qqTv, 1, R.color.color_d2d2d2, 0, 2, 2, 0, 0);
        wxTv.setTextColor(getResources().getColor(R.color.color_ffffff));
        qqTv.setTextColor(getResources().getColor(R.color.color_444444));

        // The fields are normally empty at this point, so the preview usually starts with the
        // WeChat placeholder and the default copy prompt.
        if (TextUtils.isEmpty(numEt.getText().toString().trim())) {
            numTv.setText("此处显示微信号");
        } else {
            numTv.setText(numEt.getText().toString().trim());
        }
        if (TextUtils.isEmpty(contentEt.getText().toString().trim())) {
            contentTv.setText("点击按钮一键复制");
        } else {
            contentTv.setText(contentEt.getText().toString().trim());
        }
        avatarIv.setImageResource(R.mipmap.wx_people_s);
        ShapeUtils.setRoundBackground(copyTv, 0, 0, 15, R.color.color_09bb07);

        // Sets up the initial account input restriction for the default WeChat tab, using the same
        // arguments as the later WeChat branches.
        char[] wx_limit = (getString(R.string.wx_limit)).toCharArray();
        InputFilterUtils.setInputLimit(numEt, 32, wx_limit, 2, false);
    }
}
