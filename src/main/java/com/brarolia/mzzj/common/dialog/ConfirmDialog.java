package com.brarolia.mzzj.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.view.dialog.DialogWindow;

/**
 * A two-button confirm dialog: cancel (left) only closes it; OK (right) closes it and posts on
 * RxBus {@code code}. Two forms:
 * <ul>
 * <li>{@code (context, title, message, okText, code)}: a title, "取消" and {@code okText}; OK posts
 * "" (settings: log out, clear the cache; cancelling the account).</li>
 * <li>{@code (context, code, message, cancelText, okText, cancelable)}: no title; OK posts what
 * {@link #setExtra(Object)} gave.</li>
 * </ul>
 */
public class ConfirmDialog extends Dialog {
    private final int code;
    private Object extra = "";
    private final TextView okTv;

    public ConfirmDialog(Context context, String title, String message, String okText, int code) {
        this(context, code, message, context.getString(R.string.dialog_cancel), okText, true);
        TextView titleTv = findViewById(R.id.common_title);
        titleTv.setText(title);
        titleTv.setVisibility(View.VISIBLE);
        okTv.setTextColor(context.getResources().getColor(R.color.color_222222));
    }

    public ConfirmDialog(Context context, int code, String message, String cancelText, String okText, boolean cancelable) {
        super(context);
        this.code = code;
        DialogWindow.setup(this, R.layout.dialog_common, false);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        ShapeUtils.setShape(findViewById(R.id.common_root), 0, 0, 8, R.color.color_ffffff);

        findViewById(R.id.common_title).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.common_msg)).setText(message);
        TextView cancelTv = findViewById(R.id.common_cancel);
        cancelTv.setText(cancelText);
        cancelTv.setOnClickListener(v -> dismiss());
        okTv = findViewById(R.id.common_ok);
        okTv.setText(okText);
        okTv.setOnClickListener(v -> {
            dismiss();
            RxBus.getDefault().post(this.code, extra);
        });
    }

    /** What OK posts. */
    public void setExtra(Object extra) {
        this.extra = extra;
    }

    /** Shows OK in the warning red (log out). */
    public void highlightConfirm() {
        okTv.setTextColor(getContext().getResources().getColor(R.color.color_ff6060));
    }

    public void showDialog() {
        show();
    }
}
