/*
 * Shows one image full screen from the "image" extra, and offers actions through a sheet opened by
 * the more button. The sheet's choice comes back on bus code 200: 0 picks a photo, 1 takes one
 * with the camera, 2 saves the shown image to the gallery. TakePhotoHelper delivers the picked or
 * taken photo on bus code 201. For types 2, 3 and 4 the photo is uploaded, and onResult then
 * stores the new URL in UserInfo and posts a refresh event. Saving downloads the image with Glide
 * on an io thread and writes it on a new thread, through MediaStore on Android Q and later or by
 * file copy before that.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.brarolia.mzzj.R;
import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.bean.HeadBean;
import com.brarolia.mzzj.bean.UserInfo;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.common.dialog.ActionSheetDialog;
import com.brarolia.mzzj.presenter.UploadHeadPresenter;
import com.brarolia.mzzj.presenter.UploadHeadPresenter2;
import com.brarolia.mzzj.presenter.UploadShopCoverPresenter;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.view.TakePhotoHelper;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.FileUtils;
import com.brarolia.mzzj.util.ImageLoader;
import com.brarolia.mzzj.util.PermissionUtils;
import com.brarolia.mzzj.util.StatusBarUtils;
import com.brarolia.mzzj.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

import org.devio.takephoto.model.TResult;

/*
* 查看大图的界面
*/
public class BigImageActivity2 extends BaseActivity2 {

    ImageView touchImageView;
    ImageView moreIv;
    ImageView closeIv;

    String imageUrl;
    /**
     * Holds the last photo returned by the picker or camera; it is the file passed to the upload
     * presenters.
     */
    private File imageFile;

    private UserInfo userInfo;
    //类型,1查看二维码,2修改个人头像,3修改店铺头像,4修改店铺封面
    int imageType;

    UploadHeadPresenter uploadHeadPresenter;
    UploadHeadPresenter2 uploadShopHeadPresenter;
    UploadShopCoverPresenter uploadShopCoverPresenter;

    /**
     * These three tags tell onResult which presenter delivered a result; each presenter is built
     * with its own tag in initData.
     */
    String uploadHeadTag = "UploadHeadPresenter";
    String uploadShopHeadTag = "UploadShopHeadPresenter";
    String uploadShopCoverTag = "UploadShopCoverPresenter";

    private TextView titleTv;

    /**
     * Created and restored in initView; activity results, permission results and saved state must
     * all be forwarded to it or picks and captures are lost.
     */
    TakePhotoHelper photoSelector;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_big_image2;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    public void hideLoading(String tag) {

    }

    @Override
    public void showLoading(String tag) {

    }

    @Override
    public void onError(String tag, String msgCode, String errorMsg) {

    }

    @Override
    public void onClick(View v, Object o) {
        int id = v.getId();
        if (id == R.id.close_iv) {
            finish();
        } else if (id == R.id.more_iv) {
            // Opens the sheet whose selection comes back to more() through the bus.
            showMoreDialog();
        }
    }

    @RxSubscribe(code = 201, observeOnThread = EventThread.MAIN)
    public void getPhotoFaile(String msg) {
        // Shows the message TakePhotoHelper posts when getting a photo fails.
        ToastUtils.showToast(msg);
    }

    @RxSubscribe(code = 201, observeOnThread = EventThread.MAIN)
    public void getPhotoSuc(TResult result) {
        // The compressed copy is shown at once, before any upload finishes. With type 1 it is only
        // displayed and nothing is sent.
        imageFile = new File(result.getImage().getCompressPath());
        ImageLoader.getInstance().loadImageFile(touchImageView, imageFile, 0);
        if (imageType == 1) {
        } else if (imageType == 2) {
            uploadHeadPresenter.upload(imageFile);
        } else if (imageType == 3) {
            uploadShopHeadPresenter.upload(imageFile);
        } else if (imageType == 4) {
            uploadShopCoverPresenter.upload(imageFile);
        }
    }

    @RxSubscribe(code = 200, observeOnThread = EventThread.MAIN)
    public void more(int type) {
        // The camera writes to a file named by the current time under temp in the external cache
        // dir; the folder is created first if it does not exist.
        File photoFile = new File(getExternalCacheDir(), "/temp/" + System.currentTimeMillis() + ".png");
        if (!photoFile.getParentFile().exists()) {
            photoFile.getParentFile().mkdirs();
        }
        Uri imageUri = Uri.fromFile(photoFile);
        photoSelector.setLimitSize(200);
        photoSelector.prepare();
        // The index follows the sheet's item order. Type 1 uses the plain pick and capture calls,
        // and the other types use the ForUpload variants.
        if (type == 0) {
            if (imageType == 1) {
                photoSelector.pickImages(1);
            } else {
                photoSelector.pickImagesForUpload(1);
            }
        } else if (type == 1) {
            if (imageType == 1) {
                photoSelector.capture(imageUri);
            } else {
                photoSelector.captureForUpload(imageUri);
            }
        } else if (type == 2) { // 保存图片
            // From Android Q on, saving goes through MediaStore with no permission prompt. Older
            // versions first ask for storage write access, and the subscriber on code 198
            // continues once the answer arrives.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                saveImageToGallery(0, imageUrl);
            } else {
                PermissionUtils.requestPermission(this, 198, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    /**
     * 保存图片到相册
     */
    private void saveImageToGallery(int code, String url) {
        // Every way out of the save flow dismisses this dialog: the catch in subscribe, the end of
        // the success consumer, and the error consumer.
        showLoadingDialog(R.string.loading_hint, false);
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> observableEmitter) throws Exception {
                try {
                    // get() blocks until Glide has fetched the original-size file into its cache;
                    // blocking is acceptable because subscribeOn puts this on an io thread.
                    observableEmitter.onNext(Glide.with(BigImageActivity2.this).load(imageUrl).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get());
                } catch (Exception e) {
                    ToastUtils.showToast("保存失败,请稍后再试");
                    dismissLoadingDialog();
                    e.printStackTrace();
                    // On failure the stream completes without an item, so the saving consumer
                    // never runs.
                    observableEmitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        File appDir = Environment.getExternalStorageDirectory();
                        File saveDir = new File(appDir, "dbshy");
                        if (!saveDir.exists()) {
                            saveDir.mkdirs();
                        }
                        String fileName = System.currentTimeMillis() + ".png";
                        File savedFile = new File(saveDir, fileName);
                        // On Q and later a MediaStore row is inserted, the image is decoded and
                        // re-encoded into it as JPEG at quality 50, and IS_PENDING is then set to
                        // 0 to mark the entry as finished.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            Uri external =
                                    Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.INTERNAL_CONTENT_URI;
                            ContentValues values = FileUtils.createImageValues(BigImageActivity2.this);
                            Uri insertUri = getContentResolver().insert(external, values);
                            OutputStream outputStream = null;
                            try {
                                outputStream = getContentResolver().openOutputStream(insertUri);
                            } catch (FileNotFoundException e) {
                                throw new RuntimeException(e);
                            }
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                            bitmap.compress(Bitmap.CompressFormat.JPEG,
                                    50,
                                    outputStream);
                            try {
                                outputStream.close();
                            } catch (IOException e) {
                                throw new RuntimeException(e);
                            }
                            values.clear();
                            values.put(MediaStore.Images.Media.IS_PENDING, 0);
                            getContentResolver().update(insertUri, values, null, null);
                        } else {
                            // Before Q the cached file is copied under external storage with a
                            // time-based name, and a media scan broadcast makes it show up in the
                            // gallery.
                            FileUtils.copyFile(file, savedFile);
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(savedFile)));
                        }
                        dismissLoadingDialog();
                        // This consumer runs on a new thread, so a Looper is prepared before the
                        // toast is shown; it is quit at once, so the loop ends with the toast.
                        Looper.prepare();
                        ToastUtils.showToast("保存成功");
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Only dismisses the dialog; the error itself is not shown.
                        dismissLoadingDialog();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding lets TakePhotoHelper finish a pick or capture and post the result on code
        // 201.
        photoSelector.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy keeps bus events from reaching a destroyed
        // activity.
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        photoSelector.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Lets TakePhotoHelper keep its pending state across recreation; initView hands the bundle
        // back through onCreate.
        photoSelector.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResult(String tag, Object o) {
        // Each upload updates a different UserInfo field, saves the user, and posts a refresh
        // event: code 61 for the personal avatar, 160 for the shop avatar and cover. imageUrl is
        // updated too, so a later save uses the uploaded image.
        if (TextUtils.equals(uploadHeadTag, tag)) {
            HeadBean headBean = (HeadBean) o;
            imageUrl = headBean.getHead();
            userInfo.setHeadImg(headBean.getHead());
            AMTApplication.saveUserInfo(userInfo);
            RxBus.getDefault().post(61, "");
        } else if (TextUtils.equals(uploadShopHeadTag, tag)) {
            HeadBean headBean = (HeadBean) o;
            imageUrl = headBean.getHead();
            userInfo.setMerchant_head_img(headBean.getHead());
            AMTApplication.saveUserInfo(userInfo);
            RxBus.getDefault().post(160, "");
        } else if (TextUtils.equals(uploadShopCoverTag, tag)) {
            HeadBean headBean = (HeadBean) o;
            imageUrl = headBean.getHead();
            userInfo.setCover_head_img(headBean.getHead());
            AMTApplication.saveUserInfo(userInfo);
            RxBus.getDefault().post(160, "");
        }
    }

    @Override
    public void initData() {
        // Must be loaded before any upload result arrives, because onResult writes into this
        // object and saves it.
        userInfo = AMTApplication.getUserInfo();
        uploadShopHeadPresenter = new UploadHeadPresenter2(uploadShopHeadTag, this);
        uploadShopCoverPresenter = new UploadShopCoverPresenter(uploadShopCoverTag, this);
        uploadHeadPresenter = new UploadHeadPresenter(uploadHeadTag, this);
    }

    private void showMoreDialog() {
        String[] stringItems = getResources().getStringArray(R.array.image_more);
        // The 200 given to the sheet matches the code that more() listens on.
        new ActionSheetDialog(this, stringItems, 4, 200).showSheet();
    }

    @Override
    public void initListener() {
        ClickUtils.bindClickListener(moreIv, this);
        ClickUtils.bindClickListener(closeIv, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // TakePhotoHelper must be created and restored before any bus event asks it to pick or
        // capture; result code 201 matches the two photo subscribers.
        photoSelector = new TakePhotoHelper(this);
        photoSelector.onCreate(savedInstanceState);
        photoSelector.setResultCode(201);

        moreIv = findViewById(R.id.more_iv);
        closeIv = findViewById(R.id.close_iv);
        titleTv = findViewById(R.id.title_tv);

        Intent intent = getIntent();
        imageUrl = intent.getStringExtra("image");
        // A missing type falls back to 1, which only views the image and never uploads.
        imageType = intent.getIntExtra("type", 1);

        if (imageType == 1) {
            titleTv.setText("微商相册二维码");
        }

        RxBus.getDefault().register(this);
        // Postpones the activity's enter transition.
        supportPostponeEnterTransition();
        StatusBarUtils.setTranslucentStatus(this);

        touchImageView = findViewById(R.id.activity_touch_imageview);
        ImageLoader.getInstance().loadImage(touchImageView, imageUrl, 0);
    }

    @RxSubscribe(code = 198, observeOnThread = EventThread.MAIN)
    public void write_neicun_permission(String suc) {
        // The permission result arrives as a string: "1" continues the save, and anything else
        // shows a dialog asking whether to open settings.
        if ("1".equals(suc)) {
            saveImageToGallery(0, imageUrl);
        } else {
            showConfirmDialog(297, "存储权限被拒绝,是否去设置", getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2", true, 8);
        }
    }
}
