/*
 * Subclasses supply the type, the title, their fields and what to do with a picked picture, and
 * this base runs the shared flow around them. Pictures take two RxBus hops: PhotoPickDialog posts
 * the chosen source on PICK_CODE, and takeResult starts TakePhotoHelper. The helper then posts its
 * result or error on PHOTO_CODE to getPhotoSuc or getPhotoFaile, which pass the file to onPicked.
 * Both presenters answer through the same request callbacks, told apart by tag. The helper needs
 * the activity's results, permission answers and saved state forwarded to it.
 */
package com.brarolia.mzzj.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.view.base.BaseActivity2;

import org.devio.takephoto.model.TResult;

import java.io.File;
import java.util.Map;

/**
 * Base of the certification forms (PersonalAuthActivity, CompanyAuthActivity): the title, the
 * state hint and the submit button; pictures picked from the camera or the gallery (RxBus 301 the
 * choice, 302 the picture); the submission for review (then RxBus 224 and the screen closes).
 * With the extra "isSubmit" it first shows the merchant's latest certification of its kind and
 * that one's state; only a rejected one can be edited and sent again.
 */
public abstract class AuthFormActivity extends BaseActivity2 {
    /**
     * The code PhotoPickDialog is given for posting the chosen source; takeResult listens on it.
     */
    static final int PICK_CODE = 301;
    /**
     * The code TakePhotoHelper posts on; a TResult value reaches getPhotoSuc and a String message
     * reaches getPhotoFaile.
     */
    static final int PHOTO_CODE = 302;

    PublicTitle titleBar;
    TextView hintTv;
    TextView submitTv;
    TakePhotoHelper photoHelper;
    AuthSubmitPresenter submitPresenter;
    /**
     * Passed to the presenters and matched in the callbacks to tell the detail load from the
     * submission.
     */
    String detailTag = "AuthDetailPresenter";
    String submitTag = "AuthSubmitPresenter";

    /** The certification's type: 1 personal, 2 company. */
    protected abstract int authType();

    protected abstract String title();

    /** Fills the form from the saved certification; only a rejected one is {@code editable}. */
    protected abstract void showDetail(AuthDetailBean detail, boolean editable);

    /** A picture was picked (compressed) for the form. */
    protected abstract void onPicked(File file);

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        hintTv = findViewById(R.id.hint_tv);
        submitTv = findViewById(R.id.submit_tv);
        titleBar.setTitleTv(title());
        // The helper is created and restored from the saved state before any picture can be
        // requested.
        photoHelper = new TakePhotoHelper(this);
        photoHelper.onCreate(savedInstanceState);
        photoHelper.setEventCode(PHOTO_CODE);
        RxBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        submitPresenter = new AuthSubmitPresenter(submitTag, this);
        // Without "isSubmit" no detail is loaded, so showState never runs and the submit button
        // keeps the visibility the layout gives it.
        if (getIntent().getBooleanExtra("isSubmit", false)) {
            new AuthDetailPresenter(detailTag, this).request();
        }
    }

    @Override
    public void initListener() {
        ClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ClickUtils.setOnClick(submitTv, this);
    }

    @Override
    public void onViewClick(View v, Object data) {
        if (v.getId() == R.id.public_title_left) finish();
    }

    /** Asks for the picture's source. */
    protected void pickPicture() {
        new PhotoPickDialog(this, PICK_CODE).showDialog();
    }

    /** Sends the form's fields and pictures for review. */
    protected void submit(Map<String, Object> params) {
        // Set after the subclass's fields, so it would replace any "type" key the subclass put in.
        params.put("type", String.valueOf(authType()));
        submitPresenter.submit(params);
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
        // A failed detail load shows no message and leaves the form empty.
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
            // The latest certification may be of the other kind, and then nothing is shown; for
            // example, a company record (type 2) reaching the personal form (type 1) is ignored.
            if (detail.getType() != authType()) return;
            showState(detail.getPass_status());
            // The form is editable only for state 1, rejected, the same case in which showState
            // shows the submit button.
            showDetail(detail, detail.getPass_status() == 1);
        }
    }

    /** The review state in the hint; submit shows only for a rejected certification. */
    private void showState(int passStatus) {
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
        // A state outside 0 to 2 leaves the hint as it was but still hides submit.
        submitTv.setVisibility(passStatus == 1 ? View.VISIBLE : View.GONE);
    }

    /** 0 camera, 1 gallery. */
    @RxSubscribe(code = PICK_CODE, observeOnThread = EventThread.MAIN)
    public void takeResult(int type) {
        // A new file in the external cache's temp folder, named by the current time in
        // milliseconds, receives the camera's picture.
        File file = new File(getExternalCacheDir(), "/temp/" + System.currentTimeMillis() + ".png");
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        // The size limit and config are applied before each capture or pick, so both sources use
        // them.
        photoHelper.setMaxSize(200);
        photoHelper.applyConfig();
        if (type == 0) {
            photoHelper.takePhoto(Uri.fromFile(file));
        } else if (type == 1) {
            // The gallery picks at most one picture; a source other than 0 or 1 does nothing.
            photoHelper.pickMultiple(1);
        }
    }

    @RxSubscribe(code = PHOTO_CODE, observeOnThread = EventThread.MAIN)
    public void getPhotoSuc(TResult result) {
        // Uses the compressed copy's path, not the original's.
        onPicked(new File(result.getImage().getCompressPath()));
    }

    @RxSubscribe(code = PHOTO_CODE, observeOnThread = EventThread.MAIN)
    public void getPhotoFaile(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper gets the result before the base class so it can complete a capture or pick
        // started in takeResult.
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
        // Saves the helper's state, which initView passes back through onCreate when the activity
        // is recreated.
        photoHelper.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initView.
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
