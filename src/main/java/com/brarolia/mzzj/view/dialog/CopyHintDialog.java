package com.brarolia.mzzj.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.util.WxUtils;

/**
 * Shown after a post's pictures are saved and its text copied: how to finish the share by hand,
 * "取消" and a button that opens WeChat (friends, Moments; the default) or QQ (QQ, QZone), or
 * toasts the "install" hint if that app is missing. The set...Hint / for... methods pick the
 * target.
 */
public class CopyHintDialog extends Dialog {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final Context context;
    private final TextView msgTv;
    private final TextView okTv;
    private boolean toQQ;

    public CopyHintDialog(Context context) {
        super(context);
        this.context = context;
        DialogWindow.setup(this, R.layout.dialog_common, false);
        ShapeUtils.setShape(findViewById(R.id.common_root), 0, 0, 8, R.color.color_ffffff);

        ((TextView) findViewById(R.id.common_title)).setText("图片已保存，文字已复制");
        msgTv = findViewById(R.id.common_msg);
        msgTv.setText("打开微信，选择相册里的图片，粘贴文字即可发布");
        TextView cancelTv = findViewById(R.id.common_cancel);
        cancelTv.setText(R.string.dialog_cancel);
        cancelTv.setOnClickListener(v -> dismiss());
        okTv = findViewById(R.id.common_ok);
        okTv.setText(R.string.dialog_open_wx);
        okTv.setOnClickListener(v -> {
            dismiss();
            if (toQQ) TipDialog.openApp(this.context, QQ_PACKAGE, R.string.install_qq_hint);
            else TipDialog.openApp(this.context, WxUtils.WECHAT_PACKAGE, R.string.install_wx_hint);
        });
    }

    private void setTarget(String message, boolean qq) {
        msgTv.setText(message);
        toQQ = qq;
        okTv.setText(qq ? R.string.dialog_open_qq : R.string.dialog_open_wx);
    }

    public void setWxHint() {
        setTarget("打开微信，选择好友，发送相册里的图片并粘贴文字", false);
    }

    public void setWxCircleHint() {
        setTarget("打开微信朋友圈，选择相册里的图片，粘贴文字即可发布", false);
    }

    public void setQQHint() {
        setTarget("打开QQ，选择好友，发送相册里的图片并粘贴文字", true);
    }

    public void setQQZoneHint() {
        setTarget("打开QQ空间，选择相册里的图片，粘贴文字即可发布", true);
    }

    public void forWx() {
        setWxHint();
    }

    public void forWxCircle() {
        setWxCircleHint();
    }

    public void forQQ() {
        setQQHint();
    }

    public void forQQZone() {
        setQQZoneHint();
    }

    public void showDialog() {
        show();
    }

    public void showHint() {
        show();
    }
}
