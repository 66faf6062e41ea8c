/*
 * Checks the company name, the credit code and the licence in that order, and when all three are
 * present submits them as license_name, license_code and license_img through the base's submit.
 * The licence is either a picture picked now or the one in the certification loaded for review.
 */
package com.brarolia.mzzj.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.AuthDetailBean;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ImageLoader;
import com.brarolia.mzzj.util.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Company certification (企业认证): company name, credit code and the business licence
 * ({@link AuthFormActivity}).
 */
public class CompanyAuthActivity extends AuthFormActivity {
    EditText nameEt;
    EditText codeEt;
    ImageView licenseIv;
    /** The licence: a File picked here, or the URL of the one sent before. */
    Object license;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_company_auth;
    }

    @Override
    protected int authType() {
        return 2;
    }

    @Override
    protected String title() {
        return "企业认证";
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The base finds the title and submit views and registers on RxBus first.
        super.initView(savedInstanceState);
        nameEt = findViewById(R.id.name_et);
        codeEt = findViewById(R.id.code_et);
        licenseIv = findViewById(R.id.license_iv);
    }

    @Override
    public void initListener() {
        super.initListener();
        ClickUtils.setOnClick(licenseIv, this);
    }

    @Override
    public void onViewClick(View v, Object data) {
        // The base handles the back button; the branches below handle only this form's views.
        super.onViewClick(v, data);
        int id = v.getId();
        if (id == R.id.license_iv) {
            pickPicture();
        } else if (id == R.id.submit_tv) {
            if (TextUtils.isEmpty(nameEt.getText().toString().trim())) {
                ToastUtils.show("请输入企业名称");
            } else if (TextUtils.isEmpty(codeEt.getText().toString().trim())) {
                ToastUtils.show("请输入统一社会信用代码");
            } else if (license == null) {
                ToastUtils.show("请上传营业执照");
            } else {
                Map<String, Object> params = new HashMap<>();
                params.put("license_name", nameEt.getText().toString().trim());
                params.put("license_code", codeEt.getText().toString().trim());
                // Sent as whatever license holds, so a resubmission without a new picture sends
                // the earlier URL string instead of a file.
                params.put("license_img", license);
                submit(params);
            }
        }
    }

    @Override
    protected void showDetail(AuthDetailBean detail, boolean editable) {
        nameEt.setText(detail.getLicense_name());
        codeEt.setText(detail.getLicense_code());
        license = detail.getLicense_img();
        // The URL is shown in the picture and kept in license, so an unchanged rejected form can
        // be sent again.
        ImageLoader.getInstance().loadImage(licenseIv, (String) license, 0);
        nameEt.setEnabled(editable);
        codeEt.setEnabled(editable);
        // A disabled picture no longer opens the picker, so only a rejected certification can
        // change its licence.
        licenseIv.setEnabled(editable);
    }

    @Override
    protected void onPicked(File file) {
        // Replaces any earlier URL, so the next submission uploads this file.
        license = file;
        ImageLoader.getInstance().loadImage(licenseIv, file, 0);
    }
}
