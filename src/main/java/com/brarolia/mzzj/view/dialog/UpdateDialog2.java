package com.brarolia.mzzj.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.listener.DialogClickListener;
import com.brarolia.mzzj.util.ShapeUtils;

/**
 * The new-version dialog at login: the version, what changed, "立即更新" (dialog_update_now,
 * reported to the listener) and "以后再说". Update type "2" is a forced update: no "later"
 * button, the dialog can't be closed and stays open after "update now".
 */
public class UpdateDialog2 extends Dialog {
    private final String version;
    private final String info;
    private final boolean forced;
    private DialogClickListener listener;

    public UpdateDialog2(Context context, String version, String info, String updtype) {
        super(context);
        this.version = version;
        this.info = info;
        this.forced = TextUtils.equals("2", updtype);
    }

    public void setListener(DialogClickListener listener) {
        this.listener = listener;
    }

    /** Builds the content; call before showing. */
    public void prepare() {
        DialogWindow.setup(this, R.layout.dialog_update2, false);
        setCancelable(!forced);
        setCanceledOnTouchOutside(false);

        ShapeUtils.setShape(findViewById(R.id.dialog_update_root), 0, 0, 8, R.color.color_ffffff);
        ((TextView) findViewById(R.id.dialog_update_version)).setText("发现新版本 V" + version);
        ((TextView) findViewById(R.id.dialog_update_info)).setText(info);
        View nowTv = findViewById(R.id.dialog_update_now);
        ShapeUtils.setShape(nowTv, 0, 0, 21, R.color.color_ff6060);
        nowTv.setOnClickListener(v -> {
            if (!forced) dismiss();
            if (listener != null) listener.onClick(v, null);
        });
        View laterTv = findViewById(R.id.dialog_update_later);
        laterTv.setVisibility(forced ? View.GONE : View.VISIBLE);
        laterTv.setOnClickListener(v -> dismiss());
    }

    public void showDialog() {
        show();
    }
}
