package com.brarolia.mzzj.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.listener.OnViewClickListener;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.util.ClipboardUtils;
import com.brarolia.mzzj.util.ImageLoader;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.util.ToastUtils;

/**
 * A merchant's contact card, from the values the screen passes: head, name, sign, WeChat id,
 * phone and QQ (a row with no value is hidden). "复制" beside the WeChat id copies it and posts
 * the merchant's user id on RxBus 295 (the home screen records the copied contact, as the screens'
 * own copy buttons do); "复制" beside the QQ copies it. Either closes the card, toasts, and hands
 * the click on to the screen ({@code onViewClick(view, value)} with the id {@code wx_copy_tv} /
 * {@code qq_copy_tv}; the prize detail screen then offers to open WeChat / QQ).
 */
public class ContactDialog extends Dialog {
    private final Context context;

    public ContactDialog(Context context, String userId, String headImg, String nickname, String sign,
                         String wx, String tel, String qq) {
        super(context);
        this.context = context;
        DialogWindow.setup(this, R.layout.dialog_contact, false);
        ShapeUtils.setShape(findViewById(R.id.contact_root), 0, 0, 8, R.color.color_ffffff);

        ImageLoader.getInstance().loadCircleImage((ImageView) findViewById(R.id.contact_head_iv), headImg, 0);
        ((TextView) findViewById(R.id.contact_name_tv)).setText(nickname);
        TextView signTv = findViewById(R.id.contact_sign_tv);
        signTv.setText(sign);
        if (TextUtils.isEmpty(sign)) signTv.setVisibility(View.GONE);
        findViewById(R.id.contact_close_tv).setOnClickListener(v -> dismiss());

        setRow(R.id.contact_wx_row, R.id.contact_wx_tv, "微信：", wx);
        setRow(R.id.contact_tel_row, R.id.contact_tel_tv, "电话：", tel);
        setRow(R.id.contact_qq_row, R.id.contact_qq_tv, "QQ：", qq);

        View wxCopy = findViewById(R.id.wx_copy_tv);
        ShapeUtils.setShape(wxCopy, 0, 0, 14, R.color.color_ff6060);
        wxCopy.setOnClickListener(v -> {
            ClipboardUtils.copy(this.context, wx);
            if (userId != null) RxBus.getDefault().post(295, userId);
            copied(v, wx, "微信号已复制");
        });
        View qqCopy = findViewById(R.id.qq_copy_tv);
        ShapeUtils.setShape(qqCopy, 0, 0, 14, R.color.color_ff6060);
        qqCopy.setOnClickListener(v -> {
            ClipboardUtils.copy(this.context, qq);
            copied(v, qq, "QQ号已复制");
        });
    }

    private void setRow(int rowId, int textId, String label, String value) {
        ((TextView) findViewById(textId)).setText(label + value);
        if (TextUtils.isEmpty(value)) findViewById(rowId).setVisibility(View.GONE);
    }

    private void copied(View v, String value, String toast) {
        dismiss();
        ToastUtils.show(toast);
        if (context instanceof OnViewClickListener) ((OnViewClickListener) context).onViewClick(v, value);
    }

    public void showDialog() {
        show();
    }
}
