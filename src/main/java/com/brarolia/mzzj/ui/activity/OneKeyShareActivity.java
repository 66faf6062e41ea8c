/*
 * Shows one trend's text and image grid, and offers three actions: toggling its favorite state,
 * saving all its images to the device gallery with its text copied to the clipboard, and sharing
 * through a dialog. Gallery saving runs through downloadAndShare, which downloads and stores one
 * image per step and calls itself for the next index until the last one. The last step then shows
 * a copy hint on a thread that runs its own looper. Permission replies, photo results and
 * share-dialog choices arrive as RxBus events, which reach this activity only between the register
 * call in initData and the unregister in onDestroy. Tapping a grid image opens a viewer with a
 * shared-element transition, and the return mapping is rebuilt from the bundle captured in
 * onActivityReenter.
 */
package com.brarolia.mzzj.ui.activity;

import android.content.ContentResolver;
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.SharedElementCallback;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.brarolia.mzzj.R;
import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.bean.ShareInfoBean;
import com.brarolia.mzzj.bean.Trend;
import com.brarolia.mzzj.presenter.SharePresenter;
import com.brarolia.mzzj.presenter.DynamicFavoritesPresenter;
import com.brarolia.mzzj.common.adapter.ImageGridAdapter2;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.common.dialog.TrendShareHelper;
import com.brarolia.mzzj.view.dialog.ConfirmDialog2;
import com.brarolia.mzzj.view.dialog.CopyHintDialog;
import com.brarolia.mzzj.view.dialog.ShareDialog;
import com.brarolia.mzzj.util.FileUtils;
import com.brarolia.mzzj.util.ShareDialogFactory;
import com.brarolia.mzzj.util.ShareCallbackHelper;
import com.brarolia.mzzj.util.ClipboardUtils;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.PermissionUtils;
import com.brarolia.mzzj.util.SpUtils;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.view.TakePhotoHelper;
import com.brarolia.mzzj.ui.widget.DragItemCallback;
import com.brarolia.mzzj.ui.widget.PublicTitle;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

public class OneKeyShareActivity extends BaseActivity2 {
    @Override
    public void onLoadSuccess(String tag) {

    }

    @Override
    public void onFailure(String tag, String code, String msg) {
        // Ends any loading indicator before showing the failure message, so a failed share or
        // favorite request does not leave the spinner up.
        hideLoading();
        ToastUtils.show(msg);
    }

    @Override
    public void onLoadFailure(String tag) {

    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // The viewer's returned extras are kept until the exit shared-element callback reads its
        // "index" entry and clears this field.
        reenterBundle = new Bundle(data.getExtras());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_one_key_share;
    }

    @Override
    protected int getHeaderType() {
        return 0;
    }

    PublicTitle titleBar;
    TakePhotoHelper photoHelper;
    RecyclerView imageRecycler;
    private EditText contentEdit;
    LinearLayout btnShareImage;
    LinearLayout btnFavorite;
    TextView favoriteText;
    ImageView favoriteIcon;
    LinearLayout btnShareTrend;

    private Trend trend;
    private String[] imageUrls;
    private int clickedPosition;
    private View clickedView;
    List<TImage> selectedImages = new ArrayList<>();
    private String trendId;
    List<String> imageUrlList;

    SharePresenter sharePresenter;
    String shareTrendTag = "ShareTrendPresenter";
    private ConfirmDialog2 shareHelper;
    EmptyTextWatcher textWatcher;
    boolean imagesChanged = false;
    ImageGridAdapter2 imageAdapter;
    DynamicFavoritesPresenter favoritePresenter;
    boolean isFavorite;
    String favoriteTag = "DynamicFavoritesPresenter";
    private ArrayList<Uri> selectedUris;

    @Override
    public void initViews(Bundle savedInstanceState) {
        photoHelper = new TakePhotoHelper(this);
        photoHelper.onCreate(savedInstanceState);
        // Code 27 matches the code that getPhotoSuc and getPhotoFaile subscribe to.
        photoHelper.setRxCode(27);


        imageRecycler = (RecyclerView) findViewById(R.id.activity_release_trend_rv);
        titleBar = (PublicTitle) findViewById(R.id.public_title_fl);
        contentEdit = (EditText) findViewById(R.id.edittext);
        btnShareImage = (LinearLayout) findViewById(R.id.btn1);
        btnFavorite = (LinearLayout) findViewById(R.id.btn2);
        favoriteText = (TextView) findViewById(R.id.btn2_tv);
        favoriteIcon = (ImageView) findViewById(R.id.btn2_iv);
        btnShareTrend = (LinearLayout) findViewById(R.id.btn3);
        titleBar.setTitleTv("一键分享");
        // The stored flag defaults to 0, so a missing preference hides the share button just as an
        // explicit 0 does.
        if ((Integer) SpUtils.get("KEY_IS_SHARE_OPEN", 0) == 0) { //分享未开启
            btnShareTrend.setVisibility(View.GONE);
        } else {
            btnShareTrend.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        sharePresenter = new SharePresenter(shareTrendTag, this);
        textWatcher = new EmptyTextWatcher();
        contentEdit.addTextChangedListener(textWatcher);
        // Registration lets the @RxSubscribe methods below receive events; onDestroy undoes it.
        RxBus.getDefault().register(this);
        trend = (Trend) getIntent().getSerializableExtra("trend");
        // Any non-zero is_favorites counts as favorited, and this local flag drives the toggle in
        // onActionResult from here on.
        isFavorite = trend.getIs_favorites() != 0;
        if (isFavorite) {
            favoriteText.setText("已收藏");
            favoriteIcon.setImageResource(R.mipmap.collect_detail_pressed);
        } else {
            favoriteText.setText("收藏");
            favoriteIcon.setImageResource(R.mipmap.collect_detail_normal);
        }
        // On return from the image viewer, the default element mapping is replaced so the
        // animation lands on the grid cell for the image the viewer ended on, not the one first
        // tapped.
        ActivityCompat.setExitSharedElementCallback(OneKeyShareActivity.this, new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                if (reenterBundle != null) {
                    int index = reenterBundle.getInt("index", 0);
                    sharedElements.clear();
                    names.clear();
                    // The transition name is the path of the grid's image at the returned index,
                    // the same key used when the viewer was opened. getChildAt counts the visible
                    // children of the grid, so it matches the adapter position only while every
                    // cell is laid out.
                    sharedElements.put(selectedImages.get(index).getOriginalPath(), ((RecyclerView) clickedView.getParent().getParent()).getChildAt(index));
                    // Clearing the bundle limits the override to a single return; later exits fall
                    // back to the default mapping.
                    reenterBundle = null;
                }
            }
        });

        contentEdit.setText(trend.getDynamic_title());
        // split takes a regex, so the pipe must be escaped; for example "a.jpg|b.jpg" gives two
        // URLs and two grid cells.
        imageUrls = trend.getDynamic_img().split("\\|");
        trendId = trend.getId();

        // Four columns; the drag callback bound to the adapter lets cells be reordered by touch.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        imageRecycler.setHasFixedSize(true);
        imageRecycler.setLayoutManager(layoutManager);
        imageAdapter = new ImageGridAdapter2(this, this);
        imageRecycler.setAdapter(imageAdapter);
        DragItemCallback itemCallback = new DragItemCallback();
        itemCallback.bindAdapter(imageAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemCallback);
        itemTouchHelper.attachToRecyclerView(imageRecycler);
        for (int i = 0; i < imageUrls.length; i++) {
            selectedImages.add(TImage.of(imageUrls[i], TImage.FromType.OTHER));
        }
        if (selectedImages != null) {
            imageAdapter.setData(selectedImages, true);
        } else {
            selectedImages = new ArrayList<>();
            imageAdapter.setData(selectedImages, true);
        }
        // Keeps the keyboard closed when the screen opens even though the text field holds the
        // trend title.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void bindClicks() {
        ClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ClickUtils.setOnClick(btnShareImage, this);
        ClickUtils.setOnClick(btnFavorite, this);
        ClickUtils.setOnClick(btnShareTrend, this);
    }

    @Override
    public void onClick(View sourceView, Object tag) {
        if (sourceView.getId() == R.id.public_title_left) {
            finish();
        } else if (sourceView.getId() == R.id.btn2) {
            if (trend == null) return;
            if (favoritePresenter == null) {
                favoritePresenter = new DynamicFavoritesPresenter(favoriteTag, this);
            }
            // The same call is used whether the trend is being favorited or unfavorited;
            // onActionResult decides which message to show from the local flag.
            favoritePresenter.favorite(trend.getId(), "");
        } else if (sourceView.getId() == R.id.btn1) {
            if (TextUtils.isEmpty(trend.getDynamic_img())) return;
            imageUrlList = new ArrayList<>();
            String[] split = trend.getDynamic_img().split("\\|");
            // Inserting at index 0 reverses the order, so "a|b|c" becomes [c, b, a] and
            // downloadAndShare saves c first and a last.
            for (int i = 0; i < split.length; i++) {
                imageUrlList.add(0, split[i]);
            }
            // From Android Q the save goes through MediaStore and needs no storage permission.
            // Older versions ask first, and the reply comes back through the handler subscribed to
            // code 40.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                downloadAndShare(0, trend.getDynamic_title());
            } else {
                PermissionUtils.request(OneKeyShareActivity.this, 40,
                        "android.permission.WRITE_EXTERNAL_STORAGE");
            }
        } else if (sourceView.getId() == R.id.btn3) {
            if (trend == null) return;
            if (TextUtils.isEmpty(trend.getDynamic_img())) return;
            selectedUris = new ArrayList<>();
            imageUrlList = new ArrayList<>();
            String[] split = trend.getDynamic_img().split("\\|");
            for (int i = 0; i < split.length; i++) {
                imageUrlList.add(0, split[i]);
            }


            // The share dialog receives the URLs in their stored order, while imageUrlList, built
            // above in reverse, is what the later download chain uses.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String[] urlArray = trend.getDynamic_img().split("\\|");
                ShareInfoBean shareInfoBean = new ShareInfoBean();
                shareInfoBean.share_title = trend.getDynamic_title();
                shareInfoBean.urlArray = urlArray;
                showShareDialog(shareInfoBean);
            } else {
                PermissionUtils.request(OneKeyShareActivity.this, 52,
                        "android.permission.WRITE_EXTERNAL_STORAGE");
            }
        } else if (sourceView.getId() == R.id.public_image_view_cancel) {
            // The tag is the adapter position of the removed cell; removing from selectedImages
            // shifts later positions down by one, so the full refresh redraws every cell.
            imagesChanged = true;
            int pos = (int) tag;
            selectedImages.remove(pos);
            imageAdapter.notifyDataSetChanged();
        } else if (sourceView.getId() == R.id.public_image_view) {
            // The viewer gets the current grid paths joined with "|", e.g. [a, b] becomes "a|b",
            // so removals since loading are reflected.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < selectedImages.size(); i++) {
                sb.append(selectedImages.get(i).getOriginalPath());
                if (i < selectedImages.size() - 1) {
                    sb.append("|");
                }
            }
            if (trend == null) return;
            if (TextUtils.isEmpty(trend.getDynamic_img())) return;

            int position = (int) tag;
            clickedPosition = position;
            // Kept so the exit shared-element callback can climb two parents up to the
            // RecyclerView and pick the child at the returned index.
            clickedView = sourceView;
            Intent intent = new Intent(this, TouchImageViewActivity.class);
            intent.putExtra("images", sb.toString());
            intent.putExtra("position", position);
            intent.putExtra("trend", trend);
            // The transition name is the image path; the exit callback uses the same key when it
            // remaps the element.
            ContextCompat.startActivity(this, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(
                    this, sourceView, selectedImages.get(position).getOriginalPath()).toBundle());
        }
    }

    /**
     * Chooses the CopyHintDialog variant at the end of downloadAndShare: 0 for forWx, 1 for
     * forWxCircle, 2 for forQQ, 3 for forQQZone.
     */
    int shareType = 0;

    @RxSubscribe(code = 107, observeOnThread = EventThread.MAIN)
    public void shareWx(String id) {
        shareType = 0;
        sharePresenter.share(trendId);
        downloadAndShare(0, trend.getDynamic_title());
    }

    int pendingCount = 0;

    @RxSubscribe(code = 108, observeOnThread = EventThread.MAIN)
    public void shareWxCircle(String id) {
        shareType = 1;
        sharePresenter.share(trendId);
        downloadAndShare(0, trend.getDynamic_title());
    }

    @RxSubscribe(code = 105, observeOnThread = EventThread.MAIN)
    public void shareQQ(String id) {
        shareType = 2;
        sharePresenter.share(trendId);
        downloadAndShare(0, trend.getDynamic_title());
    }

    @RxSubscribe(code = 106, observeOnThread = EventThread.MAIN)
    public void shareQQZone(String id) {
        shareType = 3;
        sharePresenter.share(trendId);
        downloadAndShare(0, trend.getDynamic_title());
    }

    /**
     * Attached to the text field in initData; every callback is empty, so edits have no side
     * effects.
     */
    private class EmptyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @RxSubscribe(code = 29, observeOnThread = EventThread.MAIN)
    public void finish(String value) {
        finish();
    }

    @RxSubscribe(code = 27, observeOnThread = EventThread.MAIN)
    public void getPhotoSuc(TResult result) {
        // Marks the grid as edited; the insert position below keeps the existing final entry last.
        imagesChanged = true;
        for (int i = 0; i < result.getImages().size(); i++) {
            // New images go in just before the final entry, which keeps that entry at the end of
            // the list. A list left empty takes them in order.
            selectedImages.add(Math.max(selectedImages.size() - 1, i), result.getImages().get(i));
        }
        int size = selectedImages.size();
        // Only one entry is dropped, and it is the one kept at the end. With 4 entries the picker
        // allows 6 more, giving 10, and the last of those 10 is removed, leaving 9.
        if (size > 9) {
            selectedImages.remove(size - 1);
        }
        imageAdapter.setData(selectedImages, true);
    }

    @RxSubscribe(code = 27, observeOnThread = EventThread.MAIN)
    public void getPhotoFaile(String msg) {
        ToastUtils.show(msg);
    }

    private Bundle reenterBundle;

    @RxSubscribe(code = 28, observeOnThread = EventThread.MAIN)
    public void takePhotoResult(int index) {

        // A millisecond timestamp names each capture target under the external cache's temp
        // folder; the parent folders are created on first use.
        File temp = new File(getExternalCacheDir(), "/temp/" + System.currentTimeMillis() + ".png");
        if (!temp.getParentFile().exists()) {
            temp.getParentFile().mkdirs();
        }

        Uri targetUri = Uri.fromFile(temp);
        // The compression size is set before initConfig runs, for each capture or pick request.
        photoHelper.setCompressSize(200);
        photoHelper.initConfig();
        if (index == 0) {
            photoHelper.takePhoto(targetUri);
        } else if (index == 1) {
            // Index 1 picks from the gallery with a limit of 10 minus the grid size, e.g. 3
            // entries allow 7 picks.
            photoHelper.pickPhotos(10 - selectedImages.size());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The photo helper sees the result before the base class, so its capture or pick callbacks
        // can post on code 27.
        photoHelper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this the bus would keep delivering events to a destroyed activity.
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded to the photo helper first so it can resume any capture that was waiting on a
        // permission.
        photoHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @RxSubscribe(code = 40, observeOnThread = EventThread.MAIN)
    public void write_neicun_permission(String event) {
        // "1" continues straight into the save chain; any other reply offers a dialog that leads
        // to the settings screen.
        if (("1").equals(event)) {
            downloadAndShare(0, trend.getDynamic_title());
        } else {
            showConfirmDialog(297, "存储权限被拒绝,是否去设置", getString(R.string.dialog_cancel), getString(R.string.admin_setting),
                    "2", true, View.GONE);
        }
    }

    @RxSubscribe(code = 52, observeOnThread = EventThread.MAIN)
    public void write_neicun_permission_wx(String event) {
        // Same reply handling as code 40, but a grant opens the share dialog instead of saving
        // directly.
        if (("1").equals(event)) {
            String[] urlArray = trend.getDynamic_img().split("\\|");
            ShareInfoBean shareInfoBean = new ShareInfoBean();
            shareInfoBean.share_title = trend.getDynamic_title();
            shareInfoBean.urlArray = urlArray;
            showShareDialog(shareInfoBean);
        } else {
            showConfirmDialog(297, "存储权限被拒绝,是否去设置", getString(R.string.dialog_cancel), getString(R.string.admin_setting),
                    "2", true, View.GONE);
        }
    }

    private ShareCallbackHelper shareMenu;
    private ShareDialog shareDialog;

    private void showShareDialog(ShareInfoBean shareInfoBean) {
        // The dialog and menu are built once and reused. The four codes route the user's choice
        // back to shareWx, shareWxCircle, shareQQ and shareQQZone.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this);
        }
        if (shareMenu == null) {
            shareMenu = ShareDialogFactory.createShareMenu(this);
        }
        ShareDialogFactory.showShareDialog(this, shareDialog, shareMenu, shareInfoBean, 107, 108, 105, 106);
    }

    /**
     * Writes the bitmap as a quality-100 JPEG named fileName plus ".jpg" in the app's external
     * cache, replacing any file of that name. It returns the absolute path, or null when writing
     * throws an IOException.
     */
    public static String saveBitmapToCache(Bitmap bitmap, String fileName) {
        //创建file
        File cacheFile = new File(AMTApplication.getInstance().getExternalCacheDir() + "/" + fileName + ".jpg");
        //如果有图片直接删除
        if (cacheFile != null && cacheFile.exists()) {
            cacheFile.delete();
        }
        //保存图片
        try {
            FileOutputStream fos = new FileOutputStream(cacheFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            return null;
        }

        //返回文件路径
        return cacheFile.getAbsolutePath();
    }

    /**
     * Saves imageUrlList[index] and then calls itself with index + 1, so images are stored one at
     * a time in list order. A failed image is skipped by the error consumer. Only the last index
     * ends the chain, either with the copy-hint dialog and clipboard text after a success, or by
     * hiding the loader after a failure.
     */
    private void downloadAndShare(int index, String content) {
        // Called again at every step of the chain, while hideLoading runs only at the last index
        // or on a download failure.
        showLoading(R.string.loading_hint, false);
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                try {
                    // Glide's get() blocks until the original-size file is cached, which is why
                    // the emitter runs on the io scheduler.
                    File file = Glide.with(OneKeyShareActivity.this)
                            .load(imageUrlList.get(index))
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    emitter.onNext(file);
                } catch (Exception e) {
                    ToastUtils.show("下载失败,请稍后再试");
                    hideLoading();
                    e.printStackTrace();
                    // The error consumer below moves the chain on to the next image.
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        // The scanner intent and the pictures folder are prepared for both
                        // branches, but only the pre-Q branch writes to that folder and sends the
                        // broadcast.
                        File storageDir = Environment.getExternalStorageDirectory();
                        File pictureDir = new File(storageDir, "dbshy");
                        if (!pictureDir.exists()) {
                            pictureDir.mkdirs();
                        }
                        String filename = System.currentTimeMillis() + ".png";
                        File targetFile = new File(pictureDir, filename);

                        // 判断设备是否大于等于29
                        OutputStream outputStream = null;
                        Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(targetFile);
                        scannerIntent.setData(uri);
                        // From Q on, the image goes into MediaStore: external images when storage
                        // is mounted, internal otherwise.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            //判断当前有没有存储卡
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                //设备拥有手机卡存储功能
                                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            } else {
                                //设备不具备手机卡存储功能,将图片插入系统内存中
                                uri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
                            }

                            //拿到ContentResolver
                            ContentResolver resolver = OneKeyShareActivity.this.getContentResolver();

                            //要插入到媒体库的图片信息
                            ContentValues contentValues = FileUtils.createImageValues(OneKeyShareActivity.this);

                            // The row is inserted first, and the pixels are then streamed into it
                            // through the resolver.
                            Uri finalUri = resolver.insert(uri, contentValues);
                            try {
                                outputStream = resolver.openOutputStream(finalUri);
                            } catch (FileNotFoundException e) {
                                throw new RuntimeException(e);
                            }
                            // The downloaded file is decoded and re-encoded as JPEG at quality 50,
                            // so the gallery copy is smaller than the download.
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
                            try {
                                outputStream.close();
                            } catch (IOException e) {
                                throw new RuntimeException(e);
                            }
                            // Setting IS_PENDING to 0 makes the inserted entry visible to other
                            // apps; the values are cleared first so only that column is updated.
                            contentValues.clear();
                            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
                            resolver.update(finalUri, contentValues, null, null);
                        } else {
                            // Before Q, the original bytes are copied unchanged and the media
                            // scanner is asked to index the new file.
                            FileUtils.copyFile(file, targetFile);
                            OneKeyShareActivity.this.sendBroadcast(scannerIntent);
                        }

                        // For a three-URL list, steps 0 and 1 recurse here, and only step 2 shows
                        // the toast, dialog and clipboard copy.
                        if (index == imageUrlList.size() - 1) {
                            hideLoading();
                            // 后台线程中弹出提示和对话框需要Looper
                            Looper.prepare();
                            ToastUtils.show("下载成功并复制文字到剪贴板");
                            CopyHintDialog copyHintDialog = new CopyHintDialog(OneKeyShareActivity.this);
                            // shareType keeps its last value, so a save started from btn1 uses
                            // whichever variant the last share choice set, 0 if none.
                            if (shareType == 0) {
                                copyHintDialog.forWx();
                            } else if (shareType == 1) {
                                copyHintDialog.forWxCircle();
                            } else if (shareType == 2) {
                                copyHintDialog.forQQ();
                            } else if (shareType == 3) {
                                copyHintDialog.forQQZone();
                            }
                            // The dialog lives on this thread's looper: closing it ends the loop.
                            copyHintDialog.setOnDismissListener(dialog -> Looper.myLooper().quitSafely());
                            copyHintDialog.show();
                            // The trend text is copied after the dialog is shown; the toast
                            // already tells the user the text is on the clipboard.
                            ClipboardUtils.copyText(OneKeyShareActivity.this, content);
                            // Blocks this observer thread to run the dialog's messages until the
                            // dismiss listener quits the looper.
                            Looper.loop();
                        } else {
                            // Each step builds a new observable, so every image after the first is
                            // stored on the new thread that observed the step before it.
                            downloadAndShare(index + 1, content);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A failed download skips its image; if it was the last one the chain ends
                        // without the dialog or clipboard copy.
                        if (index == imageUrlList.size() - 1) {
                            hideLoading();
                        } else {
                            downloadAndShare(index + 1, content);
                        }
                    }
                });
    }

    @Override
    public void onActionResult(String tag, Object result) {
        // The tag tells which presenter answered: share requests show the share helper, and
        // favorite requests toggle the button.
        if (TextUtils.equals(shareTrendTag, tag)) {
            RxBus.getDefault().post(30, "");
            TrendShareHelper helper = new TrendShareHelper(this);
            helper.prepare();
            helper.show();
        } else if (TextUtils.equals(favoriteTag, tag)) {
            RxBus.getDefault().post(35, "");
            // The message and icon are chosen from the state before the toggle, and the flag is
            // flipped after, e.g. false gives "收藏成功" and leaves it true.
            if (!isFavorite) {
                ToastUtils.show("收藏成功");
                favoriteText.setText("已收藏");
                favoriteIcon.setImageResource(R.mipmap.collect_detail_pressed);
            } else {
                ToastUtils.show("取消收藏成功");
                favoriteText.setText("收藏");
                favoriteIcon.setImageResource(R.mipmap.collect_detail_normal);
            }
            isFavorite = !isFavorite;
            RxBus.getDefault().post(30, "");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The helper's state is saved here and restored by its onCreate call in initViews when the
        // activity is recreated.
        photoHelper.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

}
