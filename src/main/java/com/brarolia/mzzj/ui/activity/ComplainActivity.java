/*
 * Lets the user file a complaint against another user: the target's id, avatar, name and complaint
 * type arrive as intent extras, and the form collects a reason, phone number, WeChat id and up to
 * three photos. Photo picking runs through RxBus: tapping the add tile opens PhotoPickDialog, code
 * 33 events start the camera or gallery through TakePhotoHelper, and code 34 events deliver the
 * picked images or an error. The activity registers on RxBus in initData and unregisters in
 * onDestroy. It also forwards activity results, permission results and saved state to the photo
 * helper. Submitting validates the form and hands the fields and compressed image files to
 * UploadPresenter, whose callbacks drive the loading indicator, error toasts and the success
 * dialog.
 */
package com.brarolia.mzzj.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.presenter.UploadPresenter;
import com.brarolia.mzzj.base.adapter.ImageAdapter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.base.dialog.SuccessDialog;
import com.brarolia.mzzj.common.dialog.PhotoPickDialog;
import com.brarolia.mzzj.util.ClipboardUtils;
import com.brarolia.mzzj.util.DensityUtil;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.util.ImageLoader;
import com.brarolia.mzzj.util.ActivityUtils;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.view.TakePhotoHelper;
import com.brarolia.mzzj.ui.widget.PublicTitle;
import com.brarolia.mzzj.ui.widget.GridSpacingDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

/**
 * 投诉界面
 */
public class ComplainActivity extends BaseActivity2 {

    PublicTitle titleBar;
    ImageView headIv;
    TextView nameTv;
    TextView complainTypeTv;
    EditText reasonEt;
    EditText phoneEt;
    EditText wxEt;
    TextView submitTv;
    RecyclerView photoList;
    /**
     * Camera and gallery helper; it needs the lifecycle forwarding done further down in this class
     * to work.
     */
    TakePhotoHelper photoHelper;
    ImageAdapter photoAdapter;
    /**
     * Backing list shared with photoAdapter. While fewer than three photos are chosen, the last
     * entry is a placeholder TImage with empty paths that the grid shows as the add tile. Once
     * three real photos are held, the placeholder is dropped.
     */
    List<TImage> selectedImages = new ArrayList<>();
    /**
     * 上传的图片数量
     */
    int imageCount = 0;
    /**
     * Tag passed to UploadPresenter when it is created in initData.
     */
    String presenterTag = "ComplainPresenter";

    UploadPresenter uploadPresenter;

    private String userName;
    private String complainType;
    private String headUrl;

    private String userId;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_complain;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        titleBar.initStyle();
        headIv = findViewById(R.id.head_iv);
        nameTv = findViewById(R.id.name_tv);
        complainTypeTv = findViewById(R.id.complain_type);
        reasonEt = findViewById(R.id.reason_et);
        phoneEt = findViewById(R.id.phone_et);
        wxEt = findViewById(R.id.wx_et);
        submitTv = findViewById(R.id.sub_tv);
        photoList = findViewById(R.id.complain_photo);
        photoHelper = new TakePhotoHelper(this);
        photoHelper.onCreate(savedInstanceState);
        // Results from the helper are posted on RxBus with code 34, which getPhotoSuc and
        // getPhotoFaile subscribe to.
        photoHelper.setEventCode(34);
        titleBar.setTitleTv("投诉");
        ShapeUtils.setShape(submitTv, 0.0F, 0, 5, R.color.color_1d1d1d);
        titleBar.setPadding(0, 0, 0, 0);
    }

    @Override
    public void setListeners() {
        ClickUtils.setClick(submitTv, this);
        ClickUtils.setClick(titleBar.getLeftIv(), this);
    }

    @Override
    public void initData() {
        // Must run before any photo event can arrive; onDestroy undoes it.
        RxBus.getDefault().register(this);
        Intent mainIntent = getIntent();
        userId = mainIntent.getStringExtra("userId");
        headUrl = mainIntent.getStringExtra("head");
        userName = mainIntent.getStringExtra("name");
        complainType = mainIntent.getStringExtra("type");
        uploadPresenter = new UploadPresenter(presenterTag, this);
        photoList.setPadding(DensityUtil.dp2px(15.0F), 0, DensityUtil.dp2px(15.0F), 0);
        // Three columns, matching the three-photo limit enforced in getPhotoSuc.
        int spanCount = 3;// 列数
        final GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        photoList.setHasFixedSize(true);
        photoList.setLayoutManager(layoutManager);
        //设置间距
        int spacing = DensityUtil.dp2px(7.0F);
        GridSpacingDecoration layoutDecoration = new GridSpacingDecoration(this, 2, spacing, ActivityUtils.getColor(R.color.color_ffffff));
        photoList.addItemDecoration(layoutDecoration);
        photoAdapter = new ImageAdapter(this, this, 2, 3, 15);
        photoList.setAdapter(photoAdapter);
        // Seed the list with the placeholder so the grid starts with only the add tile.
        selectedImages.add(TImage.of("", TImage.FromType.OTHER));
        photoAdapter.setData(selectedImages, false);
        ImageLoader.getInstance().load(headIv, headUrl, 0);
        complainTypeTv.setText("投诉类型：" + complainType);
        nameTv.setText(userName);
    }

    @Override
    public void onShowLoading(String msg) {
        // The message argument is ignored; a fixed loading string is shown and onRefresh hides it
        // again.
        showLoading(R.string.loading_hint, true);
    }

    @Override
    public void onError(String msg, final String code, String errorMsg) {
        // Skips the toast when the screen is already closing.
        if (!isFinishing()) {
            showToast(errorMsg);
        }
    }

    @Override
    public void onRefresh(String msg) {
        hideLoading();
    }

    @Override
    public void onSubmitSuccess(String msg, Object object) {
        if (!isFinishing()) {
            showToast("提交成功");
            SuccessDialog dialog = new SuccessDialog(this);
            dialog.prepare();
            dialog.display();
        }
    }


    /**
     * 收到关闭事件时结束界面
     */
    @RxSubscribe(code = 55, observeOnThread = EventThread.MAIN)
    public void finish(String success) {
        this.finish();
    }

    @Override
    public void onClick(View v, Object obj) {
        String content;
        switch (v.getId()) {
            case R.id.public_title_left:
                this.finish();
                break;
            case R.id.sub_tv:
                // Checks run in order: reason, phone and WeChat id must be non-empty, then the
                // phone format. The first failure shows a toast and returns without uploading.
                content = reasonEt.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showToast("请输入投诉理由…");
                    return;
                }
                String phone = phoneEt.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入您的手机号码");
                    return;
                }
                String wx = wxEt.getText().toString().trim();
                if (TextUtils.isEmpty(wx)) {
                    showToast("请输入您的微信号");
                    return;
                }

                if (!ClipboardUtils.isPhoneNumber(phoneEt.getText().toString().trim())) {
                    ToastUtils.show("手机号码格式不正确");
                    return;
                }
                // Counts the placeholder too, so a size of 1 means no photos and the request goes
                // out with null files.
                imageCount = selectedImages.size();
                Map<String, String> params = new HashMap<>();

                params.put("content", content);
                params.put("user_id_to", userId);
                params.put("feedback_model_name", complainType);
                params.put("wx", wx);
                params.put("phone", phone);
                // If the last entry has no path it is the placeholder, so it is left out of the
                // count. Example: [a, b, placeholder] gives imageCount 3, reduced to 2, and sends
                // file1 and file2. A full [a, b, c] keeps 3.
                if (imageCount > 1) {
                    String filePath = selectedImages.get(imageCount - 1).getOriginalPath();
                    filePath = TextUtils.isEmpty(filePath) ? selectedImages.get(imageCount - 1).getCompressPath() : filePath;
                    if (TextUtils.isEmpty(filePath)) {//去掉空数据
                        imageCount--;
                    }
                    Map<String, File> files = new HashMap<>();
                    for (int i = 0; i < imageCount; i++) {
                        String fileKey = "file" + (i + 1);
                        // Only the compressed path is uploaded. An image without one aborts the
                        // whole submit before anything is sent.
                        filePath = selectedImages.get(i).getCompressPath();
                        if (TextUtils.isEmpty(filePath)) {
                            ToastUtils.show("图片有误，请重新上传");
                            return;
                        }
                        files.put(fileKey, new File(filePath));
                        // Fires once, on the last iteration, after every file has been collected.
                        if (files.size() == imageCount) {//当图片素材都存在的时候
                            uploadPresenter.upload(files, params);
                        }
                    }
                } else {
                    uploadPresenter.upload(null, params);
                }
                break;
            case R.id.public_image_view:
                int position = (int) obj;
                // Only the trailing placeholder opens the picker. Taps on real photos do nothing
                // here.
                if (position == (selectedImages.size() - 1) && TextUtils.isEmpty(selectedImages.get(position).getCompressPath())) {//如果刚好是视图中的最后一个
                    new PhotoPickDialog(this, 33).display();
                }
                break;
            case R.id.public_image_view_cancel:
                position = (int) obj;
                // After removal, the add tile is re-appended if the list is now empty or if its
                // last entry is a real photo. Example: [a, b, c] minus a gives [b, c] and then [b,
                // c, placeholder].
                selectedImages.remove(position);
                if (selectedImages.size() > 0 && selectedImages.size() < 3) {
                    if (!TextUtils.isEmpty(selectedImages.get(selectedImages.size() - 1).getCompressPath())) {//最后一个不是添加按钮时补上
                        selectedImages.add(TImage.of("", TImage.FromType.OTHER));
                    }
                } else {
                    selectedImages.add(TImage.of("", TImage.FromType.OTHER));
                }
                photoAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }


    /**
     * 获取照片失败
     *
     * @param msg
     */
    @RxSubscribe(code = 34, observeOnThread = EventThread.MAIN)
    public void getPhotoFaile(String msg) {
        ToastUtils.show(msg);
    }

    @RxSubscribe(code = 34, observeOnThread = EventThread.MAIN)
    public void getPhotoSuc(TResult result) {
        // Each new image is inserted just before the placeholder, so the add tile stays last.
        for (int i = 0; i < result.getImages().size(); i++) {
            selectedImages.add(selectedImages.size() - 1, result.getImages().get(i));
        }
        // One removal drops the placeholder once the list goes over three. Example: [a,
        // placeholder] plus two images becomes [a, b, c, placeholder], then [a, b, c].
        if (selectedImages.size() > 3) {// 限制只能选择三张
            selectedImages.remove(selectedImages.size() - 1);
        }
        photoAdapter.setData(selectedImages, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper must see the result first to turn camera or gallery output into a code 34
        // event.
        photoHelper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    /**
     * 权限申请结果回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        photoHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        photoHelper.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Receives the choice made in the picker dialog: 0 for camera, 1 for gallery. Any other value
     * only creates the temp directory.
     */
    @RxSubscribe(code = 33, observeOnThread = EventThread.MAIN)
    public void takeResult(int from) {
        // The camera writes to a millisecond-stamped PNG under the external cache temp folder; the
        // folder is created if missing.
        File file = new File(getExternalCacheDir(),
                "/temp/"
                        + System.currentTimeMillis() + ".png");
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);
        // Compression is enabled before either source is used, because submit uploads only the
        // compressed paths.
        photoHelper.setCompressSize(200);
        photoHelper.enableCompress();
        if (from == 0) {//拍照
            photoHelper.takeFromCamera(imageUri);
        } else if (from == 1) {//相册
            // The limit counts the placeholder. Example: [a, placeholder] has size 2, so 4 - 2 = 2
            // more photos can be picked, up to three in total.
            photoHelper.takeFromGallery(4 - selectedImages.size());
        }
    }

    @Override
    protected int getTitleBarId() {
        return 0;
    }

}
