/*
 * Supplies AuthFormActivity with this form's layout, type and title, and calls super first in
 * initView, initListener and onViewClick. A tap on either card image records which side is wanted
 * and calls pickPicture; onPicked then stores the File in front or back and shows it. showDetail
 * refills the form from an earlier submission, with URLs in place of Files, and disables the
 * inputs when it is not editable. submit receives each picture as whichever of these it currently
 * holds.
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
 * Personal certification (个人认证): real name, ID number and the two sides of the ID card
 * ({@link AuthFormActivity}).
 */
public class PersonalAuthActivity extends AuthFormActivity {
    EditText nameEt;
    EditText idEt;
    ImageView frontIv;
    ImageView backIv;
    /** A picture: a File picked here, or the URL of the one sent before. */
    Object front;
    /**
     * The same kinds as front; submitting is refused while either side is null.
     */
    Object back;
    /**
     * Set just before pickPicture, so onPicked knows which side the returned file belongs to; a
     * later tap overwrites it.
     */
    boolean pickingFront;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_auth;
    }

    @Override
    protected int authType() {
        return 1;
    }

    @Override
    protected String title() {
        return "个人认证";
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        nameEt = findViewById(R.id.name_et);
        idEt = findViewById(R.id.id_et);
        frontIv = findViewById(R.id.front_iv);
        backIv = findViewById(R.id.back_iv);
    }

    @Override
    public void initListener() {
        super.initListener();
        ClickUtils.setOnClick(frontIv, this);
        ClickUtils.setOnClick(backIv, this);
    }

    @Override
    public void onViewClick(View v, Object data) {
        // super sees every click first, submit included, before this form runs its own checks.
        super.onViewClick(v, data);
        int id = v.getId();
        if (id == R.id.front_iv || id == R.id.back_iv) {
            pickingFront = id == R.id.front_iv;
            pickPicture();
        } else if (id == R.id.submit_tv) {
            // Checks the trimmed text, so a name or ID of only spaces counts as empty. The checks
            // run in the order name, ID, then both pictures.
            if (TextUtils.isEmpty(nameEt.getText().toString().trim())) {
                ToastUtils.show("请输入真实姓名");
            } else if (TextUtils.isEmpty(idEt.getText().toString().trim())) {
                ToastUtils.show("请输入身份证号");
            } else if (front == null || back == null) {
                ToastUtils.show("请上传身份证正反面");
            } else {
                Map<String, Object> params = new HashMap<>();
                params.put("real_name", nameEt.getText().toString().trim());
                params.put("identity_id", idEt.getText().toString().trim());
                // Each value is a File just picked or the earlier URL String, and submit receives
                // whichever is held.
                params.put("identity_img_front", front);
                params.put("identity_img_contrary", back);
                submit(params);
            }
        }
    }

    @Override
    protected void showDetail(AuthDetailBean detail, boolean editable) {
        nameEt.setText(detail.getReal_name());
        idEt.setText(detail.getIdentity_id());
        front = detail.getIdentity_img_front();
        back = detail.getIdentity_img_contrary();
        // Shows the earlier pictures from their URLs; front and back now hold Strings until a new
        // pick replaces them.
        ImageLoader.getInstance().loadImage(frontIv, (String) front, 0);
        ImageLoader.getInstance().loadImage(backIv, (String) back, 0);
        // When not editable, the inputs and both card images are disabled.
        nameEt.setEnabled(editable);
        idEt.setEnabled(editable);
        frontIv.setEnabled(editable);
        backIv.setEnabled(editable);
    }

    @Override
    protected void onPicked(File file) {
        // Replacing the URL with the File means submit sends the new picture for that side only.
        if (pickingFront) {
            front = file;
            ImageLoader.getInstance().loadImage(frontIv, file, 0);
        } else {
            back = file;
            ImageLoader.getInstance().loadImage(backIv, file, 0);
        }
    }
}
