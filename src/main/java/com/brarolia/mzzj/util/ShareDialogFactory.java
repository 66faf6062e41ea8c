package com.brarolia.mzzj.util;

import android.content.Context;

import com.brarolia.mzzj.bean.ShareInfoBean;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.view.dialog.ShareDialog;

/**
 * Makes the share helpers the screens keep, and shows the share panel for a post's pictures.
 */
public class ShareDialogFactory {

    /** A WeChat share helper for {@code context}; the screens act on nothing a share returns. */
    public static ShareCallbackHelper create(Context context) {
        return new ShareCallbackHelper((platform, data) -> {
        }, context);
    }

    public static ShareCallbackHelper createShareCallback(Context context) {
        return create(context);
    }

    public static ShareCallbackHelper createShareMenu(Context context) {
        return create(context);
    }

    /**
     * Shows {@code dialog}; a pick posts "" on RxBus: {@code wxCode} WeChat, {@code circleCode}
     * Moments, {@code qqCode} QQ, {@code qqZoneCode} QZone. The screen then saves the post's
     * pictures and shares them itself, so {@code helper} and {@code info} (title and picture
     * urls, which the screen also holds) are not read here.
     */
    public static void showShareDialog(Context context, ShareDialog dialog, ShareCallbackHelper helper, ShareInfoBean info,
                                       int wxCode, int circleCode, int qqCode, int qqZoneCode) {
        final int[] codes = {wxCode, circleCode, qqCode, qqZoneCode};
        dialog.setOnShareListener((v, target) -> RxBus.getDefault().post(codes[(Integer) target], ""));
        dialog.show();
    }
}
