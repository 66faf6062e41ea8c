package com.brarolia.mzzj.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.util.ShapeUtils;

/**
 * The two-button confirm dialog: a message, a cancel button on the left that only closes it and
 * an OK button on the right that posts the data given by {@link #setData(Object)} on RxBus
 * {@code code}. A button with empty text is hidden. The last constructor argument says whether
 * back or a tap outside may close the dialog.
 */
public class ConfirmDialog2 extends Dialog {
    private final int code;
    private Object data;
    private final TextView titleTv;

    public ConfirmDialog2(Context context, int code, String msg, String leftText, String rightText, boolean cancelable) {
        super(context);
        this.code = code;
        DialogWindow.setup(this, R.layout.dialog_confirm2, false);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);

        ShapeUtils.setShape(findViewById(R.id.confirm_root), 0, 0, 8, R.color.color_ffffff);
        titleTv = findViewById(R.id.confirm_title);
        ((TextView) findViewById(R.id.confirm_msg)).setText(msg);
        TextView leftTv = findViewById(R.id.confirm_left);
        TextView rightTv = findViewById(R.id.confirm_right);
        leftTv.setText(leftText);
        rightTv.setText(rightText);
        if (TextUtils.isEmpty(leftText)) leftTv.setVisibility(View.GONE);
        if (TextUtils.isEmpty(rightText)) rightTv.setVisibility(View.GONE);
        if (TextUtils.isEmpty(leftText) || TextUtils.isEmpty(rightText)) {
            findViewById(R.id.confirm_btn_divider).setVisibility(View.GONE);
        }
        leftTv.setOnClickListener(v -> dismiss());
        rightTv.setOnClickListener(v -> {
            dismiss();
            RxBus.getDefault().post(this.code, data);
        });
    }

    /** What the OK button posts. */
    public void setData(Object data) {
        this.data = data;
    }

    /** Shows or hides the "提示" title (View.VISIBLE / View.GONE). */
    public void setTitleVisibility(int visibility) {
        titleTv.setVisibility(visibility);
    }

    /** Picks the look; callers only ask for 0, the default look, so nothing changes. */
    public void setStyle(int style) {
    }

    public void setMode(int mode) {
        setStyle(mode);
    }

    public void showDialog() {
        show();
    }
}
