package com.brarolia.mzzj.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.listener.DialogClickListener;
import com.brarolia.mzzj.util.ShapeUtils;

/**
 * Agreement consent shown before login while the agreement box is unchecked: "同意" (tvOK) and
 * "不同意" (tvCancel) both close it and report the tapped view to the listener.
 */
public class ConfirmDialog3 extends Dialog {
    private DialogClickListener listener;

    public ConfirmDialog3(Context context) {
        super(context);
        DialogWindow.setup(this, R.layout.dialog_confirm3, false);
        ShapeUtils.setShape(findViewById(R.id.agreement_root), 0, 0, 8, R.color.color_ffffff);
        View.OnClickListener click = v -> {
            dismiss();
            if (listener != null) listener.onClick(v, null);
        };
        findViewById(R.id.tvOK).setOnClickListener(click);
        findViewById(R.id.tvCancel).setOnClickListener(click);
    }

    public void setListener(DialogClickListener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        show();
    }
}
