/*
 * Shows a prize image passed in as a TImage extra and lets the user replace it, crop it or save it
 * to the gallery. Replacement goes through TakePhotoHelper, whose result arrives on RxBus code
 * 201. Cropping goes through TUtils.crop and returns in onActivityResult while cutMode is true.
 * Both end by posting the new local path on RxBus code 277 and finishing. Saving and cropping pick
 * their source the same way: photoFile when image is null, else the compressed path or, if that is
 * empty, the original path. Paths starting with "http" are first downloaded through Glide on an IO
 * thread. Below Android Q, both actions wait for the storage permission result on RxBus code 198,
 * and cutMode records which action to resume.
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
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.common.dialog.ActionSheetDialog;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.FileUtils;
import com.brarolia.mzzj.util.ImageLoader;
import com.brarolia.mzzj.util.PermissionUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.util.StatusBarUtils;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.view.TakePhotoHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;

import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.uitl.TUtils;

/**
 * Description: 切换奖品图片
 */
public class ChangePrizeGoodImageActivity extends BaseActivity2 {
    ImageView closeIv;
    TextView changeTv;
    TextView cutTv;
    TextView downloadTv;
    ImageView touchImageView;
    /**
     * Local image picked or cropped in this screen; it becomes the source for saving and cropping
     * only once image has been set to null.
     */
    private File photoFile;
    TakePhotoHelper photoPicker;
    /**
     * Source and destination of the latest crop. cropUri is a crop.jpg inside a fresh cache
     * subdirectory named by the current time in milliseconds, so each crop writes into its own
     * directory.
     */
    private Uri sourceUri;
    private Uri cropUri;
    /**
     * Image handed in through the "image" extra. initViews reads its paths without a null check,
     * so the extra must be present. getPhotoSuc and the crop result set it to null, which switches
     * later saves and crops over to photoFile.
     */
    TImage image;
    /**
     * Records whether the pending action is a crop. onActivityResult and the permission callback
     * both branch on it, because they arrive after the click that set it.
     */
    boolean cutMode = false;

    /**
     * Downloads a remote image at full size with Glide's blocking get() on an IO thread, then
     * starts a crop of the cached file from a new thread. If the download throws, the loading
     * dialog is closed and the stream completes without emitting, so no crop starts. Errors
     * delivered to the second consumer only close the dialog.
     */
    private void cropRemoteImage(String path){
        showLoadingDialog(R.string.loading_hint,false);
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) {
                try {
                    emitter.onNext( Glide.with(ChangePrizeGoodImageActivity.this)
                            .load(path)
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get());
                } catch (Exception e) {
                    ToastUtils.showToast("保存失败,请稍后再试");
                    dismissLoadingDialog();
                    e.printStackTrace();
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        dismissLoadingDialog();
                        sourceUri=Uri.fromFile(file);
                        String path = getExternalCacheDir()+"/"+System.currentTimeMillis();
                        // mkdir creates only this one level under the external cache directory.
                        File cropDir =new File(path);
                        if(!cropDir.exists()){
                            cropDir.mkdir();
                        }
                        cropUri=Uri.fromFile(new File(path,"crop.jpg"));

                        TUtils.crop(TContextWrap.of(ChangePrizeGoodImageActivity.this), sourceUri, cropUri, createCropOptions());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Uses the same download as cropRemoteImage, but hands the file to saveFileToGalleryOnLooper.
     * That method runs on the new-thread worker, so it sets up its own Looper to show the success
     * toast.
     */
    private void saveRemoteImage(String path){
        showLoadingDialog(R.string.loading_hint,false);
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) {
                try {
                    emitter.onNext( Glide.with(ChangePrizeGoodImageActivity.this)
                            .load(path)
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get());
                } catch (Exception e) {
                    ToastUtils.showToast("保存失败,请稍后再试");
                    dismissLoadingDialog();
                    e.printStackTrace();
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        saveFileToGalleryOnLooper(file);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Chooses the source in priority order: photoFile if image is null, then the compressed path,
     * then the original path when the compressed one is empty. A path starting with "http" is
     * downloaded first and saved asynchronously. A local path is saved synchronously on the
     * calling thread.
     */
    private void saveImage() {
        if (image == null) {
            saveFileToGallery(photoFile);
        } else if (TextUtils.isEmpty(image.getCompressPath())) {
            if (image.getOriginalPath().startsWith("http")) {
                saveRemoteImage(image.getOriginalPath());
            } else {
                saveFileToGallery(new File(image.getOriginalPath()));
            }
        } else {
            if (image.getCompressPath().startsWith("http")) {
                saveRemoteImage(image.getCompressPath());
            } else {
                saveFileToGallery(new File(image.getCompressPath()));
            }
        }
    }

    /**
     * Default CropOptions from the builder; no aspect ratio or output size is set here.
     */
    private CropOptions createCropOptions() {
        return new CropOptions.Builder().create();
    }

    /**
     * Picks its source exactly as saveImage does. Local sources are cropped straight away, and
     * remote ones go through cropRemoteImage. Each path sets sourceUri and cropUri before calling
     * TUtils.crop, and the crop result comes back to onActivityResult.
     */
    private void cropImage() {
        if (image == null) {
            sourceUri = Uri.fromFile(photoFile);
            String path = getExternalCacheDir()+"/"+System.currentTimeMillis()+"/";
            File cropDir =new File(path);
            if(!cropDir.exists()){
                cropDir.mkdir();
            }
            cropUri=Uri.fromFile(new File(path,"crop.jpg"));
            TUtils.crop(TContextWrap.of(this), sourceUri, cropUri, createCropOptions());
        } else if (TextUtils.isEmpty(image.getCompressPath())) {
            if (image.getOriginalPath().startsWith("http")) {
                cropRemoteImage(image.getOriginalPath());
            } else {
                sourceUri = Uri.fromFile(new File(image.getOriginalPath()));
                String path = getExternalCacheDir()+"/"+System.currentTimeMillis()+"/";
                File cropDir =new File(path);
                if(!cropDir.exists()){
                    cropDir.mkdir();
                }
                cropUri=Uri.fromFile(new File(path,"crop.jpg"));
                TUtils.crop(TContextWrap.of(this), sourceUri, cropUri, createCropOptions());
            }
        } else {
            if (image.getCompressPath().startsWith("http")) {
                cropRemoteImage(image.getCompressPath());
            } else {
                sourceUri = Uri.fromFile(new File(image.getCompressPath()));
                String path = getExternalCacheDir()+"/"+System.currentTimeMillis()+"/";
                File cropDir =new File(path);
                if(!cropDir.exists()){
                    cropDir.mkdir();
                }
                cropUri=Uri.fromFile(new File(path,"crop.jpg"));
                TUtils.crop(TContextWrap.of(this), sourceUri, cropUri, createCropOptions());
            }
        }
    }

    /**
     * On Android Q and above, the image is written through MediaStore as JPEG at quality 50, so
     * the ".png" savedFile is not written there. Below Q, the source is copied byte for byte into the
     * dbshy directory under savedFile.
     */
    private void saveFileToGallery(File file) {
        File sdCardRoot = Environment.getExternalStorageDirectory();
//然后是要你要保存文件的目录
        File appDir = new File(sdCardRoot, "dbshy");
//如果目录不存在，就创建一个
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
//这是文件名
        String fileName = System.currentTimeMillis() + ".png";
        File savedFile = new File(appDir, fileName);
        // The scan broadcast targets the legacy file path and is sent only in the pre-Q branch,
        // after the copy.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(savedFile);
        intent.setData(uri);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            // Falls back to the internal images table when external storage is not mounted.
            Uri external = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.INTERNAL_CONTENT_URI;
            ContentValues values= FileUtils.createImageValues(this);
            Uri insert = getContentResolver().insert(external, values);
            OutputStream os = null;
            try {
                os = getContentResolver().openOutputStream(insert);
            } catch (FileNotFoundException e) {
                throw new RuntimeException(e);
            }
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, os);
            try {
                os.close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            // values is cleared first so that only IS_PENDING is updated. Setting it to 0 marks
            // the inserted row as finished, so the gallery and other apps can see it.
            values.clear();
            values.put(MediaStore.MediaColumns.IS_PENDING,0);
            getContentResolver().update(insert,values,null,null);
        }else{
            FileUtils.copyFile(file, savedFile);
            sendBroadcast(intent);
        }
        // Reached on both branches. A RuntimeException from opening or closing the stream skips
        // this step and leaves the loading dialog showing.
        dismissLoadingDialog();
        ToastUtils.showToast("保存成功");
    }

    /**
     * Performs the same save as saveFileToGallery, but is meant for a worker thread without a
     * Looper, as used by saveRemoteImage.
     */
    private void saveFileToGalleryOnLooper(File file) {
        File sdCardRoot = Environment.getExternalStorageDirectory();
//然后是要你要保存文件的目录
        File appDir = new File(sdCardRoot, "dbshy");
//如果目录不存在，就创建一个
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
//这是文件名
        String fileName = System.currentTimeMillis() + ".png";
        File savedFile = new File(appDir, fileName);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(savedFile);
        intent.setData(uri);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            Uri external = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.INTERNAL_CONTENT_URI;
            ContentValues values= FileUtils.createImageValues(this);
            Uri insert = getContentResolver().insert(external, values);
            OutputStream os = null;
            try {
                os = getContentResolver().openOutputStream(insert);
            } catch (FileNotFoundException e) {
                throw new RuntimeException(e);
            }
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, os);
            try {
                os.close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            values.clear();
            values.put(MediaStore.MediaColumns.IS_PENDING,0);
            getContentResolver().update(insert,values,null,null);
        }else{
            FileUtils.copyFile(file, savedFile);
            sendBroadcast(intent);
        }
        dismissLoadingDialog();
        // Gives this worker thread a Looper so the success toast can be created here.
        Looper.prepare();
        ToastUtils.showToast("保存成功");
        // loop() keeps processing this thread's message queue and returns only once the Looper
        // is quit, so it is quit first and this must stay the last statement.
        Looper.myLooper().quitSafely();
        Looper.loop();
    }

    /**
     * 显示选择图片对话框
     */
    private void showImageChooser() {
        // Options come from the image_more2 array. The 200 passed to ActionSheetDialog matches the
        // RxBus code that more() subscribes to, and more() receives the chosen index.
        String[] strings = getResources().getStringArray(R.array.image_more2);
        new ActionSheetDialog(this, strings, 4, 200).showDialog();
    }

    @Override
    public void onViewClick(View v, Object o) {
        switch (v.getId()) {
            case R.id.close_iv:
                finish();
                break;
            case R.id.change_tv:
                showImageChooser();
                break;
            case R.id.download_tv:
                // Proceeds only when there is something to act on: photoFile, or a non-empty
                // compressed or original path in image.
                if (photoFile == null&&TextUtils.isEmpty(image.getCompressPath())&&TextUtils.isEmpty(image.getOriginalPath())) {
                    ToastUtils.showToast("请选择图片");
                    return;
                }
                // cutMode is cleared so the save path is taken, both now and later when the
                // permission callback on code 198 runs.
                cutMode =false;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                    if(cutMode){
                        cropImage();
                    }else{
                        saveImage();
                    }
                }else{
                    // Below Q, the save or crop runs only from write_neicun_permission, once the
                    // result for request 198 arrives.
                    PermissionUtils.requestPermission(this, 198, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                break;
            case R.id.cut_tv:
                if (photoFile == null&&TextUtils.isEmpty(image.getCompressPath())&&TextUtils.isEmpty(image.getOriginalPath())) {
                    ToastUtils.showToast("请选择图片");
                    return;
                }
                // Marks crop mode so that both the permission callback and onActivityResult treat
                // the outcome as a crop.
                cutMode =true;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                    if(cutMode){
                        cropImage();
                    }else{
                        saveImage();
                    }
                }else{
                    PermissionUtils.requestPermission(this, 198, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                break;
        }
    }

    //存储权限回调
    @RxSubscribe(code = 198, observeOnThread = EventThread.MAIN)
    public void write_neicun_permission(String data) {
        // A data value of "1" means granted, and the crop or save selected by cutMode resumes. Any
        // other value shows a confirm dialog (code 297) that offers to open settings.
        if ("1".equals(data)) {
            if(cutMode){
                cropImage();
            }else{
                saveImage();
            }
        } else {
            showConfirmDialog(297, "存储权限被拒绝,是否去设置", getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2", true, 8);
        }

    }

    /**
     * Shares code 201 with getPhotoSuc; that code is set on photoPicker in initViews. The picker's
     * error text is shown as a toast.
     */
    @RxSubscribe(code = 201, observeOnThread = EventThread.MAIN)
    public void getPhotoFaile(String error) {
        ToastUtils.showToast(error);
    }

    /**
     * Handles a new picture from the picker. image is cleared so photoFile, built from the
     * compressed path, becomes the source. That path is posted on code 277 and the screen closes.
     */
    @RxSubscribe(code = 201, observeOnThread = EventThread.MAIN)
    public void getPhotoSuc(TResult tResult) {
        image = null;
        photoFile = new File(tResult.getImage().getCompressPath());
        ImageLoader.getInstance().loadImage(touchImageView, photoFile, 0);
        RxBus.getDefault().post(277, tResult.getImage().getCompressPath());
        finish();
    }

    /**
     * Handles the chooser result: 0 picks one image from the gallery, and 1 captures with the
     * camera into a new cache/temp/<millis>.png. Other values only reconfigure the picker.
     * Clearing cutMode routes the later activity result to photoPicker.
     */
    @RxSubscribe(code = 200, observeOnThread = EventThread.MAIN)
    public void more(int type) {
        cutMode =false;
        File file = new File(getExternalCacheDir(), "/temp/" + System.currentTimeMillis() + ".png");
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);
        photoPicker.setCompressSize(200);
        photoPicker.configTakePhotoOptions();
        if (type == 0) {
            photoPicker.pickFromGallery(1);
        } else if (type == 1) {
            photoPicker.pickFromCapture(imageUri);
        }
    }

    /**
     * In crop mode, only request code 69 with non-null data is handled. The crop's output URI
     * extra becomes photoFile, which is shown, posted on code 277, and then the screen finishes.
     * Outside crop mode, every result goes to photoPicker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(cutMode){
            switch (requestCode) {
                // 裁剪返回
                case 69: {
                    if(data!=null) {
                        try {
                            photoFile=new File(new URI(data.getParcelableExtra("org.devio.takephoto.OutputUri").toString()));
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                        image = null;
                        ImageLoader.getInstance().loadImage(touchImageView, photoFile, 0);
                        RxBus.getDefault().post(277, photoFile.getPath());
                        finish();
                    }
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }else{
            photoPicker.onActivityResult(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the register in initViews, so this activity stops receiving events once it is
        // destroyed.
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded so the picker can finish permission requests it made itself.
        photoPicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Lets the picker keep its state; photoPicker.onCreate(savedInstanceState) in initViews
        // restores it.
        photoPicker.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void bindListeners() {
        ClickUtils.setOnScaleClick(closeIv, this);
        ClickUtils.setOnScaleClick(changeTv, this);
        ClickUtils.setOnScaleClick(cutTv, this);
        ClickUtils.setOnScaleClick(downloadTv, this);
    }

    @Override
    public void onLoadFinished(String activityTAG) {

    }

    @Override
    public void onTagChanged(String activityTAG) {

    }

    @Override
    protected int getTitleBarMode() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_prize_good_image;
    }

    @Override
    public void onRequestError(String activityTAG, String ecode, String msg) {

    }

    @Override
    public void onRequestSuccess(String activityTAG, Object data) {

    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The picker is created and restored before the rest of the setup. Event code 201 is where
        // getPhotoSuc and getPhotoFaile listen.
        photoPicker=new TakePhotoHelper(this);
        photoPicker.onCreate(savedInstanceState);
        photoPicker.setEventCode(201);
        closeIv = (ImageView) findViewById(R.id.close_iv);
        changeTv = (TextView) findViewById(R.id.change_tv);
        cutTv = (TextView) findViewById(R.id.cut_tv);
        downloadTv = (TextView) findViewById(R.id.download_tv);
        // The image extra is required, because the lines below read its paths without a null
        // check.
        image = (TImage) getIntent().getSerializableExtra("image");
        RxBus.getDefault().register(this);
        supportPostponeEnterTransition();
        StatusBarUtils.setTransparent(this);
        touchImageView = (ImageView) findViewById(R.id.activity_touch_imageview);
        // If both paths are empty, the placeholder is shown. Otherwise the compressed path wins
        // over the original, as in saveImage and cropImage.
        if(TextUtils.isEmpty(image.getCompressPath())&&TextUtils.isEmpty(image.getOriginalPath())){
            ImageLoader.getInstance().loadImage(touchImageView, R.mipmap.add_prize_good_placeholder, 0);
        }else{
            if (TextUtils.isEmpty(image.getCompressPath())) {
                ImageLoader.getInstance().loadImage(touchImageView, image.getOriginalPath(), 0);
            } else {
                ImageLoader.getInstance().loadImage(touchImageView, image.getCompressPath(), 0);
            }
        }
        ShapeUtils.setShapeBackground(changeTv, 0,0,8,R.color.color_4c4c4c);
        ShapeUtils.setShapeBackground(cutTv, 0,0,8,R.color.color_4c4c4c);
        ShapeUtils.setShapeBackground(downloadTv, 0,0,8,R.color.color_4c4c4c);
    }

    @Override
    public void initData() {

    }
}
