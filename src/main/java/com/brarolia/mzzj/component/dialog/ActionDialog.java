package com.brarolia.mzzj.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.util.ClipboardUtils;
import com.brarolia.mzzj.util.ImageLoader;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.util.SpUtils;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.view.dialog.DialogWindow;

/**
 * The action dialog. Every caller opens type 0, the customer-service contact (account not
 * admitted or expired, guarantee, shipping questions): the service WeChat QR image and id that
 * the start-up configuration keeps in SpUtils ("KEY_SERVICE_IMG", "KEY_WX_SERVICE"), and a
 * button that copies the id.
 */
public class ActionDialog extends Dialog {
    /** @param type 0, the customer-service contact (the only type any caller opens) */
    public ActionDialog(Context context, int type) {
        super(context);
        DialogWindow.setup(this, R.layout.dialog_action, false);
        ShapeUtils.setShape(findViewById(R.id.action_root), 0, 0, 8, R.color.color_ffffff);

        final String wx = SpUtils.getString("KEY_WX_SERVICE", "");
        ((TextView) findViewById(R.id.action_wx_tv)).setText("客服微信：" + wx);
        ImageLoader.getInstance().loadImage((ImageView) findViewById(R.id.action_qr_iv), SpUtils.getString("KEY_SERVICE_IMG", ""), 0);
        TextView copyTv = findViewById(R.id.action_copy_tv);
        ShapeUtils.setShape(copyTv, 0, 0, 21, R.color.color_ff6060);
        copyTv.setOnClickListener(v -> {
            ClipboardUtils.copy(getContext(), wx);
            ToastUtils.show("微信号已复制，请打开微信添加客服");
            dismiss();
        });
        findViewById(R.id.action_close_tv).setOnClickListener(v -> dismiss());
    }

    public void showDialog() {
        show();
    }
}
