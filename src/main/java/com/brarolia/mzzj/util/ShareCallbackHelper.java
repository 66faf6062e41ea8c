package com.brarolia.mzzj.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.view.dialog.ShareDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares to WeChat through the WeChat SDK, with the app id the start-up configuration stores
 * (SpUtils "KEY_WX_APP_ID"): a link card (title, text, url, a thumbnail of the bitmap) to a
 * friend or Moments, picked on a {@link ShareDialog} with the WeChat targets; or a picture
 * straight to a friend or Moments. If WeChat isn't installed it toasts the "install WeChat" hint
 * and sends nothing. Once a request is handed to WeChat the callback gets the scene
 * ({@link #SESSION} or {@link #MOMENTS}) and whether WeChat took it (a Boolean).
 */
public class ShareCallbackHelper {
    public static final int SESSION = SendMessageToWX.Req.WXSceneSession;
    public static final int MOMENTS = SendMessageToWX.Req.WXSceneTimeline;
    /** Thumbnail width in px; WeChat takes thumbnails up to 32 KB. */
    private static final int THUMB_SIZE = 150;

    /** Told of each request handed to WeChat. */
    public interface ShareCallback {
        void onResult(int platform, Object data);
    }

    private final ShareCallback callback;
    private final Context context;

    public ShareCallbackHelper(ShareCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    /**
     * Offers WeChat and Moments; the pick gets a link card to {@code url} with {@code title},
     * {@code intr} and a thumbnail of {@code bitmap}. {@code id} (the post's or user's id) names
     * the request.
     */
    public void share(final String title, final String intr, final String url, final Bitmap bitmap, final String id) {
        if (api() == null) return;
        ShareDialog dialog = new ShareDialog(context);
        dialog.hideQQ();
        dialog.setOnShareListener((v, target) -> {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = intr;
            if (bitmap != null) msg.setThumbImage(thumb(bitmap));
            send(msg, "webpage" + id, (Integer) target == ShareDialog.WX_CIRCLE ? MOMENTS : SESSION);
        });
        dialog.show();
    }

    public void shareImageToSession(Bitmap bitmap) {
        shareImage(bitmap, SESSION);
    }

    public void shareImageToMoments(Bitmap bitmap) {
        shareImage(bitmap, MOMENTS);
    }

    private void shareImage(Bitmap bitmap, int scene) {
        if (api() == null) return;
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        msg.setThumbImage(thumb(bitmap));
        send(msg, "img" + System.currentTimeMillis(), scene);
    }

    private void send(WXMediaMessage msg, String transaction, int scene) {
        IWXAPI api = api();
        if (api == null) return;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = transaction;
        req.message = msg;
        req.scene = scene;
        boolean sent = api.sendReq(req);
        if (callback != null) callback.onResult(scene, sent);
    }

    /** The registered API, or null (after the hint) if WeChat isn't installed. */
    private IWXAPI api() {
        String appId = SpUtils.getString("KEY_WX_APP_ID", "");
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        if (!api.isWXAppInstalled()) {
            ToastUtils.show(R.string.install_wx_hint);
            return null;
        }
        api.registerApp(appId);
        return api;
    }

    private static Bitmap thumb(Bitmap bitmap) {
        int height = Math.max(1, THUMB_SIZE * bitmap.getHeight() / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, height, true);
    }
}
