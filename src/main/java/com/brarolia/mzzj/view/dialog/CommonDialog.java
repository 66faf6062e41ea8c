package com.brarolia.mzzj.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.util.ShapeUtils;

/**
 * A message with a cancel button ("取消", which only closes it; callers hide it with
 * {@link #setCancelVisibility(int)}) and a button with the caller's text, which closes the dialog
 * and posts the data given by {@link #setData(Object)} on RxBus {@code code} (the prize screens'
 * "quota reached" notice uses it as a one-button "我知道了").
 */
public class CommonDialog extends Dialog {
    private final int code;
    private Object data;
    private final TextView cancelTv;

    public CommonDialog(Context context, int code, String message, String okText) {
        super(context);
        this.code = code;
        DialogWindow.setup(this, R.layout.dialog_common, false);
        ShapeUtils.setShape(findViewById(R.id.common_root), 0, 0, 8, R.color.color_ffffff);

        findViewById(R.id.common_title).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.common_msg)).setText(message);
        cancelTv = findViewById(R.id.common_cancel);
        cancelTv.setText(R.string.dialog_cancel);
        cancelTv.setOnClickListener(v -> dismiss());
        TextView okTv = findViewById(R.id.common_ok);
        okTv.setText(okText);
        okTv.setOnClickListener(v -> {
            dismiss();
            RxBus.getDefault().post(this.code, data);
        });
    }

    /** View.VISIBLE or View.GONE for the cancel button (and the line beside it). */
    public void setCancelVisibility(int visibility) {
        cancelTv.setVisibility(visibility);
        findViewById(R.id.common_btn_divider).setVisibility(visibility);
    }

    /** What the button posts. */
    public void setData(Object data) {
        this.data = data;
    }
}
