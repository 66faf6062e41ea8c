package com.brarolia.mzzj.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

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
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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
