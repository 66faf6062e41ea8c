package com.brarolia.mzzj.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.rxbus.RxBus;

/**
 * The prize poster's share panel at the bottom of the screen: WeChat, Moments, QQ and "保存图片",
 * then "取消". A pick closes it and posts "" on RxBus: 283 WeChat, 282 Moments, 281 QQ, 280 save;
 * the poster screen captures and shares or saves the poster.
 */
public class ShareDialog2 extends Dialog {

    public ShareDialog2(Context context) {
        super(context);
        DialogWindow.setup(this, R.layout.dialog_share, true);
    }

    /** Binds the targets to their codes. */
    public void setupView() {
        findViewById(R.id.share_qq_zone).setVisibility(View.GONE);
        bind(R.id.share_wx, 283);
        bind(R.id.share_wx_circle, 282);
        bind(R.id.share_qq, 281);
        bind(R.id.share_download, 280);
        findViewById(R.id.share_cancel).setOnClickListener(v -> dismiss());
    }

    private void bind(int id, final int code) {
        findViewById(id).setOnClickListener(v -> {
            dismiss();
            RxBus.getDefault().post(code, "");
        });
    }
}
