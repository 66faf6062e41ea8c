/*
 * Shows a bottom sheet of categories that fill in only after it opens. showDialog shows the sheet
 * and asks GetFenLeiListPresenter for the categories of userId, and the presenter answers through
 * this dialog's MvpView callbacks. onSuccess adds one 48dp row per category, and a tap on a row
 * closes the sheet and posts that category.
 */
package com.brarolia.mzzj.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.FenLei;
import com.brarolia.mzzj.presenter.GetFenLeiListPresenter;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.util.DensityUtil;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.List;

/**
 * A bottom sheet of a merchant's post categories, the one chosen before marked; a tap closes it
 * and posts the {@link FenLei} on RxBus {@code code}.
 */
public class FenLeiSelectDialog extends Dialog implements MvpView {
    private final int code;
    private final String userId;
    private final String selectedId;
    private final LinearLayout listLl;
    private final TextView emptyTv;

    public FenLeiSelectDialog(Context context, int code, String userId, String selectedId) {
        super(context);
        this.code = code;
        this.userId = userId;
        this.selectedId = selectedId;
        DialogWindow.setup(this, R.layout.dialog_fenlei_select, true);
        listLl = findViewById(R.id.fenlei_select_ll);
        emptyTv = findViewById(R.id.fenlei_select_empty_tv);
        findViewById(R.id.fenlei_select_cancel).setOnClickListener(v -> dismiss());
    }

    /** Shows the sheet and loads the categories into it. */
    public void showDialog() {
        show();
        // The sheet is already on screen when the request starts, so it stays empty until
        // onSuccess or onError runs.
        new GetFenLeiListPresenter("GetFenLeiListPresenter", this).getFenLeiList(userId);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(String tag, Object data) {
        List<FenLei> list = (List<FenLei>) data;
        // A null or empty list shows the empty text; any other list hides it.
        emptyTv.setVisibility(list == null || list.isEmpty() ? View.VISIBLE : View.GONE);
        // A null list stops here, while an empty list reaches the loop and adds no rows.
        if (list == null) return;
        for (final FenLei fenLei : list) {
            TextView row = new TextView(getContext());
            row.setText(fenLei.getClass_name());
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.setGravity(Gravity.CENTER);
            // TextUtils.equals is null-safe, so a null selectedId marks a row only if that
            // category's id is also null.
            boolean selected = TextUtils.equals(fenLei.getId(), selectedId);
            row.setTextColor(getContext().getResources().getColor(selected ? R.color.color_f44c4c : R.color.color_222222));
            row.setOnClickListener(v -> {
                dismiss();
                // Each row captures its own final fenLei, so the tap posts the category of that
                // row.
                RxBus.getDefault().post(code, fenLei);
            });
            listLl.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(48)));
        }
    }

    @Override
    public void onError(String tag, String errorCode, String msg) {
        // A failed load only toasts the message; the sheet stays open and the empty text keeps its
        // state.
        ToastUtils.show(msg);
    }
}
