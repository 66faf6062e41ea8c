package com.brarolia.mzzj.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.util.ClipboardUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.util.SpUtils;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.util.WxUtils;

/**
 * Says a WeChat id is on the clipboard and offers to open WeChat to add it: a title, a message,
 * "取消" and "打开微信" (opens WeChat; if it isn't installed, the "install WeChat" hint). The
 * screens copy a merchant's id themselves before showing it; {@link #init()} copies the
 * customer-service id (the shop console's "not a merchant yet" notice).
 */
public class TipDialog extends Dialog {

    public TipDialog(Context context, String title, String message) {
        super(context);
        DialogWindow.setup(this, R.layout.dialog_common, false);
        ShapeUtils.setShape(findViewById(R.id.common_root), 0, 0, 8, R.color.color_ffffff);

        ((TextView) findViewById(R.id.common_title)).setText(title);
        ((TextView) findViewById(R.id.common_msg)).setText(message);
        TextView cancelTv = findViewById(R.id.common_cancel);
        cancelTv.setText(R.string.dialog_cancel);
        cancelTv.setOnClickListener(v -> dismiss());
        TextView okTv = findViewById(R.id.common_ok);
        okTv.setText(R.string.dialog_open_wx);
        okTv.setOnClickListener(v -> {
            dismiss();
            openApp(context, WxUtils.WECHAT_PACKAGE, R.string.install_wx_hint);
        });
    }

    /** Copies the customer-service WeChat id (SpUtils "KEY_WX_SERVICE") that the message names. */
    public void init() {
        ClipboardUtils.copy(getContext(), SpUtils.getString("KEY_WX_SERVICE", ""));
    }

    public void showDialog() {
        show();
    }

    /** Starts the app {@code packageName}, or toasts {@code hintRes} if it isn't installed. */
    static void openApp(Context context, String packageName, int hintRes) {
        if (!WxUtils.isAppInstalled(context, packageName)) {
            ToastUtils.show(hintRes);
            return;
        }
        context.startActivity(context.getPackageManager().getLaunchIntentForPackage(packageName));
    }
}
