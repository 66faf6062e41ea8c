/*
 * Shows a shop's settings as a list of rows, each with a status label: a red "去设置" (set it up) or
 * a blue "修改" (edit). Most rows take their state from the user cached in AMTApplication. The sh
 * and support rows come from ShopSettingPresenter2 and the auth row from AuthDetailPresenter;
 * every presenter reports to onRequestSuccess, where its tag string picks the branch. Row taps
 * open editor screens, and changes made elsewhere come back as RxBus events keyed by integer
 * codes, each redrawing one row or the whole list. New head or cover images arrive through
 * TakePhotoHelper, are uploaded, saved into the cached user and announced on code 160, which this
 * screen also handles.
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
import com.brarolia.mzzj.bean.AuthDetailBean;
import com.brarolia.mzzj.bean.HeadBean;
import com.brarolia.mzzj.bean.ShopSettingBean;
import com.brarolia.mzzj.bean.UserInfo;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.view.dialog.ConfirmDialog2;
import com.brarolia.mzzj.presenter.AuthDetailPresenter;
import com.brarolia.mzzj.presenter.IndexImgPresenter;
import com.brarolia.mzzj.presenter.ShopSettingPresenter2;
import com.brarolia.mzzj.presenter.UploadHeadPresenter2;
import com.brarolia.mzzj.presenter.UploadShopCoverPresenter;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.view.TakePhotoHelper;
import com.brarolia.mzzj.ui.widget.PublicTitle;
import com.brarolia.mzzj.util.ActivityUtils;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ToastUtils;

import java.io.File;

import org.devio.takephoto.model.TResult;

public class ShopSettingActivity extends BaseActivity2 {


    PublicTitle publicTitle;

    LinearLayout headLayout;
    TextView headStatus;

    LinearLayout coverLayout;
    TextView coverStatus;

    LinearLayout nameLayout;
    TextView nameStatus;

    LinearLayout wxLayout;
    TextView wxStatus;

    LinearLayout signLayout;
    TextView signStatus;

    LinearLayout supportLayout;
    TextView supportStatus;

    LinearLayout shLayout;
    TextView shStatus;

    LinearLayout authLayout;
    TextView authStatus;

    LinearLayout phoneLayout;
    TextView phoneStatus;

    LinearLayout pwdLayout;
    TextView pwdStatus;
    /**
     * Content of the shop-setting reply. It decides the sh row's label and is passed on to
     * ChoiceShopSettingActivity.
     */
    String sellName;
    /**
     * First set by updateStatus in initData and refreshed by each RxBus handler. Click handlers
     * and upload replies read and write this copy, so it must be loaded before either runs.
     */
    private UserInfo userInfo;


    ShopSettingPresenter2 shopSettingPresenter;
    /**
     * Tag strings route presenter callbacks, so each must differ from the others or
     * onRequestSuccess would take the wrong branch.
     */
    String shopSettingTag = "ShopSetingShowPresenter";
    String marketName;


    private IndexImgPresenter indexImgPresenter;
    private String indexImgTag = "IndexImgPresenter";
    private File photoFile;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_setting;
    }

    @Override
    protected int getTitleResId() {
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        publicTitle = findViewById(R.id.public_title_fl);
        headLayout = findViewById(R.id.head_ll);
        headStatus = findViewById(R.id.head_status);
        coverLayout = findViewById(R.id.cover_ll);
        coverStatus = findViewById(R.id.cover_status);
        nameLayout = findViewById(R.id.name_ll);
        nameStatus = findViewById(R.id.name_status);
        wxLayout = findViewById(R.id.wx_ll);
        wxStatus = findViewById(R.id.wx_status);
        signLayout = findViewById(R.id.sign_ll);
        signStatus = findViewById(R.id.sign_status);
        supportLayout = findViewById(R.id.support_ll);
        supportStatus = findViewById(R.id.support_status);
        shLayout = findViewById(R.id.sh_ll);
        shStatus = findViewById(R.id.sh_status);
        authLayout = findViewById(R.id.auth_ll);
        authStatus = findViewById(R.id.auth_status);
        phoneLayout = findViewById(R.id.phone_ll);
        phoneStatus = findViewById(R.id.phone_status);
        pwdLayout = findViewById(R.id.pwd_ll);
        pwdStatus = findViewById(R.id.pwd_status);

        publicTitle.setTitleTv("店铺设置");
        // Request code 59 is the same code that the two photo-result subscribers below listen on.
        takePhotoHelper = new TakePhotoHelper(this);
        takePhotoHelper.init(savedInstanceState);
        takePhotoHelper.setRequestCode(59);
        // Paired with unregister in onDestroy; without this call none of the @RxSubscribe methods
        // receive events.
        RxBus.getDefault().register(this);
    }

    UploadHeadPresenter2 uploadHeadPresenter;
    UploadShopCoverPresenter uploadShopCoverPresenter;
    AuthDetailPresenter authDetailPresenter;
    /**
     * Re-reads the cached user and sets every user-backed row. An empty or null value gives the
     * red "去设置" label, and anything else the blue "修改". The sh, support and auth rows are left
     * alone because presenter replies or events drive them.
     */
    public void updateStatus() {
        userInfo = AMTApplication.getUserInfo();
        if (TextUtils.isEmpty(userInfo.getMerchant_head_img())) {
            headStatus.setText("去设置");
            headStatus.setTextColor(getResources().getColor(R.color.color_fa5151));
        } else {
            headStatus.setText("修改");
            headStatus.setTextColor(getResources().getColor(R.color.color_3478f3));
        }

        if (TextUtils.isEmpty(userInfo.getCover_head_img())) {
            coverStatus.setText("去设置");
            coverStatus.setTextColor(getResources().getColor(R.color.color_fa5151));
        } else {
            coverStatus.setText("修改");
            coverStatus.setTextColor(getResources().getColor(R.color.color_3478f3));
        }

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

        if (TextUtils.isEmpty(userInfo.getPassword())) {
            pwdStatus.setText("去设置");
            pwdStatus.setTextColor(getResources().getColor(R.color.color_fa5151));
        } else {
            pwdStatus.setText("修改");
            pwdStatus.setTextColor(getResources().getColor(R.color.color_3478f3));
        }

        // The phone row follows its own rule: with no mobile number it becomes INVISIBLE, which
        // keeps its space in the layout, and its label becomes "去绑定".
        if (!TextUtils.isEmpty(userInfo.getMobile())) {
            phoneLayout.setVisibility(View.VISIBLE);
            phoneStatus.setTextColor(getResources().getColor(R.color.color_3478f3));
            phoneStatus.setText("修改");
        } else {
            phoneStatus.setText("去绑定");
            phoneStatus.setTextColor(getResources().getColor(R.color.color_fa5151));
            phoneLayout.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Builds a ConfirmDialog2 from the given texts, attaches obj as its data, sets mode 0 and
     * shows it.
     */
    public void showConfirmDialog(int sourceType,String title, String context, String leftStr, Object obj, boolean orientation) {
        ConfirmDialog2 confirmDialog = new ConfirmDialog2(this, sourceType, title, context, leftStr, orientation);
        confirmDialog.setData(obj);
        confirmDialog.setMode(0);
        confirmDialog.show();
    }


    @Override
    public void initData() {
        // Both loads reply later through onRequestSuccess. updateStatus at the end fills the
        // user-backed rows at once from the cached user.
        authDetailPresenter = new AuthDetailPresenter(authDetailTag,this);
        authDetailPresenter.loadData();
        shopSettingPresenter = new ShopSettingPresenter2(shopSettingTag, this);
        shopSettingPresenter.loadData();
        // The upload presenters are created only here, and getPhotoSuc calls them, so they must
        // exist before any photo result arrives.
        uploadHeadPresenter = new UploadHeadPresenter2(uploadHeadTag, this);
        uploadShopCoverPresenter = new UploadShopCoverPresenter(uploadShopCoverTag, this);
        updateStatus();
    }

    /**
     * Field initializers run at construction, so these tags are set before initData hands them to
     * the presenters, even though they are declared after it.
     */
    String uploadHeadTag = "UploadHeadPresenter";
    String uploadShopCoverTag = "UploadShopCoverPresenter";
    String authDetailTag = "AuthDetailPresenter";

    @Override
    public void initListeners() {
        ClickUtils.addClick(publicTitle.getLeftIv(), this);
        ClickUtils.addClick(coverLayout, this);
        ClickUtils.addClick(headLayout, this);
        ClickUtils.addClick(nameLayout, this);
        ClickUtils.addClick(wxLayout, this);
        ClickUtils.addClick(signLayout, this);
        ClickUtils.addClick(supportLayout, this);
        ClickUtils.addClick(shLayout, this);
        ClickUtils.addClick(authLayout, this);
        ClickUtils.addClick(phoneLayout, this);
        ClickUtils.addClick(pwdLayout, this);
    }

    @Override
    public void onRequestStart(String tag) {

    }

    @Override
    public void onRequestEnd(String tag) {

    }

    @Override
    public void onRequestError(String tag, String code, String message) {
        // Only shop-setting failures are shown; errors for the other tags are dropped without
        // notice.
        if (TextUtils.equals(tag, shopSettingTag)) {
            ToastUtils.showToast(message);
        }
    }

    @Override
    public void onRequestSuccess(String tag, Object result) {
        // Each branch casts result to the type its presenter returns, so a tag and its cast must
        // stay paired.
        if (TextUtils.equals(tag, shopSettingTag)) {
            ShopSettingBean shopSettingBean = (ShopSettingBean) result;
            sellName = shopSettingBean.getContent();
            marketName = shopSettingBean.getMarket_name();
            // Empty or null content marks the sh row as not set.
            if (TextUtils.isEmpty(sellName)) {
                shStatus.setText("去设置");
                shStatus.setTextColor(getResources().getColor(R.color.color_fa5151));
            } else {
                shStatus.setTextColor(getResources().getColor(R.color.color_3478f3));
                shStatus.setText("修改");
            }
            // Only the exact string "1" counts as opened; null or any other value shows the "去开通"
            // prompt.
            if (TextUtils.equals(shopSettingBean.getGuarantee_status(), "1")) {
                supportStatus.setTextColor(getResources().getColor(R.color.color_3478f3));
                supportStatus.setText("已开通");
            } else {
                supportStatus.setTextColor(getResources().getColor(R.color.color_fa5151));
                supportStatus.setText("去开通");
            }
        }else if(TextUtils.equals(uploadHeadTag, tag)){
            HeadBean headBean = (HeadBean) result;
            // The uploaded URL is written into the cached user and saved. Code 160 then makes
            // refreshUser, and any other subscriber, redraw from the saved copy.
            userInfo.setMerchant_head_img(headBean.getHead());
            AMTApplication.saveUserInfo(userInfo);
            RxBus.getDefault().post(160,"");
        }else if(TextUtils.equals(uploadShopCoverTag, tag)){
            HeadBean headBean = (HeadBean) result;
            userInfo.setCover_head_img(headBean.getHead());
            AMTApplication.saveUserInfo(userInfo);
            RxBus.getDefault().post(160,"");
        }
        else if(TextUtils.equals(authDetailTag, tag)) {
            AuthDetailBean authDetailBean = (AuthDetailBean) result;
            // Only pass_status 2 shows as certified; for example, 0 or 1 both show the "去认证"
            // prompt.
            if (authDetailBean.getPass_status() == 2) {
                authStatus.setTextColor(getResources().getColor(R.color.color_3478f3));
                authStatus.setText("已认证");
            } else {
                authStatus.setTextColor(getResources().getColor(R.color.color_fa5151));
                authStatus.setText("去认证");
            }
        }
    }

    @Override
    public void onViewClick(View view, Object o) {
        int viewId = view.getId();
        if (viewId == R.id.public_title_left) {
            finish();
        } else if (viewId == R.id.sh_ll) {
            // Passes the current sh content to the next screen; it stays null until the
            // shop-setting reply arrives.
            Intent intent = new Intent(this, ChoiceShopSettingActivity.class);
            intent.putExtra("type", 0);
            intent.putExtra("sellName", sellName);
            startActivity(intent);
        } else if (viewId == R.id.support_ll) {
            ActivityUtils.startActivity(ShopSettingActivity.this, OpenSupportActivity.class, false);
        } else if (viewId == R.id.auth_ll) {
            startActivity(new Intent(this,ChooseZhuTiActivity.class));
        } else if (viewId == R.id.phone_ll) {
            Intent intent = new Intent(this, BindPhoneActivity.class);
            intent.putExtra("type", 0);
            startActivity(intent);
        } else if (viewId == R.id.pwd_ll) {
            Intent intent = new Intent(this, PasswordActivity.class);
            // Uses type 2 when a password already exists and 3 when none is set, with the same
            // empty test that drives pwdStatus.
            if (!TextUtils.isEmpty(userInfo.getPassword())) {
                intent.putExtra("type", 2);
            } else {
                intent.putExtra("type", 3);
            }
            startActivity(intent);
        } else if (viewId == R.id.head_ll) {
            // Head and cover both open BigImageActivity2 with the current image URL. Type 3 marks
            // the head and type 4 the cover.
            Intent intent = new Intent(this, BigImageActivity2.class);
            intent.putExtra("type", 3);
            intent.putExtra("image", userInfo.getMerchant_head_img());
            startActivity(intent);
        } else if (viewId == R.id.cover_ll) {
            Intent intent = new Intent(this, BigImageActivity2.class);
            intent.putExtra("type", 4);
            intent.putExtra("image", userInfo.getCover_head_img());
            startActivity(intent);
        } else if (viewId == R.id.name_ll) {
            // EditUserInfoItemActivity edits one value chosen by type: 1 with the nickname, 3 with
            // getMerchant_wx(), 5 with getMerchant_sign().
            Intent intent = new Intent(this, EditUserInfoItemActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("content", userInfo.getMerchant_nickname());
            startActivity(intent);
        } else if (viewId == R.id.wx_ll) {
            Intent intent = new Intent(this, EditUserInfoItemActivity.class);
            intent.putExtra("type", 3);
            intent.putExtra("content", userInfo.getMerchant_wx());
            startActivity(intent);
        } else if (viewId == R.id.sign_ll) {
            Intent intent = new Intent(this, EditUserInfoItemActivity.class);
            intent.putExtra("type", 5);
            intent.putExtra("content", userInfo.getMerchant_sign());
            startActivity(intent);
        }
    }

    /**
     * Picks the upload target in getPhotoSuc: 1 sends the photo to the head uploader, and any
     * other value to the cover uploader.
     */
    int photoType = 1;
    TakePhotoHelper takePhotoHelper;


    /**
     * Both photo handlers use code 59 and differ only by parameter type. A String carries a
     * failure message, and a TResult a finished image.
     */
    @RxSubscribe(code = 59, observeOnThread = EventThread.MAIN)
    public void getPhotoFaile(String message) {
        ToastUtils.showToast(message);
    }

    @RxSubscribe(code = 59, observeOnThread = EventThread.MAIN)
    public void getPhotoSuc(TResult result) {
        // Uploads the compressed file rather than the original, so the compress size set in
        // takeResult applies.
        photoFile = new File(result.getImage().getCompressPath());
        if (photoType == 1) {
            uploadHeadPresenter.upload(photoFile);
        } else {
            uploadShopCoverPresenter.upload(photoFile);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded to the helper first, so camera and gallery results reach it before the base
        // class sees them.
        takePhotoHelper.handleActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Unregisters before super so that no event reaches the views once teardown starts.
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go to the helper, which needs them to continue a camera or gallery
        // request.
        takePhotoHelper.handlePermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Lets the helper keep its state across recreation; init(savedInstanceState) in initView
        // reads it back.
        takePhotoHelper.onSaveState(outState);
        super.onSaveInstanceState(outState);
    }


    @RxSubscribe(code = 152, observeOnThread = EventThread.MAIN)
    public void paySuc(String message) {
        userInfo = AMTApplication.getUserInfo();
        if (TextUtils.equals(userInfo.getGuarantee_status(), "1")) {
            supportStatus.setTextColor(getResources().getColor(R.color.color_3478f3));
            supportStatus.setText("已开通");
        } else {
            supportStatus.setTextColor(getResources().getColor(R.color.color_fa5151));
            supportStatus.setText("去开通");
        }
    }

    @RxSubscribe(code = 25, observeOnThread = EventThread.MAIN)
    public void phone(String message) {
        userInfo = AMTApplication.getUserInfo();
        if (!TextUtils.isEmpty(userInfo.getMobile())) {
            phoneLayout.setVisibility(View.VISIBLE);
            phoneStatus.setText("修改");
            phoneStatus.setTextColor(getResources().getColor(R.color.color_3478f3));
        } else {
            phoneStatus.setText("去绑定");
            phoneStatus.setTextColor(getResources().getColor(R.color.color_fa5151));
            phoneLayout.setVisibility(View.INVISIBLE);
        }
    }

    @RxSubscribe(code = 9, observeOnThread = EventThread.MAIN)
    public void pwd(String message) {
        userInfo = AMTApplication.getUserInfo();
        if (TextUtils.isEmpty(userInfo.getPassword())) {
            pwdStatus.setText("去设置");
            pwdStatus.setTextColor(getResources().getColor(R.color.color_fa5151));
        } else {
            pwdStatus.setTextColor(getResources().getColor(R.color.color_3478f3));
            pwdStatus.setText("修改");
        }
    }

    @RxSubscribe(code = 109, observeOnThread = EventThread.MAIN)
    public void refreshDate(String message) {
        shopSettingPresenter = new ShopSettingPresenter2(shopSettingTag, this);
        shopSettingPresenter.loadData();
    }

    @RxSubscribe(code = 160, observeOnThread = EventThread.MAIN)
    public void refreshUser(String message) {
        updateStatus();
    }

    @RxSubscribe(code = 60, observeOnThread = EventThread.MAIN)
    public void takeResult(int type) {
        // A name built from the current time in milliseconds gives each capture its own file.
        File file = new File(this.getExternalCacheDir(), "/temp/" + System.currentTimeMillis() + ".png");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri imageUri = Uri.fromFile(file);
        // The compress size is set before prepare so it applies to both the camera and the gallery
        // source.
        takePhotoHelper.setCompressSize(200);
        takePhotoHelper.prepare();
        if (type == 0) {
            takePhotoHelper.takePhoto(imageUri);
        } else if (type == 1) {
            takePhotoHelper.pickFromGallery(1);
        }
    }
}
