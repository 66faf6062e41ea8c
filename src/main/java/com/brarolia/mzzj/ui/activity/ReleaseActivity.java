/*
 * Screen for writing a post made of text and images, with at most nine grid entries. The imageList
 * field backs the grid and usually ends with an empty TImage placeholder, which acts as the add
 * slot. Tapping the placeholder opens PhotoActivity, first requesting permissions on code 112 if
 * needed. Selections return on RxBus code 111, are compressed, and are inserted before the
 * placeholder. Publishing checks the text and image count, gathers files into an ordered map keyed
 * dynamic_img1, dynamic_img2 and so on, downloading http paths off the main thread, then calls
 * PublishPresenter, whose callbacks either re-enable the button or close the screen.
 */
package com.brarolia.mzzj.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.darsh.multipleimageselect.models.Image;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.brarolia.mzzj.R;
import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.presenter.PublishPresenter;
import com.brarolia.mzzj.common.adapter.ImageGridAdapter2;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.view.dialog.ConfirmDialog2;
import com.brarolia.mzzj.view.dialog.ErrorDialog;
import com.brarolia.mzzj.util.DensityUtil;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.util.ImageLoader;
import com.brarolia.mzzj.util.KeyboardUtils;
import com.brarolia.mzzj.util.PermissionUtils;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.view.TakePhotoHelper;
import com.brarolia.mzzj.ui.widget.DragItemCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.compress.CompressImage;
import org.devio.takephoto.compress.CompressImageImpl;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.uitl.TUtils;

public class ReleaseActivity extends BaseActivity2 {
    RecyclerView recyclerView;
    private EditText contentEdit;
    /**
     * Grid contents in display order. While fewer than nine real images are held, the last entry
     * is normally an empty-path placeholder. Insertion, tap handling and publishing all treat that
     * last position specially.
     */
    List<TImage> imageList = new ArrayList<>();
    ImageGridAdapter2 imageAdapter;
    /**
     * Needs the activity's result, permission and saved-state callbacks forwarded to it. It is
     * created and given RxBus code 27 in initView.
     */
    TakePhotoHelper photoPicker;
    EmptyTextWatcher textWatcher;
    TextView publishView;
    TextView backView;
    PublishPresenter publishPresenter;
    String tag = "ReleaseTag";
    /**
     * Set only when a granted result arrives on code 112. While false, tapping the add slot
     * requests permissions instead of opening PhotoActivity.
     */
    boolean cameraPermitted = false;
    /**
     * Also the size the upload map must reach before publish is called.
     */
    int validImageCount = 0;          //有效的图片量（不包含+号）

    /**
     * All three callbacks are empty, so registering this watcher in initData changes nothing on
     * text edits.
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

    /**
     * Writes the bitmap as a quality-100 JPEG to <external cache dir>/<fileName>.jpg, deleting any
     * existing file first. It returns the absolute path, or null if opening or writing the stream
     * throws IOException. Example: fileName "face" gives a path ending in /face.jpg.
     */
    public static String saveBitmapToCache(Bitmap bitmap, String fileName) {
        File sd = new File(AMTApplication.getInstance().getExternalCacheDir() + "/"
                + fileName + ".jpg");
        if (sd.exists()) {
            sd.delete();
        }
        try (FileOutputStream fos = new FileOutputStream(sd)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            return null;
        }

        return sd.getAbsolutePath();
    }

    /**
     * Takes a representative frame via getFrameAtTime() and stores it through saveBitmapToCache
     * under the fixed name face, so each call overwrites the previous frame file. The retriever is
     * released in finally even if setDataSource throws, and any exception from release is
     * swallowed.
     */
    public static String saveVideoFrame(String videoPath) {

        MediaMetadataRetriever media = new MediaMetadataRetriever();
        Bitmap bitmap;
        try {
            media.setDataSource(videoPath);
            bitmap = media.getFrameAtTime();
        } finally {
            try {
                media.release();
            } catch (Exception ignored) {
            }
        }
        return saveBitmapToCache(bitmap, "face");
    }

    /**
     * The type and obj are passed straight to ConfirmDialog2. Type 29 is the same number that
     * finish(String) subscribes to on RxBus, and type 297 is used for the permission-denied
     * prompt.
     */
    public void showConfirmDialog(int type, String ctx, String lBtnCtx, String rBtnCtx, Object obj, boolean hideRightBtn) {
        ConfirmDialog2 confirmDialog2 = new ConfirmDialog2(this, type, ctx, lBtnCtx, rBtnCtx, hideRightBtn);
        confirmDialog2.setData(obj);
        confirmDialog2.show();
    }


    @Override
    public void onViewClick(View view, Object data) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.publish_tv:
                // With the placeholder present, a list of size 1 holds no chosen image, so
                // publishing needs non-blank trimmed text and a size of at least 2.
                if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                    showHint("\u4e0d\u80fd\u53d1\u5e03\u7a7a\u7684\u52a8\u6001,\u8bf4\u70b9\u4ec0\u4e48\u5427~");
                    return;
                }
                if (imageList.size() <= 1) {
                    showHint("\u81f3\u5c11\u53d1\u5e03\u4e00\u5f20\u56fe\u7247~");
                    return;
                }
                // The button is disabled before any async work starts, so a second tap cannot
                // begin another upload. onPublishFailed and the download-failure branch turn it
                // back on.
                showLoading(R.string.loading_hint, false);
                publishView.setEnabled(false);
                final Map<String, String> params = new HashMap<>();
                if (!TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                    params.put("dynamic_title", contentEdit.getText().toString().trim());
                } else {
                    params.put("dynamic_title", "");
                }

                // Starts from the full list size and drops one if the last entry has neither a
                // compressed nor an original path, that is, the placeholder. Example: three photos
                // plus the placeholder give size 4, so validImageCount is 3 and the keys run from
                // dynamic_img1 to dynamic_img3.
                validImageCount = imageList.size();
                if (validImageCount > 1) {
                    String lastPath = imageList.get(validImageCount - 1).getCompressPath();
                    //末尾的空白占位图不上传
                    if (TextUtils.isEmpty(TextUtils.isEmpty(lastPath) ? imageList.get(validImageCount - 1).getOriginalPath() : lastPath)) {
                        validImageCount = validImageCount - 1;
                    }
                    // Local files are put into the map immediately, while http images are put
                    // later on the main thread once their download completes. With a mixed list,
                    // the map's insertion order therefore follows completion order.
                    final LinkedHashMap<String, File> fileMap = new LinkedHashMap<>();
                    for (int i = 0; i < validImageCount; i++) {
                        final String key = "dynamic_img" + (i + 1);
                        final int position = i;
                        // Prefers the compressed path and falls back to the original. An entry
                        // with neither is skipped, and its key is never added.
                        String path = TextUtils.isEmpty(imageList.get(position).getCompressPath()) ? imageList.get(position).getOriginalPath() : imageList.get(position).getCompressPath();
                        //原图片压缩失败时，使用原图上传(公用,也要保证不传空)
                        if (TextUtils.isEmpty(path)) {
                            path = imageList.get(position).getOriginalPath();
                        }
                        if (TextUtils.isEmpty(path)) continue;
                        // Remote images are fetched through ImageLoader on a new thread. A null
                        // result becomes new File(""), which fails the exists() check below and
                        // shows the error hint. bindUntilEvent(DESTROY) drops the callback if the
                        // activity is destroyed first.
                        if (path.startsWith("http")) {
                            Observable.just(path)
                                    .map(new Function<String, File>() {
                                        @Override
                                        public File apply(String s) {
                                            File file = ImageLoader.getInstance().getImageFile(s);
                                            return file == null ? new File("") : file;
                                        }
                                    })
                                    .subscribeOn(Schedulers.newThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .compose(ReleaseActivity.this.<File>bindUntilEvent(ActivityEvent.DESTROY))
                                    .subscribe(new Consumer<File>() {
                                        @Override
                                        public void accept(File file) {
                                            if (file == null || !file.exists()) {
                                                publishView.setEnabled(true);
                                                hideLoading();
                                                showHintRes(R.string.base_info_error_img_hint2);
                                            } else {
                                                fileMap.put(key, file);
                                                // Publish runs only once the map holds exactly
                                                // validImageCount files, whichever branch adds the
                                                // last one.
                                                if (fileMap.size() == validImageCount) {
                                                    publishPresenter.publish(fileMap, params);
                                                }
                                            }
                                        }
                                    });
                        } else {
                            fileMap.put(key, new File(path));
                            if (fileMap.size() == validImageCount) {
                                publishPresenter.publish(fileMap, params);
                            }
                        }
                    }
                } else {
                    publishPresenter.publish(null, params);
                }
                break;
            case R.id.back_tv:
                //提示退出编辑
                showConfirmDialog(29, getString(R.string.give_up_publish_trend), getString(R.string.perfect_userinfo_exit_continue_edit),
                        getString(R.string.perfect_userinfo_exit_give_up), "", false);
                break;
            case R.id.public_image_view_cancel:
                // data is the tapped position. After the removal, a placeholder is appended if the
                // list is empty, still has nine or more entries, or has one to eight entries whose
                // last has a compressed path, meaning no placeholder is last. Example: nine photos
                // and no placeholder, remove one, and eight remain with a real last entry, so a
                // placeholder is added.
                int cancelPosition = (int) data;
                imageList.remove(cancelPosition);
                if (imageList.size() > 0 && imageList.size() < 9 && !TextUtils.isEmpty(imageList.get(imageList.size() - 1).getCompressPath())) {
                    imageList.add(TImage.of("", TImage.FromType.OTHER));
                } else if (imageList.size() == 0 || imageList.size() >= 9) {
                    imageList.add(TImage.of("", TImage.FromType.OTHER));
                }
                imageAdapter.notifyDataSetChanged();
                break;
            case R.id.public_image_view:  //跳转到相机或者相片
                // Only a tap on the last entry whose original path is empty, the placeholder, goes
                // on to the picker. The num extra is 10 minus the list size, which counts the
                // placeholder and so equals the free slots up to nine. Example: eight photos plus
                // placeholder give 10 - 9 = 1.
                int tappedPosition = (int) data;
                if (tappedPosition != imageList.size() - 1 || !TextUtils.isEmpty(imageList.get(tappedPosition).getOriginalPath())) {
                    return;
                }
                if (cameraPermitted) {
                    intent = new Intent(this, PhotoActivity.class);
                    intent.putExtra("num", 10 - imageList.size());
                    intent.putExtra("rxBusCode", 111);
                    startActivity(intent);
                } else {
                    // From Android 13 onward, READ_MEDIA_IMAGES is requested in place of
                    // WRITE_EXTERNAL_STORAGE. The outcome is handled by camera_permission, which
                    // subscribes to code 112.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        PermissionUtils.requestPermissions(this, 112, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
                    } else {
                        PermissionUtils.requestPermissions(this, 112, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                    }
                }
                break;
        }
    }

    @RxSubscribe(code = 112, observeOnThread = EventThread.MAIN)
    public void camera_permission(String ret) {

        // "1" means granted. The flag is cached so later taps skip the request, and PhotoActivity
        // opens with the same extras as a direct tap. Any other value shows the type-297 dialog
        // with its right button hidden.
        if ("1".equals(ret)) {
            cameraPermitted = true;
            Intent intent = new Intent(this, PhotoActivity.class);
            intent.putExtra("num", 10 - imageList.size());
            intent.putExtra("rxBusCode", 111);
            startActivity(intent);
        } else {
            showConfirmDialog(297, "\u76f8\u518c\u8ddf\u76f8\u673a\u6743\u9650\u88ab\u62d2\u7edd,\u662f\u5426\u53bb\u8bbe\u7f6e", getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2", true);
        }
    }


    /**
     * Overloads Activity.finish() so it can subscribe to code 29. The no-argument call inside is
     * the framework finish, not recursion.
     */
    @RxSubscribe(code = 29, observeOnThread = EventThread.MAIN)
    public void finish(String msg) {
        finish();
    }

    @RxSubscribe(code = 27, observeOnThread = EventThread.MAIN)
    public void getPhotoFaile(String msg) {
        // Shows the String received on code 27 as a toast.
        ToastUtils.show(msg);
    }

    /**
     * @param images 选择好的图片
     */
    @RxSubscribe(code = 27, observeOnThread = EventThread.MAIN)
    public void getPhotoSuc(TResult images) {

        // Each result is inserted just before the last entry, which keeps the placeholder at the
        // end. If the list then exceeds nine entries, only its last element is removed. Example:
        // seven photos plus placeholder (8) plus two results give 10, and removing the last leaves
        // nine photos with no placeholder.
        for (int i = 0; i < images.getImages().size(); i++) {
            imageList.add(imageList.size() - 1, images.getImages().get(i));
        }
        int size = imageList.size();
        if (size > 9) {
            int lastPosition = size - 1;
            imageList.remove(lastPosition);
        }
        imageAdapter.setImages(imageList, true);
    }

    @Override
    public void onPublishFailed(String tag, String messageCode, String message) {
        hideLoading();
        // Any failure re-enables the publish button. Code 10008 also shows the error dialog.
        publishView.setEnabled(true);
        if (TextUtils.equals(messageCode, "10008")) {
            ErrorDialog errorDialog = new ErrorDialog(this, 1);
            errorDialog.show();
        } else {
            ToastUtils.show(message);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera and gallery results reach photoPicker before the base class handles the same
        // result.
        photoPicker.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so the back key alone does not close the screen. It
        // opens the same type-29 dialog as the back view.
        showConfirmDialog(29, getString(R.string.give_up_publish_trend), getString(R.string.perfect_userinfo_exit_continue_edit),
                getString(R.string.perfect_userinfo_exit_give_up), "", false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initData, so the subscriber methods stop receiving events.
        RxBus.getDefault().unregister(this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_release;
    }

    @Override
    protected int getRightButtonId() {
        return 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // photoPicker gets the permission result before the base class does.
        photoPicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRequestStart(String tag) {

    }

    @Override
    public void onRequestEnd(String tag) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Lets photoPicker save its state, which it reads back through
        // onCreate(savedInstanceState) in initView.
        photoPicker.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPublishSuccess(String tag, Object data) {
        // Posts an empty string on code 30 for other subscribers, then shows a toast and closes.
        RxBus.getDefault().post(30, "");
        ToastUtils.show("\u53d1\u5e03\u6210\u529f");
        ReleaseActivity.this.finish();
    }

    @RxSubscribe(code = 111, observeOnThread = EventThread.MAIN)
    public void photoSelect(ArrayList<Image> images) {
        // Trims the incoming selection to at most nine and converts it to TImage entries. It then
        // compresses them with max size 1024 * 200 and the longer screen side as the pixel limit.
        // Example: a 1080x2340 screen gives 2340. On success the results go before the placeholder
        // and the list is trimmed back to nine as in getPhotoSuc; on failure only a toast is shown
        // and the grid is unchanged.
        showLoading(R.string.loading_hint, true);
        int size = images.size();
        if (size > 9) {
            int lastPosition = size - 1;
            images.remove(lastPosition);
        }
        ArrayList<TImage> list = TUtils.getTImagesWithImages(images, TImage.FromType.OTHER);
        int screenWidth = DensityUtil.getScreenWidth();
        int screenHeight = DensityUtil.getScreenHeight();
        int width = screenWidth < screenHeight ? screenHeight : screenWidth;
        CompressImageImpl.of(this, new CompressConfig.Builder()
                .setMaxSize(1024 * 200)
                .setMaxPixel(width)
                .enableReserveRaw(true)
                .create(), list, new CompressImage.CompressListener() {
            @Override
            public void onCompressFailed(ArrayList<TImage> images, String msg) {
                hideLoading();
                ToastUtils.show("\u56fe\u7247\u6709\u8bef\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9");
            }

            @Override
            public void onCompressSuccess(ArrayList<TImage> images) {
                hideLoading();
                imageList.addAll(imageList.size() - 1, images);
                int lastPosition = imageList.size();
                if (lastPosition > 9) {
                    imageList.remove(lastPosition - 1);
                }
                imageAdapter.setImages(imageList, true);
            }
        }).compress();
    }

    @RxSubscribe(code = 28, observeOnThread = EventThread.MAIN)
    public void takePhotoResult(int index) {
        // Index 0 takes a photo into a new timestamped .png under the cache temp directory, whose
        // parent is created first. Index 1 picks up to 10 minus the list size images. Any other
        // index still builds the Uri and applies the compress config, but launches nothing.
        File file = new File(getExternalCacheDir(), "/temp/" + System.currentTimeMillis() + ".png");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri imageUri = Uri.fromFile(file);
        photoPicker.setMaxSize(200);
        photoPicker.applyCompressConfig();
        if (index == 0) {
            photoPicker.takePhoto(imageUri);
        } else if (index == 1) {
            photoPicker.pickPhotos(10 - imageList.size());
        }
    }

    @Override
    public void initData() {
        // Relies on initView having already assigned contentEdit and recyclerView, which are used
        // here.
        publishPresenter = new PublishPresenter(tag, this);
        textWatcher = new EmptyTextWatcher();
        contentEdit.addTextChangedListener(textWatcher);
        RxBus.getDefault().register(this);
        KeyboardUtils.showSoftInput(contentEdit);

        // The "list" extra may be absent, giving null, or may hold a preselected list. In both
        // cases a placeholder is appended only when there are fewer than nine entries.
        imageList = (List<TImage>) getIntent().getSerializableExtra("list");
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        imageAdapter = new ImageGridAdapter2(this, this);
        recyclerView.setAdapter(imageAdapter);
        // Drag reordering is wired through DragItemCallback, which is given the adapter and
        // attached via ItemTouchHelper.
        DragItemCallback dragItemCallback = new DragItemCallback();
        dragItemCallback.setAdapter(imageAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragItemCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        if (imageList != null) {
            if (imageList.size() < 9) {
                imageList.add(imageList.size(), TImage.of("", TImage.FromType.OTHER));
                imageAdapter.setImages(imageList, true);
            } else {
                imageAdapter.setImages(imageList, true);
            }
        } else {
            imageList = new ArrayList<>();
            imageList.add(imageList.size(), TImage.of("", TImage.FromType.OTHER));
            imageAdapter.setImages(imageList, true);
        }
    }

    @Override
    public void initListener() {
        ClickUtils.setClickListener(publishView, this);
        ClickUtils.setClickListener(backView, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initStatusBar(true, true, findViewById(R.id.vStatusBar));

        photoPicker = new TakePhotoHelper(this);
        photoPicker.onCreate(savedInstanceState);
        photoPicker.setRxBusCode(27);
        recyclerView = findViewById(R.id.activity_release_trend_rv);
        contentEdit = findViewById(R.id.edittext);
        publishView = findViewById(R.id.publish_tv);
        backView = findViewById(R.id.back_tv);
        ShapeUtils.setRoundBackground(publishView, 0f, 0, 22, R.color.color_f44c4c);
    }
}
