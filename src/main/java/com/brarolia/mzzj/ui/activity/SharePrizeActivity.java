/*
 * Shows a won prize (cover image and name) over a background fetched by ShareBgPresenter, and lets
 * the user save or share a snapshot of the whole scroll view. initView binds the views and sizes
 * the prize image, initListener wires the clicks, and initData reads the "prize" extra and asks
 * for the background, which arrives in onBgLoaded. Clicks go through onViewClick. RxBus events 280
 * to 283 run save, QQ, Moments and WeChat shares, and each one captures the scroll view with
 * captureScrollView. The activity registers on RxBus in initView and unregisters in onDestroy, so
 * these events reach it only while it lives.
 */
package com.brarolia.mzzj.ui.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.Prize;
import com.brarolia.mzzj.bean.ShareBg;
import com.brarolia.mzzj.presenter.ShareBgPresenter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.view.dialog.ConfirmDialog2;
import com.brarolia.mzzj.view.dialog.ShareDialog2;
import com.brarolia.mzzj.util.ShareCallbackHelper;
import com.brarolia.mzzj.util.DensityUtil;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.util.ImageLoader;
import com.brarolia.mzzj.util.WxUtils;
import com.brarolia.mzzj.util.PermissionUtils;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.widget.PublicTitle;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SharePrizeActivity extends BaseActivity2 {

    PublicTitle title;
    ImageView prizeIv;
    TextView prizeNameTv;
    TextView gradeTv;

    private TextView cancelTv;
    private TextView shareTv;
    ImageView bgIv;

    ScrollView scrollView;

    /**
     * Rebuilt on each share event; only the QQ path fills it, with the one MediaStore Uri of the
     * captured image.
     */
    private ArrayList<Uri> shareUris;
    /**
     * Shared by event 280, the save click on Android Q and later, and a granted permission result
     * (event 52).
     */
    private void saveScrollShot() {
        //生成bitmap
        Bitmap bitmap = captureScrollView(scrollView);
        //保存到本地
        saveBitmap(bitmap);
    }
    /**
     * 生成scrollView的bitmap
     */
    public static Bitmap captureScrollView(ScrollView scrollView) {
        // The children's heights are summed so the bitmap covers the full scrolled content, not
        // only the visible part. For example, a 2400px tall child inside a 1600px tall ScrollView
        // gives a bitmap 2400px high. If the sum or the view width is 0, Bitmap.createBitmap
        // throws IllegalArgumentException.
        int contentHeight = 0;
        Bitmap bitmap = null;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            contentHeight += scrollView.getChildAt(i).getHeight();
        }
        bitmap = Bitmap.createBitmap(scrollView.getWidth(), contentHeight, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        // Filling with translucent black first means transparent areas of the layout come out dark
        // in the image instead of transparent.
        canvas.drawColor(Color.parseColor("#60000000"));
        // ScrollView.draw renders the view and all its children onto the canvas at full content
        // height.
        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * 保存bitmap到本地
     */
    public void saveBitmap(Bitmap mBitmap) {
        // On Q and later the bitmap goes straight into MediaStore and no file path is needed.
        // insertImage returns null when the insert fails.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (MediaStore.Images.Media.insertImage(getContentResolver(), mBitmap, null, null) != null) {
                ToastUtils.showToast("保存成功");
            } else {
                ToastUtils.showToast("保存失败,请稍后再试");
            }
            return;
        }
        // Before Q the JPEG is written to a "pthy_share" folder under external storage. This needs
        // WRITE_EXTERNAL_STORAGE, which onViewClick requests first.
        File path = Environment.getExternalStorageDirectory();
        File dirFile = new File(path, "pthy_share");
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        // A millisecond timestamp name keeps saves from overwriting each other unless two fall in
        // the same millisecond.
        String fileName = System.currentTimeMillis() + ".jpg";
        File imageFile = new File(dirFile, fileName);
        try {
            BufferedOutputStream bos =  new BufferedOutputStream(new FileOutputStream(imageFile));
            // JPEG at quality 100; any alpha in the bitmap is dropped, so the dark fill from
            // captureScrollView shows.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            // The scanner broadcast makes the new file visible to gallery apps.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));
            ToastUtils.showToast("保存成功");
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showToast("保存失败,请稍后再试");
        }
    }

    /**
     * 自定义提示弹出框
     *
     * @param code         区分点击的是什么/相关数据的位置
     * @param content      问什么内容
     * @param buttonLeft   左按钮的文字
     * @param buttonRight  右按钮的文字
     * @param data         相关数据
     * @param isNeedCancel 是否需要取消键
     */
    public void showConfirmDialog(int code, String content, String buttonLeft, String buttonRight, Object data, boolean isNeedCancel) {
        // The code and data travel with the dialog. The denied-permission path passes 297 and "2".
        ConfirmDialog2 confirmDialog = new ConfirmDialog2(this, code, content, buttonLeft, buttonRight, isNeedCancel);
        confirmDialog.setData(data);
        confirmDialog.show();
    }

    @Override
    public void onShareError(String platform, String msg, String s) {

    }

    @Override
    public void onShareDone(String platform) {

    }

    @Override
    public void onShareFail(String platform) {

    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_prize;
    }

    @Override
    protected int getTitleLayoutId() {
        return 0;
    }

    @Override
    public void onViewClick(View v, Object data) {
        switch (v.getId()) {
            case R.id.public_title_left:
            case R.id.cancel_tv:
                finish();
                break;
            case R.id.share_tv:
                ShareDialog2 shareDialog = new ShareDialog2(this);
                shareDialog.setupView();
                shareDialog.show();
                break;
            case R.id.rl_share_wx:
                break;
            case R.id.rl_share_pyq:
                break;
            case R.id.rl_share_qq:
                break;
            case R.id.rl_share_save:
                // On Q and later no storage permission is needed, so it saves at once. Older
                // systems request it with code 52, the same code write_neicun_permission_wx
                // subscribes to.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    saveScrollShot();
                } else {
                    PermissionUtils.requestPermission(this, 52, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in initView so the bus stops delivering events to a finished
        // activity.
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void onBgLoaded(String tag, Object data) {
        // The tag is ignored. data must be a ShareBg, or the cast throws ClassCastException.
        ShareBg bean = (ShareBg) data;
        ImageLoader.getInstance().loadImage(bgIv,bean.getImg_url(), R.color.color_60000000);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Registering before anything else means the subscribed event methods are live for the
        // whole life of the activity.
        RxBus.getDefault().register(this);
        title = findViewById(R.id.public_title_fl);
        prizeIv = findViewById(R.id.prize_iv);
        prizeNameTv = findViewById(R.id.prize_name);
        gradeTv = findViewById(R.id.grade_tv);
        cancelTv = findViewById(R.id.cancel_tv);
        shareTv = findViewById(R.id.share_tv);
        bgIv = findViewById(R.id.bg_iv);
        scrollView = findViewById(R.id.sc);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) prizeIv.getLayoutParams();
        // The height is half of what is left after 68dp is taken from the screen width. For
        // example, on a 1080px screen where dp2px(68) gives 204, the height is (1080 - 204) / 2 =
        // 438px.
        layoutParams.height = (DensityUtil.getScreenWidth() - DensityUtil.dp2px(68)) / 2;
        prizeIv.setLayoutParams(layoutParams);
        ShapeUtils.setGradientBackground(gradeTv, 0, 0, 2, 0, R.color.color_ffcc89, R.color.color_ffcc89, R.color.color_ffebcc, GradientDrawable.Orientation.LEFT_RIGHT);
        ShapeUtils.setRoundBackground(cancelTv, 0, 0, 22, R.color.color_ebecf0);
        ShapeUtils.setRoundBackground(shareTv, 0, 0, 22, R.color.color_3176fe);
    }

    /**
     * Event 280 saves the snapshot without going through the permission branch in onViewClick.
     */
    @RxSubscribe(code = 280, observeOnThread = EventThread.MAIN)
    public void prizeDownload(String message) {
        saveScrollShot();
    }

    @RxSubscribe(code = 282, observeOnThread = EventThread.MAIN)
    public void prizeSharePyq(String message) {
        // WeChat is checked before capturing, so no bitmap is built when it is missing.
        if (!WxUtils.isWeChatInstalled(this)) {
            ToastUtils.showToast(getResources().getString(R.string.install_wx_hint));
            return;
        }
        shareUris = new ArrayList<>();

        //生成bitmap
        Bitmap bitmap = captureScrollView(scrollView);
        ShareCallbackHelper callbackHelper = new ShareCallbackHelper(new ShareCallbackHelper.ShareCallback() {
            @Override
            public void onResult(int platform, Object data) {

            }

        }, this);
        // The capture is handed to ShareCallbackHelper to share as an image to WeChat Moments.
        callbackHelper.shareImageToMoments(bitmap);
    }

    @RxSubscribe(code = 281, observeOnThread = EventThread.MAIN)
    public void prizeShareQq(String message) {
        shareUris = new ArrayList<>();

        //生成bitmap
        Bitmap bitmap = captureScrollView(scrollView);
        // insertImage stores the bitmap in the MediaStore before the QQ check, so the image is
        // kept even when QQ is missing. It returns null if the insert fails, and the share then
        // stops.
        String inserted = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);
        if (inserted == null) {
            ToastUtils.showToast("分享失败,请稍后再试");
            return;
        }
        Uri uri = Uri.parse(inserted);
        shareUris.add(uri);

        // The target is QQ's JumpActivity, named as an explicit component. The grant flags let QQ
        // read the MediaStore Uri.
        if (WxUtils.isAppInstalled(this, "com.tencent.mobileqq")) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            ComponentName comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
            intent.setComponent(comp);
            intent.setType("image/*");
            // Both branches use ACTION_SEND_MULTIPLE with the list under EXTRA_STREAM; they differ
            // only in which putExtra overload stores the list.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareUris);
            } else {
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putExtra(Intent.EXTRA_STREAM, shareUris);
            }
            startActivity(intent);
        } else {
            ToastUtils.showToastRes(R.string.install_qq_hint);
        }
    }

    @RxSubscribe(code = 283, observeOnThread = EventThread.MAIN)
    public void prizeShareWx(String message) {
        shareUris = new ArrayList<>();
        // Same order as the Moments share, but here shareUris is reset before the WeChat check.
        if (!WxUtils.isWeChatInstalled(this)) {
            ToastUtils.showToast(getResources().getString(R.string.install_wx_hint));
            return;
        }
        //生成bitmap
        Bitmap bitmap = captureScrollView(scrollView);
        ShareCallbackHelper callbackHelper = new ShareCallbackHelper(new ShareCallbackHelper.ShareCallback() {
            @Override
            public void onResult(int platform, Object data) {

            }

        }, this);
        // Shares to a WeChat chat rather than to Moments.
        callbackHelper.shareImageToSession(bitmap);
    }

    @Override
    public void initListener() {
        ClickUtils.setClickListener(cancelTv, this);
        ClickUtils.setClickListener(shareTv, this);
        // All three views route to onViewClick, where the cancel and title-left cases close the
        // activity.
        ClickUtils.setClickListener(title.getLeftIv(), this);
    }

    ShareBgPresenter presenter;

    /**
     * Passed to the presenter, which hands a tag back to onBgLoaded.
     */
    String presenterTag = "GetLotteryShareBackgroundImgPresenter";
    Prize prize;

    @Override
    public void initData() {
        presenter = new ShareBgPresenter(presenterTag,this);
        // The "prize" extra must be a Prize whose getPrize() list has at least one entry;
        // otherwise the get(0) calls below throw.
        prize = (Prize) getIntent().getSerializableExtra("prize");
        ImageLoader.getInstance().loadCornerImage(prizeIv, prize.getPrize().get(0).getCover_img(), 0, 8, true, true, false, false);
        prizeNameTv.setText(prize.getPrize().get(0).getPrize_name());
        // The background is requested by prize id, and the result arrives asynchronously in
        // onBgLoaded.
        presenter.requestBackground(prize.getId());
    }

    @RxSubscribe(code = 52, observeOnThread = EventThread.MAIN)
    public void write_neicun_permission_wx(String rationale) {
        // "1" means storage permission was granted, so the save goes ahead. Any other value opens
        // a dialog offering the settings screen.
        if ("1".equals(rationale)) {
            saveScrollShot();

        } else {
            showConfirmDialog(297, "存储权限被拒绝,是否去设置", getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2", true);
        }
    }


}
