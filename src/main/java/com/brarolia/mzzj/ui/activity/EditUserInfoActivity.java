/*
 * Lets the user edit the profile held by AMTApplication: nickname, phone, WeChat, QQ, signature
 * and avatar. initView loads the stored UserInfo into the fields. Every text change marks the form
 * as edited and re-runs updateSaveButton. Saving sends the five trimmed values through
 * UserInfoPresenter under the "prefect" tag. An avatar is chosen through PhotoPickDialog, comes
 * back as a code-59 event (the code set on TakePhotoHelper) and is uploaded under the
 * "UploadHeadPresenter" tag. onRequestSuccess tells the two replies apart by tag, writes the
 * result back to AMTApplication and posts RxBus code 61; leaving with unsaved edits first shows a
 * confirm dialog.
 */
package com.brarolia.mzzj.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.bean.HeadBean;
import com.brarolia.mzzj.bean.UserInfo;
import com.brarolia.mzzj.presenter.UploadHeadPresenter;
import com.brarolia.mzzj.presenter.UserInfoPresenter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.view.dialog.ConfirmDialog2;
import com.brarolia.mzzj.common.dialog.PhotoPickDialog;
import com.brarolia.mzzj.util.ClipboardUtils;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.util.ImageLoader;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.view.TakePhotoHelper;
import com.brarolia.mzzj.ui.widget.PublicTitle;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.devio.takephoto.model.TResult;

public class EditUserInfoActivity extends BaseActivity2 {
    PublicTitle titleBar;
    ImageView headIv;
    TextView changeHeadHint;
    TextView saveTv;
    EditText nameEt;
    EditText qqEt;
    EditText wxEt;
    EditText phoneEt;
    EditText signEt;

    /**
     * Compressed image last chosen for the avatar; getPhotoSuc sets it just before the upload
     * starts.
     */
    private File headFile;

    TakePhotoHelper photoPicker;
    UserInfoPresenter presenter;
    /**
     * Profile copy shown in the form. initView loads it from AMTApplication, and each successful
     * save or upload replaces or patches it.
     */
    private UserInfo userInfo;
    /**
     * Tag given to UserInfoPresenter. onRequestSuccess compares against it to recognise the reply
     * to a profile save.
     */
    String prefectTag = "prefect";
    UploadHeadPresenter uploadPresenter;
    /**
     * Tag given to UploadHeadPresenter, so the upload reply can be told apart from a save reply in
     * onRequestSuccess.
     */
    String uploadTag = "UploadHeadPresenter";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_userinfo;
    }

    @Override
    protected int getHeaderLayoutId() {
        return 0;
    }

    @Override
    public void onRequestStart(String tag) {
        // The tag is ignored, so saves and uploads show the same blocking loader until
        // onRequestFinished hides it.
        showLoading(R.string.loading_hint, true);
    }

    @Override
    public void onRequestFinished(String tag) {
        hideLoading();
    }

    @Override
    public void onRequestFailed(String tag, String code, String msg) {
        ToastUtils.show(msg);
        // After a failure the save button is recomputed from the nickname currently in the form.
        updateSaveButton(nameEt.getText().toString().trim(), wxEt.getText().toString().trim(), qqEt.getText().toString().trim(), signEt.getText().toString().trim());
    }

    @Override
    public void onRequestSuccess(String tag, Object o) {
        if (TextUtils.equals(prefectTag, tag)) {
            ToastUtils.show("保存成功");
            // The save reply carries the updated UserInfo, which replaces both the local copy and
            // the application-wide one.
            userInfo = (UserInfo) o;
            AMTApplication.setUserInfo(userInfo);
            // Code 61 tells other RxBus subscribers that the stored profile changed; the upload
            // branch posts it as well.
            RxBus.getDefault().post(61, "");
            fillViews();
            finish();
        } else if (TextUtils.equals(uploadTag, tag)) {
            HeadBean bean = (HeadBean) o;
            // An upload changes only the avatar URL. All other fields keep the values of the last
            // loaded or saved profile, not unsaved text in the form.
            userInfo.setHeadImg(bean.getHead());
            AMTApplication.setUserInfo(userInfo);
            RxBus.getDefault().post(61, "");
            ImageLoader.getInstance().load(headIv, userInfo.getHeadImg(), 0);
        }
    }

    @Override
    public void initPresenter() {
        // Only the upload presenter is created here; the profile presenter is created in initView.
        uploadPresenter = new UploadHeadPresenter(uploadTag, this);
    }

    @Override
    public void initListeners() {
        ClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ClickUtils.setOnClick(saveTv, this);
        ClickUtils.setOnClick(headIv, this);
        ClickUtils.setOnClick(changeHeadHint, this);
        // All five fields get the same watcher. Any change sets edited, which makes leaving ask
        // for confirmation, and refreshes the save button from nickname, WeChat, QQ and signature.
        nameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                edited = true;
                updateSaveButton(nameEt.getText().toString().trim(), wxEt.getText().toString().trim(), qqEt.getText().toString().trim(), signEt.getText().toString().trim());
            }
        });
        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                edited = true;
                updateSaveButton(nameEt.getText().toString().trim(), wxEt.getText().toString().trim(), qqEt.getText().toString().trim(), signEt.getText().toString().trim());
            }
        });
        wxEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                edited = true;
                updateSaveButton(nameEt.getText().toString().trim(), wxEt.getText().toString().trim(), qqEt.getText().toString().trim(), signEt.getText().toString().trim());
            }
        });
        qqEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                edited = true;
                updateSaveButton(nameEt.getText().toString().trim(), wxEt.getText().toString().trim(), qqEt.getText().toString().trim(), signEt.getText().toString().trim());
            }
        });
        signEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                edited = true;
                updateSaveButton(nameEt.getText().toString().trim(), wxEt.getText().toString().trim(), qqEt.getText().toString().trim(), signEt.getText().toString().trim());
            }
        });
    }

    /**
     * Holds the result of the latest updateSaveButton call.
     */
    boolean saveEnabled = true;

    // Only the nickname is required; the other values are not checked
    private boolean updateSaveButton(String merchant_nickname, String merchant_wx, String merchant_qq, String merchant_sign) {
        saveEnabled = true;
        // Callers in the form trim first, so a nickname of only spaces counts as empty. A null
        // nickname from the stored profile is empty too, which disables the button and draws it
        // with color_501d1d1d instead of color_1d1d1d.
        if (TextUtils.isEmpty(merchant_nickname)) {
            saveEnabled = false;
        }
        if (saveEnabled) {
            saveTv.setEnabled(true);
            ShapeUtils.setShape(saveTv, 0, 0, 6, R.color.color_1d1d1d);
        } else {
            saveTv.setEnabled(false);
            ShapeUtils.setShape(saveTv, 0, 0, 6, R.color.color_501d1d1d);
        }
        return saveEnabled;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = (PublicTitle) findViewById(R.id.public_title_fl);
        headIv = (ImageView) findViewById(R.id.head_iv);
        saveTv = (TextView) findViewById(R.id.save_tv);
        nameEt = (EditText) findViewById(R.id.name_et);
        qqEt = (EditText) findViewById(R.id.qq_et);
        wxEt = (EditText) findViewById(R.id.wx_et);
        phoneEt = (EditText) findViewById(R.id.phone_et);
        signEt = (EditText) findViewById(R.id.sign_et);
        changeHeadHint = (TextView) findViewById(R.id.change_head_hint);
        titleBar.setTitleTv("编辑资料");
        titleBar.setPadding(0, 0, 0, 0);
        photoPicker = new TakePhotoHelper(this);
        photoPicker.onCreate(savedInstanceState);
        // Event code 59 is set on the helper and is the code that getPhotoSuc and getPhotoFaile
        // subscribe to.
        photoPicker.setEventCode(59);
        // Precondition: AMTApplication must already hold a UserInfo, because fillViews and the
        // button setup below read from it directly.
        userInfo = AMTApplication.getUserInfo();
        presenter = new UserInfoPresenter(prefectTag, this);
        // Registering turns on the RxSubscribe methods below; onDestroy unregisters.
        RxBus.getDefault().register(this);
        fillViews();
        // The initial button state comes from the stored profile rather than from the fields.
        updateSaveButton(userInfo.getNickName(), userInfo.getWx(), userInfo.getQq(), userInfo.getSign());
    }

    private void fillViews() {
        nameEt.setText(userInfo.getNickName());
        phoneEt.setText(userInfo.getTel());
        wxEt.setText(userInfo.getWx());
        qqEt.setText(userInfo.getQq());
        signEt.setText(userInfo.getSign());
        ImageLoader.getInstance().load(headIv, userInfo.getHeadImg(), 0);
    }

    /**
     * Wraps obj into a ConfirmDialog2; both callers pass flag 29, the same code that
     * finish(String) subscribes to.
     */
    public void showConfirmDialog(int dialogFlag, String title, String leftText, String rightText, Object obj, boolean outCancelTouch) {
        ConfirmDialog2 dialog = new ConfirmDialog2(this, dialogFlag, title, leftText, rightText, outCancelTouch);
        dialog.setData(obj);
        dialog.setStyle(0);
        dialog.show();
    }

    /**
     * Becomes true on the first text change in any field and is not reset here; it decides whether
     * leaving needs confirmation.
     */
    boolean edited = false;

    @Override
    public void onClick(View v, Object param) {
        switch (v.getId()) {
            case R.id.public_title_left:
                if (this.edited) {
                    showConfirmDialog(29, getString(R.string.give_up_edit_user), getString(R.string.dialog_cancel), getString(R.string.comfirm_back), "", true);
                } else {
                    finish();
                }
                break;
            case R.id.save_tv:
                // The phone number is optional. An empty field skips validation, while a non-empty
                // one must pass isPhoneNumber, or the break exits without sending.
                if (!TextUtils.isEmpty(phoneEt.getText().toString().trim())) {
                    boolean isPhone = ClipboardUtils.isPhoneNumber(phoneEt.getText().toString().trim());
                    if (!isPhone) {
                        ToastUtils.show("手机号码格式不正确");
                        break;
                    }
                }
                // All five keys are always sent, with empty strings for blank fields; the reply
                // returns to onRequestSuccess under prefectTag.
                Map<String, String> params = new HashMap<>();
                params.put("nickname", nameEt.getText().toString().trim());
                params.put("tel", phoneEt.getText().toString().trim());
                params.put("wx", wxEt.getText().toString().trim());
                params.put("qq", qqEt.getText().toString().trim());
                params.put("sign", signEt.getText().toString().trim());
                presenter.updateUserInfo(params);
                break;
            case R.id.head_iv:
            case R.id.change_head_hint:
                // 60 is the code that takeResult subscribes to.
                PhotoPickDialog photoPickDialog = new PhotoPickDialog(this, 60);
                photoPickDialog.show();
                break;
        }
    }

    // 编辑界面返回事件
    @RxSubscribe(code = 29, observeOnThread = EventThread.MAIN)
    public void finish(String param) {
        // Closes the screen on a code-29 event; the parameter is not used.
        finish();
    }

    // 获取图片
    @RxSubscribe(code = 59, observeOnThread = EventThread.MAIN)
    public void getPhotoSuc(TResult result) {
        // The compressed file is both previewed at once and uploaded, so the avatar changes before
        // the upload reply arrives.
        headFile = new File(result.getImage().getCompressPath());
        ImageLoader.getInstance().load(headIv, headFile, 0);
        uploadPresenter.uploadHead(headFile);
    }

    @RxSubscribe(code = 59, observeOnThread = EventThread.MAIN)
    public void getPhotoFaile(String msg) {
        // Shows the String message carried by a code-59 event.
        ToastUtils.show(msg);
    }

    @RxSubscribe(code = 60, observeOnThread = EventThread.MAIN)
    public void takeResult(int type) {
        /** 拍照 */
        File file = new File(getExternalCacheDir(), "/temp/" + System.currentTimeMillis() + ".png");

        // The temp file name comes from the current milliseconds, for example temp/<millis>.png
        // under the external cache. Its directory is created if missing so the camera can write
        // there.
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);

        // Size limit and compression are set before either source is used. Type 0 shoots to
        // imageUri, type 1 picks one image from the gallery, and any other type starts nothing.
        photoPicker.setMaxSize(200);
        photoPicker.initCompress();
        if (type == 0) {
            photoPicker.takePhoto(imageUri);
        } else if (type == 1) {
            photoPicker.pickFromGallery(1);
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as the title-bar back button: ask for confirmation only when edited is set.
        if (this.edited) {
            showConfirmDialog(29, getString(R.string.give_up_edit_user), getString(R.string.dialog_cancel), getString(R.string.comfirm_back), "", true);
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Matches the register call in initView so the bus stops delivering to this activity once
        // it is destroyed.
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhotoHelper needs the camera or gallery result, the saved state and the permission
        // results passed to it. Each one is forwarded before the superclass call.
        photoPicker.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        photoPicker.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        photoPicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
