/*
 * Shows, for the head, nickname, WeChat and signature rows, whether the matching merchant field on
 * the user's detail is empty, and opens a viewer or editor for a tapped row. initPresenter
 * requests the detail through loadUserDetail; onDataLoaded stores it in userInfo and recolours the
 * rows, and until then row taps do nothing. A photo started by takeResult comes back from
 * takePhotoHelper on code 59 and is uploaded. The upload result updates the head locally and
 * globally and posts code 61, which refresh answers by reloading the detail. The RxBus
 * registration made in initView is undone in onDestroy.
 */
package com.brarolia.mzzj.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.bean.HeadBean;
import com.brarolia.mzzj.bean.UserInfo;
import com.brarolia.mzzj.presenter.UploadHeadPresenter;
import com.brarolia.mzzj.presenter.UserDetailPresenter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.view.dialog.ConfirmDialog2;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.widget.PublicTitle;
import com.brarolia.mzzj.ui.view.TakePhotoHelper;

import java.io.File;

import org.devio.takephoto.model.TResult;

public class EditUserInfoTagActivity extends BaseActivity2 {

    PublicTitle titleBar;
    LinearLayout headLayout;
    TextView headStatus;
    LinearLayout nameLayout;
    TextView nameStatus;
    LinearLayout wxLayout;
    TextView wxStatus;
    LinearLayout signLayout;
    TextView signStatus;
    /**
     * Null until the first detail response arrives; every row tap returns early while it is null,
     * and each reload replaces it.
     */
    UserInfo userInfo;
    UploadHeadPresenter headPresenter;
    /**
     * These tags are given to the two presenters and matched in onDataLoaded to tell an upload
     * result from a detail result.
     */
    String uploadHeadTag = "UploadHeadPresenter";
    String userDetailTag = "UserDetailPresenter";
    TakePhotoHelper takePhotoHelper;
    private File photoFile;
    UserDetailPresenter userDetailPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_userinfo_tag_style;
    }

    @Override
    protected int getMenuLayoutId() {
        return 0;
    }

    /**
     * Also starts the first detail request, so the rows carry no status until it returns.
     */
    @Override
    public void initPresenter() {
        headPresenter = new UploadHeadPresenter(uploadHeadTag, this);
        loadUserDetail();
    }

    @Override
    public void bindClickListeners() {
        ClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ClickUtils.setOnClick(headLayout, this);
        ClickUtils.setOnClick(nameLayout, this);
        ClickUtils.setOnClick(wxLayout, this);
        ClickUtils.setOnClick(signLayout, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        headLayout = findViewById(R.id.head_ll);
        headStatus = findViewById(R.id.head_status);
        nameLayout = findViewById(R.id.name_ll);
        nameStatus = findViewById(R.id.name_status);
        wxLayout = findViewById(R.id.wx_ll);
        wxStatus = findViewById(R.id.wx_status);
        signLayout = findViewById(R.id.sign_ll);
        signStatus = findViewById(R.id.sign_status);
        titleBar.setTitleTv("用户资料");
        takePhotoHelper = new TakePhotoHelper(this);
        takePhotoHelper.onCreate(savedInstanceState);
        // takePhotoHelper posts its results under code 59 to getPhotoSuc and getPhotoFaile.
        takePhotoHelper.setEventCode(59);
        RxBus.getDefault().register(this);
    }

    /**
     * A new UserDetailPresenter is created on every call, including each code-61 refresh, and it
     * asks for the user id held by AMTApplication, with false as the first argument.
     */
    private void loadUserDetail() {
        userDetailPresenter = new UserDetailPresenter(userDetailTag, this);
        userDetailPresenter.requestUserDetail(false, AMTApplication.getUserInfo().getUserId());
    }

    /**
     * Statuses are decided from the loaded detail (userInfo), so the rows reflect its merchant
     * fields.
     */
    public void refreshStatusViews() {
        // TextUtils.isEmpty treats null and "" alike, so a missing merchant head shows 去设置 in
        // color_fa5151 and any value shows 修改 in color_3478f3.
        if (TextUtils.isEmpty(userInfo.getMerchant_head_img())) {
            headStatus.setText("去设置");
            headStatus.setTextColor(getResources().getColor(R.color.color_fa5151));
        } else {
            headStatus.setText("修改");
            headStatus.setTextColor(getResources().getColor(R.color.color_3478f3));
        }
        // The other three rows follow the same rule one by one; for example, a blank merchant
        // WeChat value marks only the WeChat row as 去设置.
        if (TextUtils.isEmpty(userInfo.getMerchant_nickname())) {
            nameStatus.setText("去设置");
            nameStatus.setTextColor(getResources().getColor(R.color.color_fa5151));
        } else {
            nameStatus.setText("修改");
            nameStatus.setTextColor(getResources().getColor(R.color.color_3478f3));
        }

        if (TextUtils.isEmpty(userInfo.getMerchant_wx())) {
            wxStatus.setText("去设置");
            wxStatus.setTextColor(getResources().getColor(R.color.color_fa5151));
        } else {
            wxStatus.setText("修改");
            wxStatus.setTextColor(getResources().getColor(R.color.color_3478f3));
        }

        if (TextUtils.isEmpty(userInfo.getMerchant_sign())) {
            signStatus.setText("去设置");
            signStatus.setTextColor(getResources().getColor(R.color.color_fa5151));
        } else {
            signStatus.setText("修改");
            signStatus.setTextColor(getResources().getColor(R.color.color_3478f3));
        }
    }

    /**
     * Builds a ConfirmDialog2 from the arguments, attaches data, applies style 0 and shows it.
     */
    public void showSelectDialog(int type, String title, String hint, String okStr, Object data, boolean showReTry) {
        ConfirmDialog2 confirmDialog = new ConfirmDialog2(this, type, title, hint, okStr, showReTry);
        confirmDialog.setData(data);
        confirmDialog.setStyle(0);
        confirmDialog.showDialog();
    }

    /**
     * The head row opens BigImageActivity2 with type 2 and the head image. The name and WeChat
     * rows open EditUserUserInfoItemActivity with types 1 and 2, and the signature row opens
     * EditUserUserInfoItemLongActivity with type 1. Each row passes the non-merchant getter's
     * value for that row.
     */
    @Override
    public void onViewClick(View v, Object tag) {
        int id = v.getId();
        if (id == R.id.public_title_left) {
            finish();
        } else if (id == R.id.head_ll) {
            // Each row has this guard because there is nothing to show or edit before the detail
            // loads.
            if (userInfo == null) return;
            Intent intent = new Intent(this, BigImageActivity2.class);
            intent.putExtra("type", 2);
            intent.putExtra("image", userInfo.getHeadImg());
            startActivity(intent);
        } else if (id == R.id.name_ll) {
            if (userInfo == null) return;
            Intent intent = new Intent(this, EditUserUserInfoItemActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("content", userInfo.getNickName());
            startActivity(intent);
        } else if (id == R.id.wx_ll) {
            if (userInfo == null) return;
            Intent intent = new Intent(this, EditUserUserInfoItemActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("content", userInfo.getWx());
            startActivity(intent);
        } else if (id == R.id.sign_ll) {
            if (userInfo == null) return;
            Intent intent = new Intent(this, EditUserUserInfoItemLongActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("content", userInfo.getSign());
            startActivity(intent);
        }
    }

    /**
     * Both load callbacks are empty, so requests here run without a loading indicator.
     */
    @Override
    public void onLoadComplete(String tag) {

    }

    /**
     * Shares code 59 with getPhotoSuc; the String parameter receives the failure message, which is
     * shown as a toast.
     */
    @RxSubscribe(code = 59, observeOnThread = EventThread.MAIN)
    public void getPhotoFaile(String message) {
        ToastUtils.show(message);
    }

    /**
     * Uploads the compressed image with no preview; the rows change only after the upload result
     * and the reload that follows it.
     */
    @RxSubscribe(code = 59, observeOnThread = EventThread.MAIN)
    public void getPhotoSuc(TResult result) {
        photoFile = new File(result.getImage().getCompressPath());
        headPresenter.upload(photoFile);
    }

    @Override
    public void onLoadStart(String tag) {
    }

    @Override
    public void onFailure(String tag, String code, String msg) {
        ToastUtils.show(msg);
    }

    /**
     * takePhotoHelper sees the result before super; the permission and save-state callbacks below
     * keep the same order.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        takePhotoHelper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Undoes the registration from initView so no bus event reaches the destroyed activity.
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
     * An upload result writes the returned head to both the local detail and the application copy,
     * then posts code 61. A detail result replaces userInfo and redraws the statuses, and any
     * other tag is ignored.
     */
    @Override
    public void onDataLoaded(String tag, Object obj) {
        if (TextUtils.equals(uploadHeadTag, tag)) {
            HeadBean headBean = (HeadBean) obj;
            userInfo.setHeadImg(headBean.getHead());
            AMTApplication.getUserInfo().setHeadImg(headBean.getHead());
            RxBus.getDefault().post(61, "");
        } else if (TextUtils.equals(userDetailTag, tag)) {
            userInfo = (UserInfo) obj;
            refreshStatusViews();
        }
    }

    /**
     * Answers code 61, including the post from onDataLoaded, by requesting the detail again rather
     * than reading the application copy.
     */
    @RxSubscribe(code = 61, observeOnThread = EventThread.MAIN)
    public void refresh(String b) {
        loadUserDetail();
    }

    /**
     * 获取照片的最终结果
     *
     * @param type 0 拍照，1相册
     */
    @RxSubscribe(code = 60, observeOnThread = EventThread.MAIN)
    public void takeResult(int type) {
        // A new file per call, named by the current millisecond, under a temp folder of the
        // external cache; the folder is created when missing.
        File newFile = new File(getExternalCacheDir(), "/temp/" + System.currentTimeMillis() + ".png");
        if (!newFile.getParentFile().exists()) {
            newFile.getParentFile().mkdirs();
        }
        // Only the capture branch uses this Uri; the gallery branch picks one image without it.
        Uri imageUri = Uri.fromFile(newFile);
        // Compression and cropping are set before either pick; a type other than 0 or 1 sets them
        // and starts nothing.
        takePhotoHelper.setCompress(200);
        takePhotoHelper.setCrop();
        if (type == 0) {//拍照
            takePhotoHelper.pickFromCapture(imageUri);
        } else if (type == 1) {//从相册取
            takePhotoHelper.pickMultiple(1);
        }
    }
}
