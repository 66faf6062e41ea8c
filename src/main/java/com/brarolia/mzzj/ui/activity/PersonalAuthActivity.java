package com.brarolia.mzzj.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.AuthDetailBean;
import com.brarolia.mzzj.common.dialog.PhotoPickDialog;
import com.brarolia.mzzj.presenter.AuthDetailPresenter;
import com.brarolia.mzzj.presenter.AuthSubmitPresenter;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.view.TakePhotoHelper;
import com.brarolia.mzzj.ui.widget.PublicTitle;
import com.brarolia.mzzj.util.ActivityUtils;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ImageLoader;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.view.base.BaseActivity2;

import org.devio.takephoto.model.TResult;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Personal certification (个人认证): real name, ID number and the two sides of the ID card, sent
 * for review (then RxBus 224 and the screen closes). With the extra "isSubmit" it first shows the
 * merchant's latest personal certification and its state; only a rejected one can be sent again.
 */
public class PersonalAuthActivity extends BaseActivity2 {
    static final int PICK_CODE = 301;
    static final int PHOTO_CODE = 302;

    PublicTitle titleBar;
    TextView hintTv;
    EditText nameEt;
    EditText idEt;
    ImageView frontIv;
    ImageView backIv;
    TextView submitTv;
    TakePhotoHelper photoHelper;
    AuthSubmitPresenter submitPresenter;
    String detailTag = "AuthDetailPresenter";
    String submitTag = "AuthSubmitPresenter";
    /** A picture: a File picked here, or the URL of the one sent before. */
    Object front;
    Object back;
    boolean pickingFront;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_auth;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        hintTv = findViewById(R.id.hint_tv);
        nameEt = findViewById(R.id.name_et);
        idEt = findViewById(R.id.id_et);
        frontIv = findViewById(R.id.front_iv);
        backIv = findViewById(R.id.back_iv);
        submitTv = findViewById(R.id.submit_tv);
        titleBar.setTitleTv("个人认证");
        photoHelper = new TakePhotoHelper(this);
        photoHelper.onCreate(savedInstanceState);
        photoHelper.setEventCode(PHOTO_CODE);
        RxBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        submitPresenter = new AuthSubmitPresenter(submitTag, this);
        if (getIntent().getBooleanExtra("isSubmit", false)) {
            new AuthDetailPresenter(detailTag, this).request();
        }
    }

    @Override
    public void initListener() {
        ClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ClickUtils.setOnClick(frontIv, this);
        ClickUtils.setOnClick(backIv, this);
        ClickUtils.setOnClick(submitTv, this);
    }

    @Override
    public void onViewClick(View v, Object data) {
        int id = v.getId();
        if (id == R.id.public_title_left) {
            finish();
        } else if (id == R.id.front_iv || id == R.id.back_iv) {
            pickingFront = id == R.id.front_iv;
            new PhotoPickDialog(this, PICK_CODE).showDialog();
        } else if (id == R.id.submit_tv) {
            if (TextUtils.isEmpty(nameEt.getText().toString().trim())) {
                ToastUtils.show("请输入真实姓名");
            } else if (TextUtils.isEmpty(idEt.getText().toString().trim())) {
                ToastUtils.show("请输入身份证号");
            } else if (front == null || back == null) {
                ToastUtils.show("请上传身份证正反面");
            } else {
                Map<String, Object> params = new HashMap<>();
                params.put("type", "1");
                params.put("real_name", nameEt.getText().toString().trim());
                params.put("identity_id", idEt.getText().toString().trim());
                params.put("identity_img_front", front);
                params.put("identity_img_contrary", back);
                submitPresenter.submit(params);
            }
        }
    }

    @Override
    public void onRequestStart(String tag) {
        showLoading(R.string.loading_hint, true);
    }

    @Override
    public void onRequestEnd(String tag) {
        hideLoading();
    }

    @Override
    public void onRequestError(String tag, String code, String msg) {
        if (TextUtils.equals(submitTag, tag)) ToastUtils.show(msg);
    }

    @Override
    public void onRequestSuccess(String tag, Object data) {
        if (TextUtils.equals(submitTag, tag)) {
            ToastUtils.show("提交成功，请等待审核");
            RxBus.getDefault().post(224, "");
            finish();
        } else if (TextUtils.equals(detailTag, tag)) {
            AuthDetailBean detail = (AuthDetailBean) data;
            if (detail.getType() != 1) return;
            nameEt.setText(detail.getReal_name());
            idEt.setText(detail.getIdentity_id());
            front = detail.getIdentity_img_front();
            back = detail.getIdentity_img_contrary();
            ImageLoader.getInstance().loadImage(frontIv, (String) front, 0);
            ImageLoader.getInstance().loadImage(backIv, (String) back, 0);
            showState(hintTv, submitTv, detail.getPass_status());
            boolean editable = detail.getPass_status() == 1;
            nameEt.setEnabled(editable);
            idEt.setEnabled(editable);
            frontIv.setEnabled(editable);
            backIv.setEnabled(editable);
        }
    }

    /** The review state in the hint; submit shows only for a rejected certification. */
    static void showState(TextView hintTv, TextView submitTv, int passStatus) {
        if (passStatus == 0) {
            hintTv.setText("审核中");
            hintTv.setTextColor(ActivityUtils.getColor(R.color.color_10aeff));
            hintTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.auth_wait, 0, 0, 0);
        } else if (passStatus == 1) {
            hintTv.setText("审核不通过，请重新提交");
            hintTv.setTextColor(ActivityUtils.getColor(R.color.color_fa5151));
            hintTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.auth_no, 0, 0, 0);
        } else if (passStatus == 2) {
            hintTv.setText("审核通过");
            hintTv.setTextColor(ActivityUtils.getColor(R.color.color_07c160));
            hintTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.auth_suc, 0, 0, 0);
        }
        submitTv.setVisibility(passStatus == 1 ? View.VISIBLE : View.GONE);
    }

    /** 0 camera, 1 gallery. */
    @RxSubscribe(code = PICK_CODE, observeOnThread = EventThread.MAIN)
    public void takeResult(int type) {
        File file = new File(getExternalCacheDir(), "/temp/" + System.currentTimeMillis() + ".png");
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        photoHelper.setMaxSize(200);
        photoHelper.applyConfig();
        if (type == 0) {
            photoHelper.takePhoto(Uri.fromFile(file));
        } else if (type == 1) {
            photoHelper.pickMultiple(1);
        }
    }

    @RxSubscribe(code = PHOTO_CODE, observeOnThread = EventThread.MAIN)
    public void getPhotoSuc(TResult result) {
        File file = new File(result.getImage().getCompressPath());
        if (pickingFront) {
            front = file;
            ImageLoader.getInstance().loadImage(frontIv, file, 0);
        } else {
            back = file;
            ImageLoader.getInstance().loadImage(backIv, file, 0);
        }
    }

    @RxSubscribe(code = PHOTO_CODE, observeOnThread = EventThread.MAIN)
    public void getPhotoFaile(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        photoHelper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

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

    @Override
    protected void onDestroy() {
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
