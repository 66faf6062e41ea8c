/*
 * Shows one trend loaded by the id in the "trendId" intent extra, lets its owner delete, take
 * down, pin, refresh or edit it, and lets any viewer save its images to the gallery or share them.
 * Presenter results come back through onRequestSuccess and onRequestError, matched by the tag
 * string each presenter was built with. Confirm-dialog choices, permission results and
 * share-dialog picks arrive as RxBus events on the @RxSubscribe methods, so registering in
 * initData and unregistering in onDestroy bracket all of them. Most handlers return early until
 * trend is loaded, and imageUrls must be filled by a download or share click before
 * downloadAndShare walks through it.
 */
package com.brarolia.mzzj.ui.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.SharedElementCallback;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brarolia.mzzj.R;
import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.bean.ShareInfoBean;
import com.brarolia.mzzj.bean.Trend;
import com.brarolia.mzzj.listener.DialogClickListener;
import com.brarolia.mzzj.presenter.DelTrendPresenter;
import com.brarolia.mzzj.presenter.DownLineTrendPresenter;
import com.brarolia.mzzj.presenter.GetTrendDetailPresenter;
import com.brarolia.mzzj.presenter.RefreshTrendPresenter;
import com.brarolia.mzzj.presenter.TopTrendPresenter;
import com.brarolia.mzzj.view.adapter.TrendImageAdapter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.view.dialog.ConfirmDialog2;
import com.brarolia.mzzj.view.dialog.CopyHintDialog;
import com.brarolia.mzzj.view.dialog.ErrorDialog;
import com.brarolia.mzzj.view.dialog.ShareDialog;
import com.brarolia.mzzj.view.dialog.TipDialog;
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
import com.brarolia.mzzj.util.ShareDialogFactory;
import com.brarolia.mzzj.util.SpUtils;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.util.WxUtils;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.widget.ExpandableTextView;
import com.brarolia.mzzj.ui.widget.NoScrollGridLayoutManager;
import com.brarolia.mzzj.ui.widget.PublicTitle;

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
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MyPictureDetailActivity extends BaseActivity2 {

    /**
     * Copies the remark name when one is set and the nickname otherwise, the same rule nameText
     * uses for its text. Returning false reports the long press as not consumed.
     */
    View.OnLongClickListener shopNameListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (TextUtils.isEmpty(trend.getRemark_name())) {
                ActivityUtils.copyToClipboard(MyPictureDetailActivity.this, trend.getNickname(),
                        "商家名称复制成功", v);
            } else {
                ActivityUtils.copyToClipboard(MyPictureDetailActivity.this, trend.getRemark_name(),
                        "商家名称复制成功", v);
            }
            return false;
        }
    };
    /**
     * Copies the trend's text. Both long-click listeners are attached only once the detail has
     * loaded, so trend is non-null whenever they fire.
     */
    View.OnLongClickListener sourceIdListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ActivityUtils.copyToClipboard(MyPictureDetailActivity.this, trend.getDynamic_title(),
                    "文字复制成功", v);
            return false;
        }
    };
    /**
     * Reset to a new empty list on each share click.
     */
    private ArrayList<Uri> shareUris;
    PublicTitle titleBar;
    ImageView headImage;
    TextView nameText;
    TextView timeText;

    ExpandableTextView contentText;

    TextView sourceIdText;

    TextView contactText;

    TextView downloadText;

    TextView downlineText; //下架
    TextView editText;
    TextView shareText;
    RecyclerView imageList;
    TextView sourceText;
    TextView sourceTimeText;

    TextView refreshText;

    TextView topText;

    TextView delText;
    private ShareDialog shareDialog;
    private ShareCallbackHelper shareCallback;
    /**
     * Comes from the intent, and every presenter call in this class uses it rather than
     * trend.getId().
     */
    String trendId;
    /**
     * Each presenter gets its own tag string, and onRequestSuccess and onRequestError compare the
     * incoming tag with these to tell which request finished.
     */
    String detailTag = "GetTrendDetailPresenter";
    GetTrendDetailPresenter detailPresenter;
    private Trend trend;

    String refreshTag = "RefreshTrendPresenter";
    RefreshTrendPresenter refreshPresenter;


    String delTag = "DelTrendPresenter";
    DelTrendPresenter delPresenter;

    String topTag = "TopTrendPresenter";
    TopTrendPresenter topPresenter;

    String downlineTag = "DownLineTrendPresenter";
    DownLineTrendPresenter downlinePresenter;
    /**
     * Tracks the pinned state. It is set from getSort() on each detail load and inverted after
     * each successful top request, and it decides which label and toast follow that request.
     */
    boolean isTop = false;
    /**
     * Filled by the download and share clicks in reverse of the '|' order, then indexed by
     * downloadAndShare from 0 up to size - 1.
     */
    List<String> imageUrls;
    /**
     * Chosen by the four share handlers (0 to 3) and read when the last image is saved, to pick
     * which hint the CopyHintDialog shows. A plain download keeps whatever value was set last, 0
     * by default.
     */
    int shareType = 0;

    @Override
    protected int getTitleType() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_picture_detail;
    }

    /**
     * Receives the result of the permission request made with code 119 from the download click.
     * "1" starts saving every image from index 0. Any other value opens confirm dialog 297, which
     * offers the settings screen.
     */
    @RxSubscribe(code = 119, observeOnThread = EventThread.MAIN)
    public void write_neicun_permission(String string) {
        if ("1".equals(string)) {
            downloadAndShare(0, trend.getDynamic_title());
        } else {
            showConfirmDialog(297, "存储权限被拒绝,是否去设置", getString(R.string.dialog_cancel)
                    , getString(R.string.admin_setting), "2", true, View.GONE);
        }
    }

    /**
     * Handles event 122 exactly like event 119: it either downloads everything or offers the
     * settings dialog.
     */
    @RxSubscribe(code = 122, observeOnThread = EventThread.MAIN)
    public void write_neicun_permissionShare(String string) {
        if ("1".equals(string)) {
            downloadAndShare(0, trend.getDynamic_title());
        } else {
            showConfirmDialog(297, "存储权限被拒绝,是否去设置", getString(R.string.dialog_cancel)
                    , getString(R.string.admin_setting), "2", true, View.GONE);
        }
    }

    /**
     * Receives the result of the permission request made with code 120 from the share click. When
     * granted, it builds the share info from the URLs in their original '|' order and opens the
     * share dialog.
     */
    @RxSubscribe(code = 120, observeOnThread = EventThread.MAIN)
    public void write_neicun_permission_wx(String string) {
        if ("1".equals(string)) {
            String[] urlArray = trend.getDynamic_img()
                    .split("\\|");
            ShareInfoBean shareInfo = new ShareInfoBean();
            shareInfo.share_title = trend.getDynamic_title();
            shareInfo.urlArray = urlArray;
            shareWithInfo(shareInfo);
        } else {
            showConfirmDialog(297, "存储权限被拒绝,是否去设置", getString(R.string.dialog_cancel)
                    , getString(R.string.admin_setting), "2", true, View.GONE);
        }
    }

    /**
     * Saves imageUrls one at a time. Each call builds its own Observable for a single index and
     * then calls itself with index + 1, so for three URLs it runs for 0, 1 and 2 and finishes only
     * at index 2 (size - 1). imageUrls must be non-null and non-empty before the first call.
     * showLoading runs again on every step.
     */
    private void downloadAndShare(final int index, final String title) {
        showLoading(R.string.loading_hint, false);
        // 逐张下载图片，最后一张完成后提示并复制文字
        Observable.create(new ObservableOnSubscribe<File>() {
                    @Override
                    public void subscribe(ObservableEmitter<File> emitter) {
                        try {
                            // The blocking get() is allowed because this code runs on
                            // Schedulers.io(). downloadOnly at SIZE_ORIGINAL gives back Glide's
                            // cached file of the full-size image.
                            File file = Glide.with(MyPictureDetailActivity.this).load(imageUrls.get(index)).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                            emitter.onNext(file);
                        } catch (Exception e) {
                            ToastUtils.show("下载失败,请稍后再试");
                            hideLoading();
                            e.printStackTrace();
                            // The error consumer below moves the chain on to the next image.
                            emitter.onError(e);
                        }

                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new Consumer<File>() {

                               @Override
                               public void accept(File file) {
                                   // Files go into a "dbshy" folder under external storage,
                                   // created on demand. targetFile takes a millisecond timestamp
                                   // as its name and is written only on the branch for versions
                                   // before Android 10.
                                   File filedir= Environment.getExternalStorageDirectory();
                                   filedir = new File(filedir, "dbshy");
                                   if (!filedir.exists()) {  //没有目录,就创建
                                       filedir.mkdirs(); //创建dbshy目录
                                   }
                                   File targetFile = new File(filedir, System.currentTimeMillis() + ".png");
                                   // On Android 10 and later the image is written through
                                   // MediaStore instead of a file path: insert a row, write the
                                   // bytes to its stream, then set IS_PENDING to 0 to mark the
                                   // entry as complete.
                                   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                       String status = Environment.getExternalStorageState();
                                       Uri uri = null;
                                       // 判断是否有SD卡,优先使用SD卡存储,当没有SD卡时使用手机存储
                                       if (status.equals(Environment.MEDIA_MOUNTED)) {
                                           uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                       }else {
                                           uri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
                                       }
                                       ContentValues contentValues = FileUtils.createImageValues(MyPictureDetailActivity.this);
                                       Uri insert = getContentResolver().insert(uri, contentValues);
                                       OutputStream outputStream = null;
                                       try {
                                           outputStream = getContentResolver().openOutputStream(insert);
                                       } catch (FileNotFoundException e) {
                                           throw new RuntimeException(e);
                                       }
                                       // The downloaded file is decoded and re-encoded as JPEG at
                                       // quality 50, whatever its source format, so the saved
                                       // bytes are not the same as the downloaded ones.
                                       Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                                       bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
                                       try {
                                           outputStream.close();
                                       } catch (IOException e) {
                                           throw new RuntimeException(e);
                                       }
                                       contentValues.clear();
                                       contentValues.put(MediaStore.Images.Media.IS_PENDING, 0);
                                       getContentResolver().update(insert, contentValues, null, null);
                                   }else {
                                       // Before Android 10 the cached file is copied into the
                                       // dbshy folder and a media-scan broadcast is sent so the
                                       // gallery lists it. The storage permission for this path is
                                       // requested with code 119 or 120 before this method runs.
                                       FileUtils.copyFile(file, targetFile);// 将文件复制到系统目录中
                                       /**
                                        * 把文件插入到系统图库,，发出广播
                                        */
                                       sendBroadcast(new Intent(
                                               Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                               Uri.fromFile(targetFile)));
                                   }
                                   // Only the last index ends the run: it hides loading, shows the
                                   // success toast and hint dialog, and copies the title.
                                   // Looper.prepare is needed because this runs on a
                                   // Schedulers.newThread() worker, which has no Looper, and
                                   // toasts and dialogs need one. Each newThread subscription gets
                                   // a fresh thread, so prepare is not called twice on the same
                                   // thread.
                                   if (index == imageUrls.size() - 1) {
                                       hideLoading();
                                       Looper.prepare();
                                       ToastUtils.show("下载成功并复制文字到剪贴板");
                                        CopyHintDialog copyHintDialog = new CopyHintDialog(MyPictureDetailActivity.this);
                                        // The mapping is 0 → setWxHint, 1 → setWxCircleHint, 2 →
                                        // setQQHint and 3 → setQQZoneHint. Any other value leaves
                                        // the dialog's default hint.
                                        if(shareType == 0) copyHintDialog.setWxHint();
                                        else if(shareType == 1) copyHintDialog.setWxCircleHint();
                                        else if(shareType == 2) copyHintDialog.setQQHint();
                                        else if(shareType == 3) copyHintDialog.setQQZoneHint();
                                        // Closing the dialog quits this worker's Looper, which
                                        // lets Looper.loop() below return so the thread can end.
                                        copyHintDialog.setOnDismissListener(dialog -> Looper.myLooper().quitSafely());
                                        copyHintDialog.show();
                                       ClipboardUtils.copyText(MyPictureDetailActivity.this,title);
                                   // Looper.loop() keeps this worker thread processing the queue
                                   // that Looper.prepare() set up, so the toast and the dialog
                                   // created on it can run. It returns once the dialog is closed.
                                   Looper.loop();
                                   } else {
                                       // Moves to the next image in a fresh chain, so each image
                                       // is downloaded and saved before the next one starts.
                                       downloadAndShare(index + 1, title);
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                // Uses the same continue-or-stop rule as the success path, so one
                                // failed image does not stop the rest. If the last image fails,
                                // only the loading indicator is hidden: no success toast, no hint
                                // dialog and no copied text.
                                if (index == imageUrls.size() - 1) {
                                    hideLoading();
                                } else {
                                    downloadAndShare(index + 1,title);
                                }
                            }
                        });
    }


    /**
     * Event 107 is one of the four codes passed to showShareDialog. Each share handler records its
     * shareType and then saves every image from index 0, which relies on the share click having
     * filled imageUrls.
     */
    @RxSubscribe(code = 107, observeOnThread = EventThread.MAIN)
    public void shareWx(String string) {
        shareType = 0;
        downloadAndShare(0, trend.getDynamic_title());
    }

    @RxSubscribe(code = 108, observeOnThread = EventThread.MAIN)
    public void shareWxCircle(String string) {
        shareType = 1;
        downloadAndShare(0, trend.getDynamic_title());
    }

    @RxSubscribe(code = 105, observeOnThread = EventThread.MAIN)
    public void shareQQ(String string) {
        shareType = 2;
        downloadAndShare(0, trend.getDynamic_title());
    }

    @RxSubscribe(code = 106, observeOnThread = EventThread.MAIN)
    public void shareQQZone(String string) {
        shareType = 3;
        downloadAndShare(0, trend.getDynamic_title());
    }

    /**
     * Creates the dialog and callback on first use and reuses them afterwards. The four codes 107,
     * 108, 105 and 106 are the events shareWx, shareWxCircle, shareQQ and shareQQZone subscribe
     * to.
     */
    private void shareWithInfo(ShareInfoBean shareInfo) {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this);
        }
        if (shareCallback == null) {
            shareCallback = ShareDialogFactory.createShareCallback(this);
        }
        ShareDialogFactory.showShareDialog(this, shareDialog, shareCallback, shareInfo, 107, 108, 105, 106);
    }

    @Override
    public void initData() {
        // Registers before anything can post to this activity. onDestroy unregisters it.
        RxBus.getDefault().register(this);
        trendId = this.getIntent().getStringExtra("trendId");
        detailPresenter = new GetTrendDetailPresenter(detailTag, this);
        // The result arrives in onRequestSuccess with detailTag; a failure arrives in
        // onRequestError, which closes the screen.
        detailPresenter.getTrendDetail(trendId);
    }

    @Override
    public void initListener() {
        // All these views send their clicks to onClick(View, Object), which tells them apart by
        // view id. The fields must already be bound by initView.
        ClickUtils.setOnClick(sourceText, this);
        ClickUtils.setOnClick(refreshText, this);
        ClickUtils.setOnClick(delText, this);
        ClickUtils.setOnClick(topText, this);
        ClickUtils.setOnClick(contactText, this);
        ClickUtils.setOnClick(shareText, this);
        ClickUtils.setOnClick(downloadText, this);
        ClickUtils.setOnClick(downlineText, this);
        ClickUtils.setOnClick(editText, this);
        ClickUtils.setOnClick(headImage, this);
        ClickUtils.setOnClick(nameText, this);
        ClickUtils.setOnClick(titleBar.getLeftIv(), this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Binds every view field. initListener and onRequestSuccess read these, so they must be
        // assigned before either runs.
        titleBar = (PublicTitle) findViewById(R.id.public_title_fl);
        headImage = (ImageView) findViewById(R.id.head_iv);
        nameText = (TextView) findViewById(R.id.name_tv);
        timeText = (TextView) findViewById(R.id.time_tv);
        contentText = (ExpandableTextView) findViewById(R.id.expandable_text);
        sourceIdText = (TextView) findViewById(R.id.id_source_textview);
        contactText = (TextView) findViewById(R.id.contact_tv);
        downloadText = (TextView) findViewById(R.id.download_tv);
        downlineText = (TextView) findViewById(R.id.downline_tv); //下架
        editText = (TextView) findViewById(R.id.edit_tv);
        shareText = (TextView) findViewById(R.id.share_tv);
        imageList = (RecyclerView) findViewById(R.id.trend_rv);
        sourceText = (TextView) findViewById(R.id.trend_source);
        sourceTimeText = (TextView) findViewById(R.id.trend_source_time);
        refreshText = (TextView) findViewById(R.id.refresh_tv);

        topText = (TextView) findViewById(R.id.top_tv);

        delText = (TextView) findViewById(R.id.del_tv);
        ShapeUtils.setStroke(shareText, 1, R.color.color_f44c4c, 5, 0);//红色
        titleBar.setTitleTv("动态详情");
    }

    /**
     * Sends each result to the branch for its tag. The isFinishing check drops results that arrive
     * after the activity has started closing.
     */
    @Override
    public void onRequestSuccess(String tag, Object o) {
        if (isFinishing()) {
            return;
        }
        if (TextUtils.equals(detailTag, tag)) {
            trend = (Trend) o;
            nameText.setOnLongClickListener(shopNameListener);
            sourceIdText.setOnLongClickListener(sourceIdListener);


            // The source link is hidden when the trend is its own source or has no source id, so
            // it shows only for reshared trends. For those, the share time line appears only when
            // a share time is present.
            if (TextUtils.equals(trend.getSource_dynamic_id(), trend.getId()) || TextUtils.isEmpty(trend.getSource_dynamic_id())) {
                sourceText.setVisibility(View.GONE);
            } else {
                sourceText.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(trend.getShare_time())) {
                    sourceTimeText.setVisibility(View.GONE);
                } else {
                    sourceTimeText.setVisibility(View.VISIBLE);
                    sourceTimeText.setText(trend.getShare_time() + "分享");
                }
            }

            // The delete, refresh, pin and take-down buttons are shown only when the trend's user
            // id matches the logged-in user's id.
            boolean isMe = TextUtils.equals(trend.getUser_id(), AMTApplication.getUserInfo().getUserId());
            if (isMe) {
                delText.setVisibility(View.VISIBLE);
                refreshText.setVisibility(View.VISIBLE);
                topText.setVisibility(View.VISIBLE);
                downlineText.setVisibility(View.VISIBLE);
            } else {
                downlineText.setVisibility(View.GONE);
                delText.setVisibility(View.GONE);
                refreshText.setVisibility(View.GONE);
                topText.setVisibility(View.GONE);
            }
            // A sort value of 0 means not pinned. Any other value counts as pinned.
            if (trend.getSort() == 0) {
                isTop = false;
                topText.setText("置顶");
            } else {
                isTop = true;
                topText.setText("取消置顶");
            }


            ImageLoader.getInstance().loadImage(headImage, trend.getHead_img(), 0);
            if (TextUtils.isEmpty(trend.getRemark_name())) {
                nameText.setText(trend.getNickname());
            } else {
                nameText.setText(trend.getRemark_name());
            }
            timeText.setText(trend.getDate());
            contentText.setContent(trend.getDynamic_title(), true);
            imageList.setTag(trend.getDynamic_img());
            imageList.setFocusableInTouchMode(false);
            imageList.requestFocus();
            imageList.setNestedScrollingEnabled(false);
            // Splitting an empty string still gives one element, so the isEmpty check is what
            // hides the list when there are no images. For example, "a|b|c" gives 3 URLs.
            String[] urls = trend.getDynamic_img().split("\\|");
            if (urls.length > 0 && !TextUtils.isEmpty(trend.getDynamic_img())) {
                imageList.setVisibility(View.VISIBLE);
                if (imageList.getTag() == trend.getDynamic_img()) {
                    // The grid column count follows the image count: 1 image gives 1 column, 2
                    // give 2, and 3 or more give 3.
                    if (urls.length == 1) {
                        NoScrollGridLayoutManager gridLayoutManager = new NoScrollGridLayoutManager(MyPictureDetailActivity.this, 1);
                        imageList.setHasFixedSize(true); //设置固定大小
                        imageList.setLayoutManager(gridLayoutManager);
                    } else if (urls.length == 2) {
                        NoScrollGridLayoutManager gridLayoutManager = new NoScrollGridLayoutManager(MyPictureDetailActivity.this, 2);
                        imageList.setHasFixedSize(true); //设置固定大小
                        imageList.setLayoutManager(gridLayoutManager);
                    } else {
                        NoScrollGridLayoutManager gridLayoutManager = new NoScrollGridLayoutManager(MyPictureDetailActivity.this, 3);
                        imageList.setHasFixedSize(true); //设置固定大小
                        imageList.setLayoutManager(gridLayoutManager);
                    }
                    // Tapping an image opens TouchImageViewActivity with all URLs, the trend and
                    // the tapped position. The shared-element name is that position's URL.
                    // clickedPosition and clickedView are saved so the return transition can be
                    // remapped later.
                    TrendImageAdapter trendImageAdapter = new TrendImageAdapter(this, new DialogClickListener() {
                        @Override
                        public void onClick(View v, Object s) {
                            if (v.getId() == R.id.item_detail_iv) {
                                if (null == trend) return;
                                if (TextUtils.isEmpty(trend.getDynamic_img())) {
                                    return;
                                }
                                clickedPosition = (int) s;
                                clickedView = v;
                                Intent intent = new Intent(MyPictureDetailActivity.this, TouchImageViewActivity.class);
                                intent.putExtra("images", trend.getDynamic_img());
                                intent.putExtra("trend", trend);
                                intent.putExtra("position", clickedPosition);
                                Bundle options = ActivityOptionsCompat.makeSceneTransitionAnimation(MyPictureDetailActivity.this, v, trend.getDynamic_img().split("\\|")[clickedPosition]).toBundle();
                                ContextCompat.startActivity(MyPictureDetailActivity.this, intent, options);
                            }
                        }
                    }, 2, 3, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                    imageList.setAdapter(trendImageAdapter);

                    // The adapter gets the URLs in their original '|' order, unlike imageUrls.
                    trendImageAdapter.setData(Arrays.asList(urls));
                }
            } else {
                imageList.setVisibility(View.GONE);
            }

            // Runs when the user returns from the image viewer. If onActivityReenter stored a
            // bundle, the transition is remapped to the grid child at the returned "index". For
            // example, opening image 0 and swiping to image 2 maps URL 2 to child 2 of
            // clickedView's grandparent RecyclerView. The bundle is then cleared, so later exits
            // are not remapped.
            ActivityCompat.setExitSharedElementCallback(this, new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    if (null != reenterBundle) {
                        int index = reenterBundle.getInt("index", 0);
                        sharedElements.clear();
                        names.clear();
                        sharedElements.put(trend.getDynamic_img().split("\\|")[index], ((RecyclerView) clickedView.getParent()
                                .getParent()).getChildAt(index));
                        reenterBundle = null;
                    }
                }
            });
        } else if (TextUtils.equals(delTag, tag)) {
            // Event 30 is also received by refreshList here. Since finish() follows, this activity
            // does not use the reload.
            RxBus.getDefault().post(30, "");
            ToastUtils.show("删除成功");
            finish();
        } else if (TextUtils.equals(refreshTag, tag)) {
            ToastUtils.show("刷新成功");
        } else if (TextUtils.equals(downlineTag, tag)) {
            // Posting 30 makes refreshList here reload the detail, along with any other subscriber
            // to that code.
            RxBus.getDefault().post(30, "");
            ToastUtils.show("下架成功");
        } else if (TextUtils.equals(topTag, tag)) {
            RxBus.getDefault().post(30, "");
            // The label and toast are chosen from the old state, and then the state is inverted.
            // The reload caused by event 30 sets isTop again from getSort().
            if (isTop) {
                topText.setText("置顶");
                ToastUtils.show("取消置顶成功");
            } else {
                topText.setText("取消置顶");
                ToastUtils.show("置顶成功");
            }
            isTop = !isTop;
        }
    }

    /**
     * For refresh failures, code "10007" opens ErrorDialog type 2 and any other code shows the
     * server message. A failure from any other presenter (detail, delete, pin or take down) shows
     * the deleted toast and closes the screen.
     */
    @Override
    public void onRequestError(String tag, String code, String msg) {
        if (TextUtils.equals(tag, refreshTag)) {
            if (TextUtils.equals(code, "10007")) {
                ErrorDialog errorDialog = new ErrorDialog(this, 2);
                errorDialog.show();
            } else {
                ToastUtils.show(msg);
            }
        } else {
            ToastUtils.show("该动态已被删除");
            finish();
        }
    }

    /**
     * Fetches the detail again with a new presenter whenever event 30 arrives, including the ones
     * this activity posts itself.
     */
    @RxSubscribe(code = 30, observeOnThread = EventThread.MAIN)
    public void refreshList(String s) {
        detailPresenter = new GetTrendDetailPresenter(detailTag, this);
        detailPresenter.getTrendDetail(trendId);
    }

    @Override
    public void onLoadStart(String tag) {

    }

    @Override
    public void onLoadEnd(String tag) {

    }

    /**
     * Chooses the action by view id. Every branch except the back button needs trend loaded first,
     * because each one reads fields from it.
     */
    @Override
    public void onClick(View v, Object s) {
        if (v.getId() == R.id.public_title_left) {
            finish();
        } else if (v.getId() == R.id.head_iv) {
            if (trend == null) {
                //如果trend ==null的详情不点击
                return;
            }
            Intent userIntent = new Intent(MyPictureDetailActivity.this, UserDetailActivity.class);
            userIntent.putExtra("userId", trend.getUser_id());
            startActivity(userIntent);
        } else if (v.getId() == R.id.top_tv) {
            if (trend == null) {
                //如果trend ==null的详情不点击
                return;
            }
            if (topPresenter == null) {
                topPresenter = new TopTrendPresenter(topTag, this);
            }
            // The result comes back under topTag, where the pin label and isTop are flipped.
            topPresenter.topTrend(trendId);
        } else if (v.getId() == R.id.downline_tv) {
            if (trend == null) {
                //如果trend ==null的详情不点击
                return;
            }

            // Confirm dialog 117 matches the event downline subscribes to, which calls the
            // take-down presenter.
            showConfirmDialog(117, getString(R.string.downline_trend), getString(R.string.dialog_cancel)
                    , getString(R.string.dialog_sure), "", true, View.VISIBLE);
        } else if (v.getId() == R.id.trend_source) {
            if (trend == null) {
                //如果trend ==null的详情不点击
                return;
            }
            // Opens another instance of this screen for the source trend's id.
            Intent intent = new Intent(MyPictureDetailActivity.this, MyPictureDetailActivity.class);
            intent.putExtra("trendId", trend.getSource_dynamic_id());
            startActivity(intent);
        } else if (v.getId() == R.id.del_tv) {
            if (trend == null) {
                //如果trend ==null的详情不点击
                return;
            }

            // Confirm dialog 118 matches the event del subscribes to, which calls the delete
            // presenter.
            showConfirmDialog(118, getString(R.string.del_trend), getString(R.string.dialog_cancel)
                    , getString(R.string.del), "", true, View.GONE);
        } else if (v.getId() == R.id.refresh_tv) {
            if (trend == null) {
                //如果trend ==null的详情不点击
                return;
            }

            if (refreshPresenter == null) {
                refreshPresenter = new RefreshTrendPresenter(refreshTag, this);
            }
            refreshPresenter.refreshTrend(trendId);
        } else if (v.getId() == R.id.contact_tv) {
            if (trend == null) {
                //如果trend ==null的详情不点击
                return;
            }
            // The contact action depends on the channel. For the first channel, members whose id
            // equals the stored SPECIAL_ID_NUM get in-app chat, other members get the contact id
            // copied with event 295 and a tip dialog, and non-members go to VipCenterActivity. For
            // the second channel, chat opens only when the app's version name equals the stored
            // VERSION_SERVICE. Every other channel always copies the contact id.
            if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
                if (AMTApplication.getUserInfo().getIs_member() == 1) {

                    if (TextUtils.equals(AMTApplication.getUserInfo().getUserId(),
                            ((String) SpUtils.get("SPECIAL_ID_NUM", "")))) {
                        Intent intent = new Intent(MyPictureDetailActivity.this, ChatActivity.class);
                        intent.putExtra("name", trend.getNickname());
                        intent.putExtra("userId", trend.getUser_id());
                        startActivity(intent);
                    } else {
                        ClipboardUtils.copyText(this, trend.getWx());
                        RxBus.getDefault().post(295, trend.getUser_id());
                        TipDialog dialog = new TipDialog(this, "商家微信号已复制成功", "立即前往微信添加");
                        dialog.show();
                    }
                } else {
                    ActivityUtils.startActivity(this, VipCenterActivity.class, false);
                    //非VIP
                }
            } else if (TextUtils.equals(ChannelUtils.getChannel(), "vivo")) {

                if (TextUtils.equals(DensityUtil.getVersionName(this),
                        ((String) SpUtils.get("VERSION_SERVICE", "")))) {
                    Intent intent = new Intent(MyPictureDetailActivity.this, ChatActivity.class);
                    intent.putExtra("name", trend.getNickname());
                    intent.putExtra("userId", trend.getUser_id());
                    startActivity(intent);
                } else {
                    ClipboardUtils.copyText(this, trend.getWx());
                    RxBus.getDefault().post(295, trend.getUser_id());
                    TipDialog dialog = new TipDialog(this, "商家微信号已复制成功", "立即前往微信添加");
                    dialog.show();
                }

            } else {
                ClipboardUtils.copyText(this, trend.getWx());
                RxBus.getDefault().post(295, trend.getUser_id());
                TipDialog dialog = new TipDialog(this, "商家微信号已复制成功", "立即前往微信添加");
                dialog.show();
            }
        } else if (v.getId() == R.id.download_tv) {
            if (trend == null) {
                //如果trend ==null的详情不点击
                return;
            }
            if (TextUtils.isEmpty(trend.getDynamic_img())) {
                return;
            }
            // The URLs are inserted at the front, so "a|b|c" becomes [c, b, a] and saving runs
            // from the last image to the first. Android 10 and later skip the permission request.
            // Older versions ask with code 119, and the answer comes back to
            // write_neicun_permission.
            imageUrls = new ArrayList<>();
            String[] imgs = trend.getDynamic_img()
                    .split("\\|");
            for (int i = 0; i < imgs.length; i++) {
                imageUrls.add(0, imgs[i]);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                downloadAndShare(0, trend.getDynamic_title());
            } else {
                PermissionUtils.requestPermission(this, 119, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } else if (v.getId() == R.id.edit_tv) {
            if (trend == null) {
                //如果trend ==null的详情不点击
                return;
            }
            Intent intent = new Intent(MyPictureDetailActivity.this, EditTrendActivity.class);
            intent.putExtra("trend", trend);
            startActivity(intent);
        } else if (v.getId() == R.id.share_tv) {
            if (trend == null) {
                //如果trend ==null的详情不点击
                return;
            }
            if (TextUtils.isEmpty(trend.getDynamic_img())) {
                return;
            }
            // Fills imageUrls the same reversed way, because the share handlers later download
            // from it. Android 10 and later open the share dialog directly. Older versions first
            // request permission with code 120, handled by write_neicun_permission_wx.
            shareUris = new ArrayList<>();
            imageUrls = new ArrayList<>();
            String[] imgs = trend.getDynamic_img()
                    .split("\\|");
            for (int i = 0; i < imgs.length; i++) {
                imageUrls.add(0, imgs[i]);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String[] urlArray = trend.getDynamic_img()
                        .split("\\|");
                ShareInfoBean shareInfo = new ShareInfoBean();
                shareInfo.share_title = trend.getDynamic_title();
                shareInfo.urlArray = urlArray;
                shareWithInfo(shareInfo);
            } else {
                PermissionUtils.requestPermission(this, 120, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }

    }

    /**
     * Runs after the delete confirmation. The presenter is created once and reused, and success
     * under delTag closes the screen.
     */
    @RxSubscribe(code = 118, observeOnThread = EventThread.MAIN)
    public void del(String s) {
        if (delPresenter == null) {
            delPresenter = new DelTrendPresenter(delTag, this);
        }
        delPresenter.delTrend(trendId);
    }

    /**
     * Runs after the take-down confirmation. Success under downlineTag shows a toast and reloads
     * the detail through event 30.
     */
    @RxSubscribe(code = 117, observeOnThread = EventThread.MAIN)
    public void downline(String s) {
        if (downlinePresenter == null) {
            downlinePresenter = new DownLineTrendPresenter(downlineTag, this);
        }
        downlinePresenter.downLineTrend(trendId);
    }

    /**
     * Opens the release build of a mini program at a detail path carrying this trend's id. It
     * stops with a toast if WeChat is not installed, and does nothing before trend has loaded.
     */
    @RxSubscribe(code = 178, observeOnThread = EventThread.MAIN)
    public void oppenWxApp(String s) {
        if (trend == null) {
            return;
        }
        if (!WxUtils.isWxInstalled(this)) {
            ToastUtils.show(getResources().getString(R.string.install_wx_hint));
            return;
        }
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
        req.path = "pages/sub/detail/index?dynamicId=" + trend.getId();//拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        wxapi.sendReq(req);
    }

    private ConfirmDialog2 tipDialog;

    /**
     * Set in onActivityReenter and used up once by the exit shared-element callback.
     * clickedPosition and clickedView are set when an image is tapped.
     */
    private Bundle reenterBundle;
    private int clickedPosition;
    private View clickedView;

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);

        // Keeps a copy of the viewer's result extras. The exit callback reads "index" from it (0
        // when absent) to choose which grid child to animate back to.
        reenterBundle = new Bundle(data.getExtras());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy() so no further RxBus events reach this destroyed
        // activity.
        RxBus.getDefault().unregister(this);
    }
}
