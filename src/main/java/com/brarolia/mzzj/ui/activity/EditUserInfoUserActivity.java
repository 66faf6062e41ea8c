/*
 * Shows the signed-in user's profile fields and head image, opens an item editor for each tapped
 * row, and picks, uploads or saves the head image. Profile data comes from UserDetailPresenter
 * into onDataLoaded, which stores it in userInfo and draws it with showUserInfo. Later reloads are
 * driven by RxBus event 61, which this screen posts after a head upload and the item editor posts
 * after a save. The head-image steps also pass through RxBus: the action sheet posts 209 to
 * more(), the photo helper posts 59 with its result, and the permission request posts 208.
 * initView finds the views, creates the photo helper and registers this activity on RxBus, and
 * onDestroy unregisters it.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.brarolia.mzzj.R;
import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.bean.HeadBean;
import com.brarolia.mzzj.bean.UserInfo;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.common.dialog.ActionSheetDialog;
import com.brarolia.mzzj.presenter.UploadHeadPresenter;
import com.brarolia.mzzj.presenter.UserDetailPresenter;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.view.TakePhotoHelper;
import com.brarolia.mzzj.ui.widget.PublicTitle;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.FileUtils;
import com.brarolia.mzzj.util.ImageLoader;
import com.brarolia.mzzj.util.PermissionUtils;
import com.brarolia.mzzj.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

import org.devio.takephoto.model.TResult;

public class EditUserInfoUserActivity extends BaseActivity2 {

    /**
     * Created in initView; the state, permission and activity-result overrides below forward to it
     * and assume it already exists.
     */
    TakePhotoHelper photoSelector;
    PublicTitle titleBar;
    /**
     * Null until the first user-detail response, and every row click except back returns early
     * while it is null. Each detail response replaces it, and a head upload patches it in place.
     */
    UserInfo userInfo;
    ImageView headIv;
    RelativeLayout nameLayout;
    TextView nameText;
    RelativeLayout phoneLayout;
    TextView phoneText;
    RelativeLayout wxLayout;
    TextView wxText;
    RelativeLayout qqLayout;
    TextView qqText;
    RelativeLayout signLayout;
    TextView signHintText;
    TextView signText;
    /**
     * Each presenter gets one of these tags, and onDataLoaded compares them to tell which request
     * a response answers.
     */
    String uploadHeadTag = "UploadHeadPresenter";
    String userDetailTag = "UserDetailPresenter";
    /**
     * Compressed image from the photo helper; it is shown at once and then uploaded.
     */
    private File selectedFile;
    UploadHeadPresenter uploadHeadPresenter;
    UserDetailPresenter userDetailPresenter;

    /**
     * Downloads the image at the given URL through Glide on an io thread, then writes it to the
     * device gallery on a separate thread. On Android 10 and later it goes through MediaStore;
     * below that it is copied into a folder in external storage and the media scanner is asked to
     * index it.
     */
    private void saveHeadImage(String cover) {
        showLoading(R.string.loading_hint, false);
        Observable.create((ObservableOnSubscribe<File>) emitter -> {
            try {
                FutureTarget<File> target = Glide
                        .with(this)
                        .load(cover)
                        .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
                // get() blocks until the download finishes, which is why this emitter is
                // subscribed on Schedulers.io().
                File downloadedFile = target.get();
                emitter.onNext(downloadedFile);
            } catch (Exception e) {
                ToastUtils.show("保存失败,请稍后再试");
                hideLoading();
                e.printStackTrace();
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread()).subscribe(image -> {
            File appDir = new File(Environment.getExternalStorageDirectory(), "dbshy");
            if (!appDir.exists()) {
                appDir.mkdirs();
            }
            // The current millisecond count names the file, so repeated saves don't overwrite one
            // another.
            String fileName = System.currentTimeMillis() + ".png";
            File saveImageFile = new File(appDir, fileName);
            // saveImageFile is only written on the older-release branch; on Android 10 and later
            // the entry is created through MediaStore instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Uri external;
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else {
                    external = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
                }
                // After the write, values is cleared and only IS_PENDING = 0 is written back
                // through update, which lets the gallery show the new entry.
                ContentValues values = FileUtils.createImageContentValues(EditUserInfoUserActivity.this);
                Uri insertUri = getContentResolver().insert(external, values);
                OutputStream outputStream;
                try {
                    outputStream = getContentResolver().openOutputStream(insertUri);
                } catch (FileNotFoundException e) {
                    throw new RuntimeException(e);
                }
                // The downloaded file is decoded and re-encoded as JPEG at quality 50 into the
                // MediaStore stream.
                Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath());
                //保存图片
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
                try {
                    outputStream.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                values.clear();
                values.put(MediaStore.Images.Media.IS_PENDING, 0);
                getContentResolver().update(insertUri, values, null, null);
            } else {
                // This branch writes to shared storage, which is why more() asks for
                // WRITE_EXTERNAL_STORAGE through event 208 before reaching here on these releases.
                FileUtils.copyFile(image, saveImageFile);
                // 通知图库更新
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(saveImageFile.getPath()))));
            }
            hideLoading();
            // 在后台线程上显示提示需要 Looper
            Looper.prepare();
            ToastUtils.show("保存成功");
            // Quit first, so the loop ends once the toast is sent and the thread is released.
            Looper.myLooper().quitSafely();
            Looper.loop();

        }, throwable -> {
            hideLoading();
        });
    }

    /**
     * Each call creates a new UserDetailPresenter and asks for the current user's detail by the id
     * held in AMTApplication; the answer comes back to onDataLoaded under userDetailTag.
     */
    private void loadUserDetail() {
        userDetailPresenter = new UserDetailPresenter(userDetailTag, this);
        userDetailPresenter.getUserDetail(false, AMTApplication.getUserInfo().getUserId());
    }

    /**
     * Each row shows its value, or, when the value is empty, a hint drawable on its left. The
     * signature row shows or hides a separate hint view instead.
     */
    private void showUserInfo() {
        if (TextUtils.isEmpty(userInfo.getNickName())) {
            nameText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.no_edit_user, 0, 0, 0);
        } else {
            nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            nameText.setText(userInfo.getNickName());
        }
        if (TextUtils.isEmpty(userInfo.getTel())) {
            phoneText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.no_edit_user, 0, 0, 0);
        } else {
            phoneText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // An 11-digit number is grouped 3-4-4, so 13812345678 shows as 138 1234 5678; any
            // other length is shown unchanged.
            if (userInfo.getTel().length() == 11) {
                phoneText.setText(userInfo.getTel().substring(0, 3) + " " + userInfo.getTel().substring(3, 7) + " " + userInfo.getTel().substring(7, 11));
            } else {
                phoneText.setText(userInfo.getTel());
            }
        }
        if (TextUtils.isEmpty(userInfo.getWx())) {
            wxText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.no_edit_user, 0, 0, 0);
        } else {
            wxText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            wxText.setText(userInfo.getWx());
        }
        if (TextUtils.isEmpty(userInfo.getQq())) {
            qqText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.no_edit_user, 0, 0, 0);
        } else {
            qqText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            qqText.setText(userInfo.getQq());
        }
        if (TextUtils.isEmpty(userInfo.getSign())) {
            signHintText.setVisibility(View.VISIBLE);
            signHintText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.no_edit_user, 0, 0, 0);
        } else {
            signHintText.setVisibility(View.GONE);
            signHintText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            signText.setText(userInfo.getSign());
        }
        ImageLoader.getInstance().load(headIv, userInfo.getHeadImg(), 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_userinfo_user;
    }

    @Override
    public void bindClickListeners() {
        ClickUtils.setClick(titleBar.getLeftIv(), this);
        ClickUtils.setItemClick(headIv, this);
        ClickUtils.setItemClick(nameLayout, this);
        ClickUtils.setItemClick(wxLayout, this);
        ClickUtils.setItemClick(phoneLayout, this);
        ClickUtils.setItemClick(qqLayout, this);
        ClickUtils.setItemClick(signLayout, this);
    }

    @Override
    public void onViewClick(View view, Object data) {
        int id = view.getId();
        if (id == R.id.public_title_left) {
            finish();
        } else if (id == R.id.head_iv) {
            if (userInfo == null) {
                return;
            }
            if (TextUtils.isEmpty(userInfo.getHeadImg())) {
                showPhotoDialog();
            } else {
                Intent headIntent = new Intent(this, BigImageActivity2.class);
                headIntent.putExtra("type", 2);
                headIntent.putExtra("image", userInfo.getHeadImg());
                startActivity(headIntent);
            }
        } else if (id == R.id.name_rl) {
            if (userInfo == null) {
                return;
            }
            Intent intent = new Intent(this, EditUserUserInfoItemActivity.class);
            // These type codes are the ones EditUserUserInfoItemActivity reads: 1 name, 2 wx, 3
            // phone, 4 qq.
            intent.putExtra("type", 1);
            intent.putExtra("content", nameText.getText().toString().trim());
            startActivity(intent);
        } else if (id == R.id.phone_rl) {
            if (userInfo == null) {
                return;
            }
            Intent intent = new Intent(this, EditUserUserInfoItemActivity.class);
            intent.putExtra("type", 3);
            // The spaces added by the 3-4-4 grouping are removed, so the editor receives bare
            // digits.
            intent.putExtra("content", phoneText.getText().toString().trim().replaceAll(" ", ""));
            startActivity(intent);
        } else if (id == R.id.wx_rl) {
            if (userInfo == null) {
                return;
            }
            Intent intent = new Intent(this, EditUserUserInfoItemActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("content", wxText.getText().toString().trim());
            startActivity(intent);
        }else if (id == R.id.qq_rl) {
            if (userInfo == null) {
                return;
            }
            Intent intent = new Intent(this, EditUserUserInfoItemActivity.class);
            intent.putExtra("type", 4);
            intent.putExtra("content", qqText.getText().toString().trim());
            startActivity(intent);
        } else if (id == R.id.sign_rl) {
            if (userInfo == null) {
                return;
            }
            // The signature uses the long-text editor, where type 1 is that editor's own code.
            Intent intent = new Intent(this, EditUserUserInfoItemLongActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("content", signText.getText().toString().trim());
            startActivity(intent);
        }
    }

    @Override
    protected int getTitleType() {
        return 0;
    }

    @Override
    public void initPresenter() {
        // The upload presenter is created once here, while loadUserDetail creates a new detail
        // presenter each time it runs.
        uploadHeadPresenter = new UploadHeadPresenter(uploadHeadTag, this);
        loadUserDetail();
    }

    @Override
    public void onErrorMessage(String tag, String code, String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void onLoadError(String err) {
        hideLoading();
    }

    @Override
    public void onLoadStart(String tag) {
        showLoading(R.string.loading_hint, true);
    }

    @Override
    public void onDataLoaded(String tag, Object rspData) {
        // The new head URL is written to both the local copy and the app-wide user, then event 61
        // is posted; refresh() below receives it too and reloads the detail.
        if (TextUtils.equals(uploadHeadTag, tag)) {
            //修改头像
            HeadBean bean = (HeadBean) rspData;
            userInfo.setHeadImg(bean.getHead());
            AMTApplication.getUserInfo().setHeadImg(bean.getHead());
            RxBus.getDefault().post(61, "");
            ImageLoader.getInstance().load(headIv, bean.getHead(), 0);
        } else if (TextUtils.equals(userDetailTag, tag)) {
            //刷新数据
            userInfo = (UserInfo) rspData;
            showUserInfo();
        }
    }

    /**
     * Fired after a head upload here and after a field save in the item editor, so the displayed
     * fields are reloaded from the server.
     */
    @RxSubscribe(code = 61, observeOnThread = EventThread.MAIN)
    public void refresh(String content) {
        loadUserDetail();
    }

    /**
     * The photo helper posts its result on event 59. The compressed file is shown at once, then
     * uploaded, and the response arrives under uploadHeadTag.
     */
    @RxSubscribe(code = 59, observeOnThread = EventThread.MAIN)
    public void getPhotoSuc(TResult result) {
        selectedFile = new File(result.getImage().getCompressPath());
        ImageLoader.getInstance().load(headIv, selectedFile, 0);
        uploadHeadPresenter.uploadHead(selectedFile);
    }

    @RxSubscribe(code = 59, observeOnThread = EventThread.MAIN)
    public void getPhotoFaile(String msg) {
        ToastUtils.show(msg);
    }

    /**
     * Lets the photo helper keep its state across recreation; photoSelector.onCreate in initView
     * receives it back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        photoSelector.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        photoSelector.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        photoSelector.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        headIv = findViewById(R.id.head_iv);
        nameLayout = findViewById(R.id.name_rl);
        nameText = findViewById(R.id.name_tv);
        qqLayout = findViewById(R.id.qq_rl);
        qqText = findViewById(R.id.qq_tv);
        wxLayout = findViewById(R.id.wx_rl);
        wxText = findViewById(R.id.wx_tv);
        phoneLayout = findViewById(R.id.phone_rl);
        phoneText = findViewById(R.id.phone_tv);
        signLayout = findViewById(R.id.sign_rl);
        signText = findViewById(R.id.sign_tv);
        signHintText = findViewById(R.id.sign_hint_tv);
        titleBar = findViewById(R.id.public_title_fl);
        titleBar.setDefaultStyle();
        titleBar.setTitleTv("编辑资料");
        // setEventCode(59) makes the helper post its outcome on event 59, which the handlers above
        // receive.
        photoSelector = new TakePhotoHelper(this);
        photoSelector.onCreate(savedInstanceState);
        photoSelector.setEventCode(59);
        // Registering turns on the @RxSubscribe handlers in this class; onDestroy undoes it.
        RxBus.getDefault().register(this);
    }

    private void showPhotoDialog() {
        String[] items = getResources().getStringArray(R.array.image_more);
        // The index the user taps comes back to more() through event 209.
        new ActionSheetDialog(this, items, 4, 209).showDialog();
    }

    @RxSubscribe(code = 209, observeOnThread = EventThread.MAIN)
    public void more(int type) {
        File temp = new File(getExternalCacheDir(), "/temp/" + System.currentTimeMillis() + ".png");
        if (!temp.getParentFile().exists()) {
            temp.getParentFile().mkdirs();
        }
        Uri outUri = Uri.fromFile(temp);
        // The size limit is set before configOptions so the options applied include it.
        photoSelector.setMaxSize(200);
        photoSelector.configOptions();
        if (type == 0) {
            photoSelector.pickMultiple(1);
        } else if (type == 1) {
            photoSelector.pickFromCapture(outUri);
        } else if (type == 2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                saveHeadImage(userInfo.getHeadImg());
            } else {
                PermissionUtils.request(this, 208, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    @RxSubscribe(code = 208, observeOnThread = EventThread.MAIN)
    public void write_neicun_permission(String state) {
        if ("1".equals(state)) {
            saveHeadImage(userInfo.getHeadImg());
        } else {
            showConfirmDialog(207, "存储权限被拒绝,是否去设置", getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2", true, View.GONE);
        }
    }
}
