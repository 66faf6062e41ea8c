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
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ImageLoader;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.view.base.BaseActivity2;

import org.devio.takephoto.model.TResult;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Company certification (企业认证): company name, credit code and the business licence, sent for
 * review (then RxBus 224 and the screen closes). With the extra "isSubmit" it first shows the
 * merchant's latest company certification and its state; only a rejected one can be sent again.
 */
public class CompanyAuthActivity extends BaseActivity2 {
    PublicTitle titleBar;
    TextView hintTv;
    EditText nameEt;
    EditText codeEt;
    ImageView licenseIv;
    TextView submitTv;
    TakePhotoHelper photoHelper;
    AuthSubmitPresenter submitPresenter;
    String detailTag = "AuthDetailPresenter";
    String submitTag = "AuthSubmitPresenter";
    /** The licence: a File picked here, or the URL of the one sent before. */
    Object license;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_company_auth;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        hintTv = findViewById(R.id.hint_tv);
        nameEt = findViewById(R.id.name_et);
        codeEt = findViewById(R.id.code_et);
        licenseIv = findViewById(R.id.license_iv);
        submitTv = findViewById(R.id.submit_tv);
        titleBar.setTitleTv("企业认证");
        photoHelper = new TakePhotoHelper(this);
        photoHelper.onCreate(savedInstanceState);
        photoHelper.setEventCode(PersonalAuthActivity.PHOTO_CODE);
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
        ClickUtils.setOnClick(licenseIv, this);
        ClickUtils.setOnClick(submitTv, this);
    }

    @Override
    public void onViewClick(View v, Object data) {
        int id = v.getId();
        if (id == R.id.public_title_left) {
            finish();
        } else if (id == R.id.license_iv) {
            new PhotoPickDialog(this, PersonalAuthActivity.PICK_CODE).showDialog();
        } else if (id == R.id.submit_tv) {
            if (TextUtils.isEmpty(nameEt.getText().toString().trim())) {
                ToastUtils.show("请输入企业名称");
            } else if (TextUtils.isEmpty(codeEt.getText().toString().trim())) {
                ToastUtils.show("请输入统一社会信用代码");
            } else if (license == null) {
                ToastUtils.show("请上传营业执照");
            } else {
                Map<String, Object> params = new HashMap<>();
                params.put("type", "2");
                params.put("license_name", nameEt.getText().toString().trim());
                params.put("license_code", codeEt.getText().toString().trim());
                params.put("license_img", license);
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
            if (detail.getType() != 2) return;
            nameEt.setText(detail.getLicense_name());
            codeEt.setText(detail.getLicense_code());
            license = detail.getLicense_img();
            ImageLoader.getInstance().loadImage(licenseIv, (String) license, 0);
            PersonalAuthActivity.showState(hintTv, submitTv, detail.getPass_status());
            boolean editable = detail.getPass_status() == 1;
            nameEt.setEnabled(editable);
            codeEt.setEnabled(editable);
            licenseIv.setEnabled(editable);
        }
    }

    /** 0 camera, 1 gallery. */
    @RxSubscribe(code = PersonalAuthActivity.PICK_CODE, observeOnThread = EventThread.MAIN)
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

    @RxSubscribe(code = PersonalAuthActivity.PHOTO_CODE, observeOnThread = EventThread.MAIN)
    public void getPhotoSuc(TResult result) {
        license = new File(result.getImage().getCompressPath());
        ImageLoader.getInstance().loadImage(licenseIv, (File) license, 0);
    }

    @RxSubscribe(code = PersonalAuthActivity.PHOTO_CODE, observeOnThread = EventThread.MAIN)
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
