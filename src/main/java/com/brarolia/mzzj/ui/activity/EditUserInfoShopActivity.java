/*
 * Shows the signed-in user's merchant nickname, phone, WeChat, QQ, signature and head image, read
 * from AMTApplication. Each text row opens EditUserInfoItemActivity, and tapping the head image or
 * its hint opens the photo pipeline. A tap on the head image or hint shows PhotoPickDialog with
 * code 60, which takeResult subscribes to; takeResult starts a capture or a gallery pick on
 * takePhotoHelper. takePhotoHelper's results come back on RxBus code 59 to getPhotoSuc or
 * getPhotoFaile. getPhotoSuc previews and uploads the file, and onDataLoaded saves the returned
 * head in AMTApplication and posts code 160, which refresh also receives so it can redraw. The
 * RxBus registration made in initView is released in onDestroy.
 */
package com.brarolia.mzzj.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.bean.HeadBean;
import com.brarolia.mzzj.bean.UserInfo;
import com.brarolia.mzzj.presenter.UploadHeadPresenter2;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.view.dialog.ConfirmDialog2;
import com.brarolia.mzzj.common.dialog.PhotoPickDialog;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ImageLoader;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.widget.PublicTitle;
import com.brarolia.mzzj.ui.view.TakePhotoHelper;

import java.io.File;

import org.devio.takephoto.model.TResult;

public class EditUserInfoShopActivity extends BaseActivity2 {

    PublicTitle titleBar;
    ImageView headImg;
    TextView nickNameTv;
    TextView qqTv;
    TextView wxTv;
    TextView phoneTv;
    TextView changeHeadHint;
    TextView signTv;
    UserInfo userInfo;
    UploadHeadPresenter2 uploadHeadPresenter;
    /**
     * Given to the presenter and compared in onDataLoaded to recognise its upload result, so both
     * uses must keep the same string.
     */
    String uploadHeadTag = "UploadHeadPresenter";
    TakePhotoHelper takePhotoHelper;
    /**
     * Last compressed image received from takePhotoHelper; it is only used to preview and upload.
     */
    private File photoFile;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_userinfo_shop;
    }

    @Override
    protected int getMenuLayoutId() {
        return 0;
    }

    @Override
    public void initPresenter() {
        uploadHeadPresenter = new UploadHeadPresenter2(uploadHeadTag, this);
    }

    /**
     * Each row, the head image and its hint route to onViewClick; these fields are assigned only
     * in initView, so they must be set before this runs.
     */
    @Override
    public void bindClickListeners() {
        ClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ClickUtils.setOnClick(headImg, this);
        ClickUtils.setOnClick(changeHeadHint, this);
        ClickUtils.setOnClick(nickNameTv, this);
        ClickUtils.setOnClick(phoneTv, this);
        ClickUtils.setOnClick(wxTv, this);
        ClickUtils.setOnClick(qqTv, this);
        ClickUtils.setOnClick(signTv, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        titleBar.initTitle();
        headImg = findViewById(R.id.head_iv);
        nickNameTv = findViewById(R.id.name_tv);
        qqTv = findViewById(R.id.qq_tv);
        wxTv = findViewById(R.id.wx_tv);
        phoneTv = findViewById(R.id.phone_tv);
        signTv = findViewById(R.id.sign_tv);
        changeHeadHint = findViewById(R.id.change_head_hint);
        titleBar.setTitleTv("商家资料");
        titleBar.setPadding(0, 0, 0, 0);
        // The helper reports under code 59, the code getPhotoSuc and getPhotoFaile subscribe to,
        // and it is created before RxBus registration.
        takePhotoHelper = new TakePhotoHelper(this);
        takePhotoHelper.onCreate(savedInstanceState);
        takePhotoHelper.setEventCode(59);
        // showUserInfo reads this application copy, so it must be assigned before the call below.
        userInfo = AMTApplication.getUserInfo();
        RxBus.getDefault().register(this);
        showUserInfo();
    }

    private void showUserInfo() {
        nickNameTv.setText(userInfo.getMerchant_nickname());
        phoneTv.setText(userInfo.getMerchant_tel());
        wxTv.setText(userInfo.getMerchant_wx());
        qqTv.setText(userInfo.getMerchant_qq());
        signTv.setText(userInfo.getMerchant_sign());
        ImageLoader.getInstance().loadImage(headImg, userInfo.getMerchant_head_img(), 0);
    }

    /**
     * Builds a ConfirmDialog2 from the arguments, attaches data to it, applies style 0 and shows
     * it.
     */
    public void showSelectDialog(int type, String title, String hint, String okStr, Object data, boolean showReTry) {
        ConfirmDialog2 confirmDialog = new ConfirmDialog2(this, type, title, hint, okStr, showReTry);
        confirmDialog.setData(data);
        confirmDialog.setStyle(0);
        confirmDialog.showDialog();
    }

    /**
     * Title back closes the screen, and the head image or hint opens the picker. Each text row
     * opens EditUserInfoItemActivity with its type constant and the row's displayed text, trimmed,
     * so the editor starts from what is on screen rather than from userInfo.
     */
    @Override
    public void onViewClick(View v, Object tag) {
        int id = v.getId();
        if (id == R.id.public_title_left) {
            finish();
        } else if (id == R.id.head_iv || id == R.id.change_head_hint) {
            // Code 60 is the one takeResult subscribes to.
            PhotoPickDialog photoPickDialog = new PhotoPickDialog(this, 60);
            photoPickDialog.showDialog();
        } else if (id == R.id.name_tv) {
            Intent intent = new Intent(this, EditUserInfoItemActivity.class);
            intent.putExtra("type", EditUserInfoItemActivity.USER_NAME);
            intent.putExtra("content", nickNameTv.getText().toString().trim());
            startActivity(intent);
        } else if (id == R.id.phone_tv) {
            Intent intent = new Intent(this, EditUserInfoItemActivity.class);
            intent.putExtra("type", EditUserInfoItemActivity.PHONE);
            intent.putExtra("content", phoneTv.getText().toString().trim());
            startActivity(intent);
        } else if (id == R.id.wx_tv) {
            Intent intent = new Intent(this, EditUserInfoItemActivity.class);
            intent.putExtra("type", EditUserInfoItemActivity.WX);
            intent.putExtra("content", wxTv.getText().toString().trim());
            startActivity(intent);
        } else if (id == R.id.qq_tv) {
            Intent intent = new Intent(this, EditUserInfoItemActivity.class);
            intent.putExtra("type", EditUserInfoItemActivity.QQ);
            intent.putExtra("content", qqTv.getText().toString().trim());
            startActivity(intent);
        } else if (id == R.id.sign_tv) {
            Intent intent = new Intent(this, EditUserInfoItemActivity.class);
            intent.putExtra("type", EditUserInfoItemActivity.SIGN);
            intent.putExtra("content", signTv.getText().toString().trim());
            startActivity(intent);
        }
    }

    /**
     * Hides the loading indicator that onLoadStart shows for a request.
     */
    @Override
    public void onLoadComplete(String tag) {
        hideLoading();
    }

    /**
     * Both photo callbacks share code 59 and differ only in parameter type; a String carries a
     * failure message, shown as a toast.
     */
    @RxSubscribe(code = 59, observeOnThread = EventThread.MAIN)
    public void getPhotoFaile(String message) {
        ToastUtils.show(message);
    }

    /**
     * Previews the compressed file in headImg at once, before the upload finishes; onDataLoaded
     * later loads the head returned by the server.
     */
    @RxSubscribe(code = 59, observeOnThread = EventThread.MAIN)
    public void getPhotoSuc(TResult result) {
        photoFile = new File(result.getImage().getCompressPath());
        ImageLoader.getInstance().loadImage(headImg, photoFile, 0);
        uploadHeadPresenter.upload(photoFile);
    }

    @Override
    public void onLoadStart(String tag) {
        showLoading(R.string.loading_hint, true);
    }

    @Override
    public void onFailure(String tag, String code, String msg) {
        ToastUtils.show(msg);
    }

    /**
     * Forwarded to takePhotoHelper before super so capture and gallery results reach it; the
     * permission and save-state callbacks below follow the same order.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        takePhotoHelper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Undoes the registration from initView so bus events stop reaching this activity once it is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        takePhotoHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        takePhotoHelper.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * For an upload result it stores the returned head on userInfo, saves userInfo in
     * AMTApplication, and posts code 160 so code-160 subscribers, this screen's refresh included,
     * redraw from the saved copy. Other tags are ignored.
     */
    @Override
    public void onDataLoaded(String tag, Object obj) {
        if (TextUtils.equals(uploadHeadTag, tag)) {
            HeadBean headBean = (HeadBean) obj;
            userInfo.setMerchant_head_img(headBean.getHead());
            AMTApplication.setUserInfo(userInfo);
            RxBus.getDefault().post(160, "");
            ImageLoader.getInstance().loadImage(headImg, userInfo.getMerchant_head_img(), 0);
        }
    }

    /**
     * Replaces userInfo with the application copy and redraws every row, so any change stored
     * there before code 160 was posted appears here.
     */
    @RxSubscribe(code = 160, observeOnThread = EventThread.MAIN)
    public void refresh(String b) {
        userInfo = AMTApplication.getUserInfo();
        showUserInfo();
    }

    /**
     * 获取照片的最终结果
     *
     * @param type 0 拍照，1相册
     */
    @RxSubscribe(code = 60, observeOnThread = EventThread.MAIN)
    public void takeResult(int type) {
        // A new file per call, named by the current millisecond, under a temp folder of the
        // external cache; the folder is created when it is missing.
        File newFile = new File(getExternalCacheDir(), "/temp/" + System.currentTimeMillis() + ".png");
        if (!newFile.getParentFile().exists()) {
            newFile.getParentFile().mkdirs();
        }
        // Only the capture branch uses this Uri; the gallery branch picks one image without it.
        Uri imageUri = Uri.fromFile(newFile);
        // Compression and cropping are set before either pick starts; a type other than 0 or 1
        // sets them and starts nothing.
        takePhotoHelper.setCompress(200);
        takePhotoHelper.setCrop();

        if (type == 0) {//拍照
            takePhotoHelper.pickFromCapture(imageUri);
        } else if (type == 1) {//从相册取
            takePhotoHelper.pickMultiple(1);
        }
    }
}
