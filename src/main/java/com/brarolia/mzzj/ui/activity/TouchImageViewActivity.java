/*
 * Shows a full-screen, swipeable gallery built from a "|"-joined "images" extra, entered through a
 * shared-element transition. initViews creates one ZoomImageView per URL and starts loading each
 * one. The enter transition stays postponed until ImageLoadListener has seen every load, installed
 * the pager adapter and started it. Page changes update the counter, the dots and the
 * shared-element mapping, and both back and finish return the current page index as the result.
 * Menu choices, permission results and the mini-program launch arrive as RxBus events, registered
 * in initViews and unregistered in onDestroy. saveImage downloads through Glide off the main
 * thread, then writes the image to the media store or shares it.
 */
package com.brarolia.mzzj.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.SharedElementCallback;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brarolia.mzzj.R;
import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.bean.Trend;
import com.brarolia.mzzj.bean.UserHead;
import com.brarolia.mzzj.common.base.BaseActivity;
import com.brarolia.mzzj.common.dialog.ActionSheetDialog;
import com.brarolia.mzzj.view.dialog.ContactDialog;
import com.brarolia.mzzj.view.dialog.CopyHintDialog;
import com.brarolia.mzzj.util.ActivityUtils;
import com.brarolia.mzzj.util.ChannelUtils;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ClipboardUtils;
import com.brarolia.mzzj.util.DensityUtil;
import com.brarolia.mzzj.util.FileUtils;
import com.brarolia.mzzj.util.ImageLoader;
import com.brarolia.mzzj.util.PermissionUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.util.ShareCallbackHelper;
import com.brarolia.mzzj.util.SpUtils;
import com.brarolia.mzzj.util.StatusBarUtils;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.util.WxUtils;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.widget.TouchImageViewPager;
import com.brarolia.mzzj.ui.widget.ZoomImageView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TouchImageViewActivity extends BaseActivity {
    TouchImageViewPager viewPager;
    TextView numberText;
    ImageView moreButton;
    ImageView closeButton;
    RelativeLayout bottomLayout;
    TextView contactText;
    TextView nameText;
    ImageView headImage;
    /**
     * Index i is page i, slot i of imageViews and the integer tag on that page's view.
     */
    String[] imageUrls;
    List<View> imageViews;
    private LinearLayout indicatorLayout;
    /**
     * Set to imageUrls.length. It counts pages, indicator dots and the load callbacks expected
     * before the pager is built.
     */
    int pageCount;
    private ShareCallbackHelper shareCallbackHelper;
    /**
     * Incremented by each ImageLoadListener callback and reset to 0 once it reaches pageCount.
     */
    int loadedCount = 0;
    /**
     * Filled in saveImage on the share path. Below Android N the whole list is sent; from N on
     * only the first entry is.
     */
    private ArrayList<Uri> shareUris;
    /**
     * Captured when the menu opens, because saveImage runs later from an RxBus handler and no
     * longer knows the page.
     */
    String downloadUrl;
    Trend trend;
    private UserHead userHead;
    /**
     * Read from the "isUserTrend" extra. When true, profile and contact actions use userHead
     * instead of trend, and the returned index and the shared element are capped at page 2.
     */
    boolean userTrend = false;
    /**
     * 0 means a plain save. Below Q, 1 and 2 pick which share screen the intent targets.
     */
    int shareType = 0;
    int currentPosition = 0;


    /**
     * Adds one unselected dot per page with a 7dp right margin. selectPage recolours dots by child
     * index, so child i must stay page i.
     */
    private void addIndicators() {
        for (int i = 0; i < pageCount; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(R.drawable.shape_banner_img_unselect);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, DensityUtil.dp2px(7.0F), 0);
            indicatorLayout.addView(imageView, params);
        }
    }

    /**
     * Shows a blocking loading dialog, then fetches the original-size file through Glide. On a new
     * thread it either stores a copy (shareType 0) or also prepares a share. A Looper is prepared
     * on that thread so a dialog can run there.
     */
    private void saveImage(final String url) {
        showLoadingDialog(R.string.loading_hint, false);
        // Glide's get() blocks, so the emitter runs on the io scheduler.
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> e) {
                try {
                    e.onNext(Glide.with(TouchImageViewActivity.this)
                            .load(url)
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .get());
                } catch (Exception ex) {
                    // ToastUtils shows the toast on the main thread, so this pooled io thread
                    // runs no Looper of its own and goes on at once.
                    if (shareType == 0) {
                        ToastUtils.show("下载失败,请稍后再试");
                    } else {
                        ToastUtils.show("分享失败,请稍后再试");
                    }
                    dismissLoadingDialog();
                    ex.printStackTrace();
                    // Completing without onNext means the Consumer below never runs. That is why
                    // the dialog is dismissed here.
                    e.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new Consumer<File>() {
                    // Because of observeOn(Schedulers.newThread()), accept runs on a fresh thread,
                    // so Looper.prepare below runs once on a thread that has no Looper yet.
                    @Override
                    public void accept(File file) {
                        // The saved copy goes to "ptx" under the external storage root, named
                        // "<millis>.png". currentFile is written only on the pre-Q path.
                        File storageRoot = Environment.getExternalStorageDirectory();
                        File saveDir = new File(storageRoot, "ptx");
                        if (!saveDir.exists()) {
                            saveDir.mkdirs();
                        }
                        String fileName = System.currentTimeMillis() + ".png";
                        File currentFile = new File(saveDir, fileName);
                        // From Q on, the copy goes through a MediaStore insert instead of a file
                        // path. The external collection is used when storage is mounted, otherwise
                        // the internal one.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            Uri collectionUri = Environment.getExternalStorageState()
                                    .equals(Environment.MEDIA_MOUNTED) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                                    : MediaStore.Images.Media.INTERNAL_CONTENT_URI;
                            ContentValues values = FileUtils.createImageValues(TouchImageViewActivity.this);
                            Uri uri = getContentResolver().insert(collectionUri, values);
                            OutputStream os = null;
                            try {
                                os = getContentResolver().openOutputStream(uri);
                            } catch (FileNotFoundException fileNotFoundException) {
                                throw new RuntimeException(fileNotFoundException);
                            }
                            // The downloaded file is decoded and re-encoded as JPEG at quality 50,
                            // so the stored image is not byte-identical to the download.
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, os);
                            try {
                                os.close();
                            } catch (IOException e) {
                                throw new RuntimeException(e);
                            }
                            // Clearing values first means the update touches only the pending
                            // flag. Setting it to 0 lets other apps see the finished entry.
                            values.clear();
                            values.put(MediaStore.Audio.Media.IS_PENDING, 0);
                            getContentResolver().update(uri, values, null, null);
                        } else {
                            // Before Q the file is copied directly, and the scan broadcast asks
                            // the media scanner to index it.
                            FileUtils.copyFile(file, currentFile);
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(currentFile)));
                        }
                        // The hint dialog below is shown on this worker thread, so it needs a
                        // Looper.
                        Looper.prepare();
                        if (shareType != 0) {
                            File copyfile = new File(file.getAbsolutePath());
                            if (copyfile.exists()) {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                    shareUris.add(Uri.fromFile(copyfile));
                                } else {
                                    Uri uri = null;
                                    try {
                                        uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),
                                                file.getAbsolutePath(), file.getName(), null));
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    shareUris.add(uri);
                                    // After that, Q+ inserts another row whose DATA points at the
                                    // downloaded file, while older versions insert the image a
                                    // second time and ignore the result.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                                        ContentValues values = new ContentValues();
                                        values.put(MediaStore.Images.Media.DATA, copyfile.getAbsolutePath());
                                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                                        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                    }else {
                                        try {
                                            Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),
                                                    file.getAbsolutePath(), file.getName(), null));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }

                            // From Q on, no share intent is sent. A toast and the hint dialog are
                            // shown and the title is copied, and this thread keeps looping until
                            // the dialog is dismissed.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                                ToastUtils.show("下载成功并复制文字到剪贴板");
                                CopyHintDialog copyHintDialog = new CopyHintDialog(TouchImageViewActivity.this);
                                // The dialog lives on this thread's looper: closing it ends the loop.
                                copyHintDialog.setOnDismissListener(dialog -> Looper.myLooper().quitSafely());
                                copyHintDialog.show();
                                if (trend != null) {
                                    ClipboardUtils.copy(TouchImageViewActivity.this, trend.getDynamic_title());
                                }
                            }else {
                                // Builds an explicit intent to the share screen chosen by
                                // shareType. For any other value comp stays null, leaving the
                                // intent implicit. Both read and write grants are added for the
                                // Uris.
                                Intent intent = new Intent();
                                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                ComponentName comp = null;
                                if (shareType == 1) {
                                    comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                                } else if (shareType == 2) {
                                    comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                                }
                                intent.setComponent(comp);
                                intent.setType("image/*");
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareUris);
                                } else {
                                    intent.setAction(Intent.ACTION_SEND);
                                    intent.putExtra(Intent.EXTRA_STREAM, shareUris.get(0));
                                }
                                if (trend != null) {
                                    ClipboardUtils.copy(TouchImageViewActivity.this, trend.getDynamic_title());
                                }
                                startActivity(intent);
                                // Nothing on this path waits on the looper, so it is quit and
                                // Looper.loop returns once the queue drains.
                                Looper.myLooper().quitSafely();
                            }
                        }
                        // Runs on every successful path, including Q+ sharing, before the loop
                        // starts.
                        dismissLoadingDialog();
                        // Only a plain save shows this toast; the share branches give their own
                        // feedback. Without the hint dialog nothing more needs this thread's
                        // looper, so it is quit and the loop below ends.
                        if (shareType == 0) {
                            ToastUtils.show("保存成功");
                            Looper.myLooper().quitSafely();
                        }
                        // Blocks until quitSafely has been called and pending messages have run.
                        // For a save that is at once; for the Q+ share it is when the hint dialog
                        // is dismissed.
                        Looper.loop();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // RxJava routes both stream errors and exceptions thrown by accept here,
                        // such as the wrapped stream failures, and only the dialog is closed.
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Stores pos for the menu and long-press, then writes the counter and recolours the dots. For
     * example, pos 1 with 3 URLs formats photos_num with 2 and 3, and dot 1 is selected. The null
     * checks cover a single page, where no dots exist.
     */
    void selectPage(int pos) {
        currentPosition = pos;
        numberText.setText(ActivityUtils.getString(R.string.photos_num, pos + 1, imageUrls.length));
        for (int i = 0; i < pageCount; i++) {
            if (indicatorLayout.getChildAt(i) != null) {
                indicatorLayout.getChildAt(i).setBackgroundResource(R.drawable.shape_banner_img_unselect);
            }
        }
        if (indicatorLayout.getChildAt(pos) != null) {
            indicatorLayout.getChildAt(pos).setBackgroundResource(R.drawable.shape_banner_img_select);
        }
    }

    /**
     * 56 matches the code download() subscribes to, so the chosen menu item comes back through
     * RxBus.
     */
    private void showDownloadMenu() {
        String[] downloadItems = getResources().getStringArray(R.array.download2);
        new ActionSheetDialog(this, downloadItems, 7, 56).show();
    }

    @Override
    protected int getOptionalLayoutId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_touch_imageview;
    }


    @Override
    public void onViewClick(View view, Object tag) {
       // Clicks are dispatched by view id.
       switch (view.getId()) {
            case 1:
                onBackPressed();
                break;
            case R.id.close_iv:
                onBackPressed();
                break;
            case R.id.more_iv:
                // Close and back return through onBackPressed; this case snapshots the current
                // page URL first.
                downloadUrl = imageUrls[currentPosition];
                showDownloadMenu();
                break;
            // Contact data comes from userHead for a user trend and from trend otherwise. On the
            // "oppo" channel only members go further: the user whose id equals the stored
            // "SPECIAL_ID_NUM" opens chat, others get the contact dialog, and non-members go to
            // the VIP centre.
            case R.id.contact_tv:
                if (userTrend) {
                    if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")){
                        if (AMTApplication.getUserInfo().getIs_member() == 1){
                            if (TextUtils.equals(AMTApplication.getUserInfo().getUserId(), (String) SpUtils.get("SPECIAL_ID_NUM", ""))){
                                Intent intent = new Intent(TouchImageViewActivity.this, ChatActivity.class);
                                intent.putExtra("name", userHead.getNickname());
                                intent.putExtra("userId", userHead.getUser_id());
                                TouchImageViewActivity.this.startActivity(intent);
                            }else {
                                ContactDialog contactDialog = new ContactDialog(TouchImageViewActivity.this, userHead.getUser_id(), userHead.getHead_img(), userHead.getNickname(), trend.getSign(), userHead.getWx(), userHead.getTel(), userHead.getQq());
                                contactDialog.show();
                            }
                        }else {
                            ActivityUtils.startActivity(TouchImageViewActivity.this, VipCenterActivity.class, false);
                        }
                    }else {
                        ContactDialog contactDialog = new ContactDialog(TouchImageViewActivity.this, userHead.getUser_id(), userHead.getHead_img(), userHead.getNickname(), trend.getSign(), userHead.getWx(), userHead.getTel(), userHead.getQq());
                        contactDialog.show();
                    }
                } else {
                    if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")){
                        if (AMTApplication.getUserInfo().getIs_member() == 1){
                            if (TextUtils.equals(AMTApplication.getUserInfo().getUserId(), (String) SpUtils.get("SPECIAL_ID_NUM", ""))){
                                Intent intent = new Intent(TouchImageViewActivity.this, ChatActivity.class);
                                intent.putExtra("name", trend.getNickname());
                                intent.putExtra("userId", trend.getUser_id());
                                TouchImageViewActivity.this.startActivity(intent);
                            }else {
                                ContactDialog contactDialog = new ContactDialog(TouchImageViewActivity.this, trend.getUser_id(), trend.getHead_img(), trend.getNickname(), trend.getSign(), trend.getWx(), trend.getTel(), trend.getQq());
                                contactDialog.show();
                            }
                        }else {
                            ActivityUtils.startActivity(TouchImageViewActivity.this, VipCenterActivity.class, false);
                        }
                    }else {
                        ContactDialog contactDialog = new ContactDialog(TouchImageViewActivity.this, trend.getUser_id(), trend.getHead_img(), trend.getNickname(), trend.getSign(), trend.getWx(), trend.getTel(), trend.getQq());
                        contactDialog.show();
                    }
                }
                break;
            // Both the head image and the name open UserDetailActivity for the same user id source
            // that the contact action uses.
            case R.id.head_iv:
            case R.id.name_tv:
                if (userTrend) {
                    Intent intent = new Intent(TouchImageViewActivity.this, UserDetailActivity.class);
                    intent.putExtra("userId", userHead.getUser_id());
                    TouchImageViewActivity.this.startActivity(intent);
                } else {
                    Intent intent = new Intent(TouchImageViewActivity.this, UserDetailActivity.class);
                    intent.putExtra("userId", trend.getUser_id());
                    TouchImageViewActivity.this.startActivity(intent);
                }
                break;
        }
    }

    /**
     * Only data 1 starts a save, and it resets shareType to 0. From Q on no storage permission is
     * needed. Earlier versions request it with code 58, answered in write_neicun_permission.
     */
    @RxSubscribe(code = 56, observeOnThread = EventThread.MAIN)
    public void download(int data) {
        if (data == 1) {
            shareType = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                saveImage(downloadUrl);
            }else {
                PermissionUtils.requestPermission(this, 58, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    /**
     * Returns the page index so the caller can scroll to it. For a user trend, pages 2 and above
     * report 2; for example, page 4 gives 2. Calling super skips this class's own
     * supportFinishAfterTransition, so the result is set only once.
     */
    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        if (userTrend) {
            if (viewPager.getCurrentItem() >= 2) {
                data.putExtra("index", 2);
            } else {
                data.putExtra("index", viewPager.getCurrentItem());
            }
        } else {
            data.putExtra("index", viewPager.getCurrentItem());
        }

        setResult(Activity.RESULT_OK, data);
        super.supportFinishAfterTransition();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied after super.onCreate, which inflates the layout through
        // BaseActivity.
        setTheme(R.style.AppTheme2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the RxBus registration made in initViews, so handlers stop firing after the
        // activity is destroyed.
        RxBus.getDefault().unregister(this);
    }

    /**
     * Opens a mini-program page: the business page for userHead when there is no trend, otherwise
     * the detail page for the trend id. It does nothing if both are null, and only shows a hint if
     * WeChat is missing.
     */
    @RxSubscribe(code = 176, observeOnThread = EventThread.MAIN)
    public void oppenWxApp(String data) {
        if (trend == null && userHead == null) return;
        if (!WxUtils.isWxInstalled(this)) {
            ToastUtils.show(getResources().getString(R.string.install_wx_hint));
            return;
        }

        // The early return guarantees userHead is non-null here.
        if (trend == null) {
            IWXAPI api = WXAPIFactory.createWXAPI(this,
                    "YOUR_WX_APP_ID");
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = "YOUR_MINI_PROGRAM_ID"; // 小程序原始id
            req.path = "pages/sub/business/index?userId=" + userHead.getUser_id();                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
            api.sendReq(req);
        } else {
            IWXAPI api = WXAPIFactory.createWXAPI(this,
                    "YOUR_WX_APP_ID");
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = "YOUR_MINI_PROGRAM_ID"; // 小程序原始id
            req.path = "pages/sub/detail/index?dynamicId=" + trend.getId();                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
            api.sendReq(req);
        }
    }

    /**
     * Forces full opacity before the framework snapshots a shared element, so a view that is faded
     * or hidden is still captured visibly.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public class AlphaSharedElementCallback extends SharedElementCallback {
        @Override
        public Parcelable onCaptureSharedElementSnapshot(View sharedElement, Matrix viewToGlobalMatrix, RectF screenBounds) {
            sharedElement.setAlpha(1.0f);
            return super.onCaptureSharedElementSnapshot(sharedElement, viewToGlobalMatrix, screenBounds);
        }
    }

    /**
     * Produces the same "index" result as onBackPressed for callers that finish through this path.
     */
    @Override
    public void supportFinishAfterTransition() {
        Intent data = new Intent();
        if (userTrend) {
            if (viewPager.getCurrentItem() >= 2) {
                data.putExtra("index", 2);
            } else {
                data.putExtra("index", viewPager.getCurrentItem());
            }
        } else {
            data.putExtra("index", viewPager.getCurrentItem());
        }

        setResult(Activity.RESULT_OK, data);
        super.supportFinishAfterTransition();
    }

    /**
     * Keeps the counter, dots and shared-element mapping in step with paging, and wires the header
     * and footer clicks back to onViewClick.
     */
    @Override
    public void initListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // Each selection replaces the enter callback, so the return transition animates
                // the page now shown. For user trends pages 2 and above map to index 2, matching
                // the returned index.
                selectPage(position);
                ActivityCompat.setEnterSharedElementCallback(
                        TouchImageViewActivity.this,
                        new SharedElementCallback() {
                            @Override
                            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                                sharedElements.clear();
                                if (userTrend) {
                                    if (position >= 2) {
                                        sharedElements.put(imageUrls[2], imageViews.get(2));
                                    } else {
                                        sharedElements.put(imageUrls[position], imageViews.get(position));
                                    }
                                } else {
                                    sharedElements.put(imageUrls[position], imageViews.get(position));
                                }
                            }
                        });
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Close uses the plain listener; the others use the single-click variant.
        ClickUtils.setOnClickListener(closeButton, this);
        ClickUtils.setOnSingleClickListener(moreButton, this);
        ClickUtils.setOnSingleClickListener(contactText, this);
        ClickUtils.setOnSingleClickListener(nameText, this);
        ClickUtils.setOnSingleClickListener(headImage, this);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The alpha callbacks come first. ImageLoadListener and onPageSelected later replace the
        // enter callback with mapping ones.
        setExitSharedElementCallback(new AlphaSharedElementCallback());
        setEnterSharedElementCallback(new AlphaSharedElementCallback());
        // A transparent window lets the calling screen stay visible behind the transition.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        RxBus.getDefault().register(this);
        // The transition waits until ImageLoadListener has received every load and calls
        // supportStartPostponedEnterTransition. If a load fails, the activity finishes instead.
        supportPostponeEnterTransition();
        StatusBarUtils.setStatusBar(this);
        viewPager = findViewById(R.id.activity_touch_imageview_pager);
        numberText = findViewById(R.id.activity_touch_imageview_num);
        moreButton = findViewById(R.id.more_iv);
        closeButton = findViewById(R.id.close_iv);
        bottomLayout = findViewById(R.id.bottom_rl);
        contactText = findViewById(R.id.contact_tv);
        nameText = findViewById(R.id.name_tv);
        headImage = findViewById(R.id.head_iv);
        indicatorLayout = findViewById(R.id.in_ll);
        RelativeLayout.LayoutParams pagerLayoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        // The pager is stretched to the full screen height.
        pagerLayoutParams.height = DensityUtil.getScreenHeight();
        viewPager.setLayoutParams(pagerLayoutParams);
        if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")){
            contactText.setVisibility(View.GONE);
        } else {
            contactText.setVisibility(View.VISIBLE);
        }
        ShapeUtils.setRoundShape(contactText, 0.0F, 0, 23, R.color.color_ffffff);
        ShapeUtils.setGradientShape(bottomLayout, 0, 0, 35, 0, R.color.color_ff3d81, R.color.color_ff3d81, R.color.color_fe1e4c, GradientDrawable.Orientation.LEFT_RIGHT);
        Intent intent = getIntent();
        String urlString = intent.getStringExtra("images");
        userTrend = intent.getBooleanExtra("isUserTrend", false);
        int position = intent.getIntExtra("position", 0);
        trend = (Trend) intent.getSerializableExtra("trend");
        userHead = (UserHead) intent.getSerializableExtra("user");
        // bottomLayout ends up GONE in all four branches; only the head image and name are filled,
        // from userHead or trend.
        if (userTrend){
            if (userHead != null){
                bottomLayout.setVisibility(View.GONE);
                ImageLoader.getInstance().loadImage(headImage, 0, userHead.getHead_img(), 0, ActivityUtils.getColor(R.color.color_ffffff), 3, null);
                nameText.setText(userHead.getNickname());
            }else {
                bottomLayout.setVisibility(View.GONE);
            }
        }else {
            if (trend != null){
                bottomLayout.setVisibility(View.GONE);
                ImageLoader.getInstance().loadImage(headImage, 0, trend.getHead_img(), 0 , ActivityUtils.getColor(R.color.color_ffffff), 3, null);
                nameText.setText(trend.getNickname());
            }else {
                bottomLayout.setVisibility(View.GONE);
            }
        }

        // split takes a regex, and a bare | would be alternation, so it is escaped. For example,
        // "a|b|c" gives 3 pages.
        imageUrls = urlString.split("\\|");
        imageViews = new ArrayList<>();
        pageCount = imageUrls.length;
        for (int i = 0; i < pageCount; i++) {
            ZoomImageView imageView = new ZoomImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The tag lets ImageLoadListener put the loaded view back into slot i.
            imageView.setTag(i);
            imageViews.add(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false leaves the long-press unconsumed.
                    downloadUrl = imageUrls[currentPosition];
                    showDownloadMenu();
                    return false;
                }
            });
            // Every listener gets the intent's starting position, which it uses as the page to
            // open and map once all loads are in.
            ImageLoadListener loadListener = new ImageLoadListener(this, imageView, position);
            ImageLoader.getInstance().loadBitmap(imageUrls[i], loadListener);
        }
        // Dots appear only for more than one page, just as selectPage is called at setup only
        // then.
        if (pageCount > 1) {
            indicatorLayout.setVisibility(View.VISIBLE);
            addIndicators();
        } else {
            indicatorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * "1" means the permission was granted, so the pending save runs. Otherwise a confirm dialog
     * with code 57 offers to open settings.
     */
    @RxSubscribe(code = 58, observeOnThread = EventThread.MAIN)
    public void write_neicun_permission(String data) {
        if ("1".equals(data)) {
            saveImage(downloadUrl);
        } else {
            showConfirmDialog(57, "存储权限被拒绝,是否去设置", getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2", true, 8);
        }
    }

    @Override
    public void onPostInit() {

    }


}
