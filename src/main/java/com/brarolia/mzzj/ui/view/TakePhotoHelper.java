package com.brarolia.mzzj.ui.view;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.ui.activity.PhotoActivity;
import com.brarolia.mzzj.util.DensityUtil;
import com.darsh.multipleimageselect.models.Image;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.compress.CompressImage;
import org.devio.takephoto.compress.CompressImageImpl;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.uitl.TUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Takes pictures for a screen and posts them on RxBus. The screen creates it with itself, gives
 * it the RxBus code (setEventCode and its other names), the compression size in KB and, if
 * wanted, the square crop, then picks up to n images from the gallery (the app's
 * {@link PhotoActivity}) or captures one with the camera (MediaStore.ACTION_IMAGE_CAPTURE into
 * the given Uri). The screen forwards onActivityResult, onRequestPermissionsResult and its saved
 * state here. The images (cropped, then compressed, as configured) go out on the code as a
 * {@link TResult}; a failure (a refused permission, no camera, a crop or compression that
 * fails) goes out on the same code as a String message; a cancelled pick or capture posts
 * nothing.
 */
public class TakePhotoHelper {
    static final int REQUEST_CAPTURE = 1003;
    static final int REQUEST_PICK = 1008;
    /** Not an RxBus code any screen listens on: BaseActivity posts permission answers there too. */
    static final int REQUEST_PERMISSION = 2000;

    private static final String KEY = "TakePhotoHelper.";
    private static final int PENDING_NONE = 0;
    private static final int PENDING_CAPTURE = 1;
    private static final int PENDING_PICK = 2;

    private final Activity activity;
    private int code;
    private int compressSizeKb;
    private boolean compressEnabled;
    private boolean crop;
    private Uri captureUri;
    /** What waits for the permission answer, and for a pick, how many images. */
    private int pending = PENDING_NONE;
    private int pendingCount;
    /** The images being cropped one by one (the crop answers through onActivityResult). */
    private ArrayList<TImage> cropping;
    private int cropIndex;
    private Uri cropUri;

    public TakePhotoHelper(Activity activity) {
        this.activity = activity;
    }

    // ---- saved state ----

    /** Restores what {@link #onSaveInstanceState(Bundle)} kept (e.g. the camera's file). */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) return;
        code = savedInstanceState.getInt(KEY + "code", code);
        compressSizeKb = savedInstanceState.getInt(KEY + "compressSizeKb");
        compressEnabled = savedInstanceState.getBoolean(KEY + "compressEnabled");
        crop = savedInstanceState.getBoolean(KEY + "crop");
        captureUri = savedInstanceState.getParcelable(KEY + "captureUri");
        pending = savedInstanceState.getInt(KEY + "pending");
        pendingCount = savedInstanceState.getInt(KEY + "pendingCount");
        cropping = (ArrayList<TImage>) savedInstanceState.getSerializable(KEY + "cropping");
        cropIndex = savedInstanceState.getInt(KEY + "cropIndex");
        cropUri = savedInstanceState.getParcelable(KEY + "cropUri");
    }

    public void init(Bundle savedInstanceState) {
        onCreate(savedInstanceState);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY + "code", code);
        outState.putInt(KEY + "compressSizeKb", compressSizeKb);
        outState.putBoolean(KEY + "compressEnabled", compressEnabled);
        outState.putBoolean(KEY + "crop", crop);
        outState.putParcelable(KEY + "captureUri", captureUri);
        outState.putInt(KEY + "pending", pending);
        outState.putInt(KEY + "pendingCount", pendingCount);
        outState.putSerializable(KEY + "cropping", cropping);
        outState.putInt(KEY + "cropIndex", cropIndex);
        outState.putParcelable(KEY + "cropUri", cropUri);
    }

    public void onSaveState(Bundle outState) {
        onSaveInstanceState(outState);
    }

    // ---- the RxBus code the result goes out on ----

    public void setEventCode(int code) {
        this.code = code;
    }

    public void setRxBusCode(int code) {
        setEventCode(code);
    }

    public void setRxCode(int code) {
        setEventCode(code);
    }

    public void setRequestCode(int code) {
        setEventCode(code);
    }

    public void setResultCode(int code) {
        setEventCode(code);
    }

    // ---- compression: the size in KB, then switched on ----

    public void setMaxSize(int sizeKb) {
        this.compressSizeKb = sizeKb;
    }

    public void setCompressSize(int sizeKb) {
        setMaxSize(sizeKb);
    }

    public void setCompress(int sizeKb) {
        setMaxSize(sizeKb);
    }

    public void setSize(int sizeKb) {
        setMaxSize(sizeKb);
    }

    public void setLimitSize(int sizeKb) {
        setMaxSize(sizeKb);
    }

    /** Sets the size in KB and switches compression on. */
    public void configCompress(int sizeKb) {
        setMaxSize(sizeKb);
        applyCompressConfig();
    }

    /** Compresses every later result to the size set, the longer side to the screen's longer side. */
    public void applyCompressConfig() {
        compressEnabled = true;
    }

    public void applyConfig() {
        applyCompressConfig();
    }

    public void initCompress() {
        applyCompressConfig();
    }

    public void initConfig() {
        applyCompressConfig();
    }

    public void enableCompress() {
        applyCompressConfig();
    }

    public void configOptions() {
        applyCompressConfig();
    }

    public void configTakePhoto() {
        applyCompressConfig();
    }

    public void configTakePhotoOptions() {
        applyCompressConfig();
    }

    public void prepare() {
        applyCompressConfig();
    }

    // ---- crop ----

    /**
     * Crops every later image to the largest centred square, then compresses it as
     * {@link #applyCompressConfig()} does (the screens calling it read the compressed file).
     */
    public void setCrop() {
        crop = true;
        applyCompressConfig();
    }

    // ---- gallery ----

    /** Opens the app's gallery (PhotoActivity) for up to {@code max} images. */
    public void pickMultiple(int max) {
        if (askPermissions(PENDING_PICK, max, readImagesPermission())) return;
        Intent intent = new Intent(activity, PhotoActivity.class);
        intent.putExtra("num", max);
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    public void pickPhotos(int max) {
        pickMultiple(max);
    }

    public void pickImages(int max) {
        pickMultiple(max);
    }

    public void pickImagesForUpload(int max) {
        pickMultiple(max);
    }

    public void takeFromGallery(int max) {
        pickMultiple(max);
    }

    public void pickFromGallery(int max) {
        pickMultiple(max);
    }

    // ---- camera ----

    /** Opens the camera to take one picture into {@code uri} (a file Uri). */
    public void takePhoto(Uri uri) {
        captureUri = uri;
        if (askPermissions(PENDING_CAPTURE, 0, Manifest.permission.CAMERA)) return;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        try {
            activity.startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            RxBus.getDefault().post(code, "没有可用的相机");
        }
    }

    public void takeFromCamera(Uri uri) {
        takePhoto(uri);
    }

    public void capture(Uri uri) {
        takePhoto(uri);
    }

    public void captureForUpload(Uri uri) {
        takePhoto(uri);
    }

    public void pickFromCapture(Uri uri) {
        takePhoto(uri);
    }

    // ---- answers the screen forwards ----

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CAPTURE) {
            if (resultCode == Activity.RESULT_OK && captureUri != null) {
                ArrayList<TImage> images = new ArrayList<>();
                images.add(TImage.of(captureUri.getPath(), TImage.FromType.CAMERA));
                process(images);
            }
        } else if (requestCode == REQUEST_PICK) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<Image> picked = data.getParcelableArrayListExtra(PhotoActivity.EXTRA_IMAGES);
                process(TUtils.getTImagesWithImages(picked, TImage.FromType.OTHER));
            }
        } else if (requestCode == TUtils.REQUEST_CROP && cropping != null) {
            if (resultCode == Activity.RESULT_OK) {
                cropping.get(cropIndex).setOriginalPath(cropUri.getPath());
                cropIndex++;
                if (cropIndex < cropping.size()) {
                    cropNext();
                } else {
                    ArrayList<TImage> images = cropping;
                    cropping = null;
                    compressAndPost(images);
                }
            } else {
                cropping = null;
                RxBus.getDefault().post(code, "图片裁剪失败");
            }
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    /** Goes on with the waiting pick or capture once its permission is granted. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSION || pending == PENDING_NONE) return;
        int action = pending;
        pending = PENDING_NONE;
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) granted = false;
        }
        if (!granted) {
            RxBus.getDefault().post(code, action == PENDING_CAPTURE ? "没有拍照权限" : "没有读取相册的权限");
        } else if (action == PENDING_CAPTURE) {
            takePhoto(captureUri);
        } else {
            pickMultiple(pendingCount);
        }
    }

    public void handlePermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // ---- work ----

    /**
     * Asks for those of the permissions that the app declares and does not hold yet; the action
     * then waits for {@link #onRequestPermissionsResult}. Returns whether it had to ask.
     */
    private boolean askPermissions(int action, int count, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
                || !declared(permission)) {
            return false;
        }
        pending = action;
        pendingCount = count;
        ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_PERMISSION);
        return true;
    }

    private boolean declared(String permission) {
        try {
            PackageInfo info = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            return info.requestedPermissions != null && Arrays.asList(info.requestedPermissions).contains(permission);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static String readImagesPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? "android.permission.READ_MEDIA_IMAGES"
                : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    private void process(ArrayList<TImage> images) {
        if (crop) {
            cropping = images;
            cropIndex = 0;
            cropNext();
        } else {
            compressAndPost(images);
        }
    }

    /** Crops the next image into the cache; the result comes back as TUtils.REQUEST_CROP. */
    private void cropNext() {
        File target = new File(activity.getCacheDir(), "crop/" + System.currentTimeMillis() + "_" + cropIndex + ".jpg");
        target.getParentFile().mkdirs();
        cropUri = Uri.fromFile(target);
        Uri source = Uri.fromFile(new File(cropping.get(cropIndex).getOriginalPath()));
        TUtils.crop(TContextWrap.of(activity), source, cropUri, new CropOptions.Builder().setAspectX(1).setAspectY(1).create());
    }

    private void compressAndPost(ArrayList<TImage> images) {
        if (!compressEnabled) {
            RxBus.getDefault().post(code, TResult.of(images));
            return;
        }
        int longerSide = Math.max(DensityUtil.getScreenWidth(), DensityUtil.getScreenHeight());
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(compressSizeKb * 1024)
                .setMaxPixel(longerSide)
                .enableReserveRaw(true)
                .create();
        CompressImageImpl.of(activity, config, images, new CompressImage.CompressListener() {
            @Override
            public void onCompressSuccess(ArrayList<TImage> compressed) {
                RxBus.getDefault().post(code, TResult.of(compressed));
            }

            @Override
            public void onCompressFailed(ArrayList<TImage> failed, String msg) {
                RxBus.getDefault().post(code, msg);
            }
        }).compress();
    }
}
