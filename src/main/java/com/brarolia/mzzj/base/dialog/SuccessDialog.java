package com.brarolia.mzzj.base.dialog;

import android.content.Context;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.component.dialog.TextDialog;
import com.brarolia.mzzj.rxbus.RxBus;

/**
 * Says a complaint was received. Closing it posts RxBus 55, which closes the complaint screens.
 */
public class SuccessDialog extends TextDialog {

    public SuccessDialog(Context context) {
        super(context, context.getString(R.string.complain_success_title), context.getString(R.string.complain_success_content));
    }

    /** Only its button closes it, and that closes the complaint screens. */
    public void prepare() {
        setCancelable(false);
        setOnDismissListener(dialog -> RxBus.getDefault().post(55, ""));
    }

    public void display() {
        show();
    }
}
