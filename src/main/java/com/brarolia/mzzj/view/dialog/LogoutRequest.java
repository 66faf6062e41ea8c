package com.brarolia.mzzj.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.util.ShapeUtils;

/**
 * The "signed out" notice (the account was signed in elsewhere): the server's message and an OK
 * button that posts "2" (confirmed) on RxBus {@code code}, like the app's other confirm dialogs.
 * It can't be dismissed any other way.
 */
public class LogoutRequest extends Dialog {
    private final int code;
    private final String msg;
    private final String title;
    private final String okText;

    /** A null title gives "下线通知", an empty OK text "确定". */
    public LogoutRequest(Context context, int code, String msg, String title, String okText) {
        super(context);
        this.code = code;
        this.msg = msg;
        this.title = title;
        this.okText = okText;
    }

    /** Builds the content; call before showing. */
    public void setup() {
        DialogWindow.setup(this, R.layout.dialog_logout_request, false);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        ShapeUtils.setShape(findViewById(R.id.logout_root), 0, 0, 8, R.color.color_ffffff);
        ((TextView) findViewById(R.id.logout_title)).setText(TextUtils.isEmpty(title) ? "下线通知" : title);
        ((TextView) findViewById(R.id.logout_msg)).setText(msg);
        TextView ok = findViewById(R.id.logout_ok);
        if (!TextUtils.isEmpty(okText)) ok.setText(okText);
        ok.setOnClickListener(v -> {
            dismiss();
            RxBus.getDefault().post(code, "2");
        });
    }
}
