package com.brarolia.mzzj.common.dialog;

import android.content.Context;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.listener.DialogClickListener;
import com.brarolia.mzzj.view.dialog.UpdateDialog2;

/**
 * The new-version dialog of the settings screen: {@link UpdateDialog2} made from the update type
 * and text only, so its headline names no version number.
 */
public class UpdateDialog extends UpdateDialog2 {

    public UpdateDialog(Context context, String updtype, String updinfo) {
        super(context, null, updinfo, updtype);
    }

    public void setOnViewClickListener(DialogClickListener listener) {
        setListener(listener);
    }

    @Override
    public void prepare() {
        super.prepare();
        ((TextView) findViewById(R.id.dialog_update_version)).setText("发现新版本");
    }
}
