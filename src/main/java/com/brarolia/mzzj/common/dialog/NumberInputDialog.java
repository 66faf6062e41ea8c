/*
 * Reuses CommonDialog's layout. It shows the title, hides the message, inserts a digits-only field
 * and replaces the OK listener so the typed text is posted. Subclasses can override accepts to
 * keep the dialog open on unwanted input.
 */
package com.brarolia.mzzj.common.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.util.DensityUtil;
import com.brarolia.mzzj.view.dialog.CommonDialog;

/**
 * A number typed in (a prize's count): a title, a digits-only field holding the current value,
 * "取消" and "确定", which posts the digits typed (a String, "" when none) on the RxBus code
 * given.
 */
public class NumberInputDialog extends CommonDialog {
    protected final EditText numberEt;

    public NumberInputDialog(Context context, final int code, String current) {
        // The message is empty because its view is hidden below.
        super(context, code, "", context.getString(R.string.dialog_sure));
        TextView titleTv = findViewById(R.id.common_title);
        titleTv.setText("奖品数量");
        titleTv.setVisibility(View.VISIBLE);
        findViewById(R.id.common_msg).setVisibility(View.GONE);
        numberEt = new EditText(context);
        numberEt.setId(R.id.number_et);
        numberEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Six characters at most, so a posted number is never above 999999.
        numberEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        numberEt.setHint("请输入数量");
        // A current value of "0" shows as an empty field so the hint appears; "12" stays "12".
        numberEt.setText("0".equals(current) ? "" : current);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(DensityUtil.dp2px(20), DensityUtil.dp2px(16), DensityUtil.dp2px(20), DensityUtil.dp2px(16));
        ((LinearLayout) findViewById(R.id.common_root)).addView(numberEt, 2, params);

        // This replaces the OK listener CommonDialog set, so only this handler runs on OK.
        findViewById(R.id.common_ok).setOnClickListener(v -> {
            String number = numberEt.getText().toString().trim();
            // When accepts refuses, nothing is posted and the dialog stays open.
            if (!accepts(number)) return;
            dismiss();
            RxBus.getDefault().post(code, number);
        });
    }

    /** Whether "确定" takes what is typed. */
    protected boolean accepts(String number) {
        return true;
    }
}
