/*
 * Holds the category being edited, or null for a new one, and on save hands the trimmed name and
 * that category's id (null when new) to AddFenLeiPresenter. The presenter answers through
 * onRequestSuccess or onRequestError. The first toasts, posts on RxBus and closes; the second only
 * toasts, so the name can be changed and saved again.
 */
package com.brarolia.mzzj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.FenLei;
import com.brarolia.mzzj.presenter.AddFenLeiPresenter;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.ui.widget.PublicTitle;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.view.base.BaseActivity2;

/**
 * Adds a category of the merchant's posts, or with the extra "fenlei" (from FenLeiManagerActivity)
 * renames it; saving tells the category list (RxBus 150) and closes. An existing category also
 * offers to put posts into it (AddTrendActivity with its id as "fenLeiId").
 */
public class AddFenLeiActivity extends BaseActivity2 {
    PublicTitle titleBar;
    EditText nameEdit;
    TextView saveView;
    View addTrendView;
    /**
     * Null while adding; set once in initData from the intent and never replaced, so every save
     * from this screen targets the same category.
     */
    FenLei fenLei;
    AddFenLeiPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_fenlei;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        nameEdit = findViewById(R.id.fenlei_name_et);
        saveView = findViewById(R.id.save_tv);
        addTrendView = findViewById(R.id.add_trend_rl);
    }

    @Override
    public void initData() {
        presenter = new AddFenLeiPresenter("AddFenLeiPresenter", this);
        // A missing extra means a new category, so the title says so and the link for adding posts
        // is hidden.
        fenLei = (FenLei) getIntent().getSerializableExtra("fenlei");
        if (fenLei == null) {
            titleBar.setTitleTv("新增分类");
            addTrendView.setVisibility(View.GONE);
        } else {
            titleBar.setTitleTv("编辑分类");
            nameEdit.setText(fenLei.getClass_name());
            addTrendView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener() {
        ClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ClickUtils.setOnClick(saveView, this);
        ClickUtils.setOnClick(addTrendView, this);
    }

    @Override
    public void onViewClick(View view, Object data) {
        int id = view.getId();
        if (id == R.id.public_title_left) {
            finish();
        } else if (id == R.id.save_tv) {
            // A blank or all-space name is refused with a hint, and nothing is sent.
            String name = nameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                showHint(getString(R.string.fenlei_name_empty));
                return;
            }
            // The id is null for a new category and the edited category's id otherwise; the
            // presenter gets the trimmed name in both cases.
            presenter.saveFenLei(fenLei == null ? null : fenLei.getId(), name);
        } else if (id == R.id.add_trend_rl) {
            Intent intent = new Intent(this, AddTrendActivity.class);
            // fenLei is not null here, because initData makes this view visible only when a
            // category was passed in.
            intent.putExtra("fenLeiId", fenLei.getId());
            startActivity(intent);
        }
    }

    @Override
    public void onRequestSuccess(String tag, Object data) {
        ToastUtils.show(getString(R.string.fenlei_saved));
        // Posted before finish so the category list can reload while this screen closes.
        RxBus.getDefault().post(150, "");
        finish();
    }

    @Override
    public void onRequestError(String tag, String code, String msg) {
        ToastUtils.show(msg);
    }
}
