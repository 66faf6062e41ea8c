package com.brarolia.mzzj.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.listener.OnViewClickListener;

/**
 * The share panel at the bottom of the screen: WeChat, Moments, QQ and QZone, then "取消". A pick
 * closes it and calls the listener with the target ({@link #WX}, {@link #WX_CIRCLE}, {@link #QQ},
 * {@link #QQ_ZONE}) as data. {@link com.brarolia.mzzj.util.ShareDialogFactory} sets the listener.
 */
public class ShareDialog extends Dialog {
    public static final int WX = 0;
    public static final int WX_CIRCLE = 1;
    public static final int QQ = 2;
    public static final int QQ_ZONE = 3;

    private OnViewClickListener listener;

    public ShareDialog(Context context) {
        super(context);
        DialogWindow.setup(this, R.layout.dialog_share, true);

        findViewById(R.id.share_download).setVisibility(View.GONE);
        bind(R.id.share_wx, WX);
        bind(R.id.share_wx_circle, WX_CIRCLE);
        bind(R.id.share_qq, QQ);
        bind(R.id.share_qq_zone, QQ_ZONE);
        findViewById(R.id.share_cancel).setOnClickListener(v -> dismiss());
    }

    private void bind(int id, final int target) {
        findViewById(id).setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onViewClick(v, target);
        });
    }

    /** Offers WeChat and Moments only. */
    public void hideQQ() {
        findViewById(R.id.share_qq).setVisibility(View.GONE);
        findViewById(R.id.share_qq_zone).setVisibility(View.GONE);
    }

    /** Called with the picked target (an Integer) as data. */
    public void setOnShareListener(OnViewClickListener listener) {
        this.listener = listener;
    }
}
