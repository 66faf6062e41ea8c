/*
 * Privacy settings screen with three switches saved through SpUtils (personalized recommendation,
 * not recording search history, traceless browsing), four permission rows with their grant status,
 * and links to ad settings, a web page and a history-clear confirm. initView finds the views and
 * registers on RxBus, initData loads the saved switch values into the fields and icons, and
 * onResume re-checks the permissions each time the screen comes back to the front. Some switch
 * changes and the history clear go through showConfirmDialog with a numeric code. Such a change is
 * applied only in the @RxSubscribe method with the same code, which updates the field, the SpUtils
 * key and the icon together.
 */
package com.brarolia.mzzj.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.brarolia.mzzj.R;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.util.ActivityUtils;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.SpUtils;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.widget.PublicTitle;

public class PrivateActivity extends BaseActivity2 {
    PublicTitle titleBar;
    FrameLayout adSettingLayout;
    TextView adSettingText; // adSettingLayout 子视图
    RelativeLayout historyLayout;
    ImageView recommendSwitch; // 推荐开关
    FrameLayout userInfoLayout;
    TextView userInfoText; // userInfoLayout 子视图
    ImageView searchSwitch; // 搜索历史开关
    ImageView browseSwitch; // 无痕浏览开关
    RelativeLayout storageLayout;
    TextView storageStatus; // 权限开启状态
    RelativeLayout cameraLayout;
    TextView cameraStatus;
    RelativeLayout videoLayout;
    /**
     * Status text for the RECORD_AUDIO row; its clickable container is videoLayout, not a layout
     * named for audio.
     */
    TextView audioStatus;
    RelativeLayout locationLayout;
    TextView locationStatus;

    /**
     * 存储/相机/麦克风/位置权限
     */
    private boolean storagePermitted, cameraPermitted, audioPermitted, locationPermitted;

    /**
     * 个性化推荐
     */
    private boolean recommendEnabled;

    /**
     * 不记录搜索历史
     */
    private boolean searchEnabled;

    /**
     * 无痕浏览模式
     */
    private boolean browseMode;

    /**
     * Dispatches on view id. Turning recommendation off and turning the search or browse option on
     * wait for confirmation. The reverse changes are written at once. For example, with
     * recommendEnabled true a tap only shows dialog 135, and the switch turns off later in
     * tuiJian.
     */
    @Override
    public void onClick(View v, Object data) {
        switch (v.getId()) {
            case R.id.public_title_left:
                finish();
                break;
            case R.id.activity_setting_ad:
                ActivityUtils.startActivity(this, AdSettingActivity.class, false);
                break;
            case R.id.kg_iv:
                if (recommendEnabled) {
                    showConfirmDialog(135, "关闭后将无法看到\n个性化推荐内容", getString(R.string.dialog_cancel), getString(R.string.dialog_sure), "2", true, 8);
                } else {
                    // Turning recommendation back on needs no confirmation. The SpUtils value, the
                    // field and the icon are updated together so all three stay in agreement.
                    SpUtils.put("KEY_SETTING_TUIJIAN", true);
                    recommendEnabled = true;
                    recommendSwitch.setImageResource(R.mipmap.kg_on);
                }
                break;
            case R.id.history_rl:
                showConfirmDialog(136, "确定要清除所有历史浏览兴趣？清楚后将无法恢复", getString(R.string.dialog_cancel), getString(R.string.dialog_sure), "2", true, 8);
                break;
            case R.id.activity_setting_user_info:
                Intent intent = new Intent(this, WebViewActivity2.class);
                intent.putExtra("type", 8);
                startActivity(intent);
                break;
            case R.id.kg_iv3:
                if (!searchEnabled) {
                    showConfirmDialog(139, "开启后，你的搜索历史和对应浏览历史将不会被记录", getString(R.string.dialog_cancel), "开启", "2", true, 8);
                } else {
                    // Turning the search option off is immediate and mirrors search(), which
                    // handles the opposite change after dialog 139.
                    SpUtils.put("KEY_SETTING_SEARCH", false);
                    searchEnabled = false;
                    searchSwitch.setImageResource(R.mipmap.kg_off);
                }
                break;
            case R.id.kg_iv4:
                if (!browseMode) {
                    showConfirmDialog(138, "无痕浏览模式下，将无法为你精准推荐感兴趣的内容", getString(R.string.dialog_cancel), "开启", "2", true, 8);
                } else {
                    // Leaving traceless browsing is immediate; entering it waits for code 138 in
                    // browse().
                    SpUtils.put("KEY_SETTING_BROWSE", false);
                    browseMode = false;
                    browseSwitch.setImageResource(R.mipmap.kg_off);
                }
                break;
            // When the permission is granted, a tap only shows dialog 137 with a warning about the
            // affected features. When it is not granted, the tap calls goToAppSettings, and
            // onResume updates the row text when the user comes back.
            case R.id.sd_rl:
                if (storagePermitted) {
                    showConfirmDialog(137, "关闭后，可能影响发布/保存/修改图文、文件等功能", getString(R.string.dialog_cancel), getString(R.string.dialog_sure), "2", true, 8);
                } else {
                    ActivityUtils.goToAppSettings(this);
                }
                break;
            case R.id.camera_rl:
                if (cameraPermitted) {
                    showConfirmDialog(137, "关闭后，将无法录制视频、拍摄照片及无法使用与该权限相关的功能", getString(R.string.dialog_cancel), getString(R.string.dialog_sure), "2", true, 8);
                } else {
                    ActivityUtils.goToAppSettings(this);
                }
                break;
            case R.id.video_rl:
                if (audioPermitted) {
                    showConfirmDialog(137, "关闭后，将无法发布音视频信息、语音搜索等功能", getString(R.string.dialog_cancel), getString(R.string.dialog_sure), "2", true, 8);
                } else {
                    ActivityUtils.goToAppSettings(this);
                }
                break;
            case R.id.location_rl:
                if (locationPermitted) {
                    showConfirmDialog(137, "关闭后，将无法为你提供基于精确位置的地理功能或服务", getString(R.string.dialog_cancel), getString(R.string.dialog_sure), "2", true, 8);
                } else {
                    ActivityUtils.goToAppSettings(this);
                }
                break;
        }
    }

    /**
     * Runs on the main thread for code 138, the code passed to showConfirmDialog for the traceless
     * browsing switch. It switches the mode on in SpUtils, the field and the icon.
     */
    @RxSubscribe(code = 138, observeOnThread = EventThread.MAIN)
    public void browse(String data) {
        SpUtils.put("KEY_SETTING_BROWSE", true);
        browseMode = true;
        browseSwitch.setImageResource(R.mipmap.kg_on);
    }

    /**
     * Handles code 136, the history-clear dialog's code, by showing a success toast.
     */
    @RxSubscribe(code = 136, observeOnThread = EventThread.MAIN)
    public void clearHistoryXingWei(String data) {
        ToastUtils.show("清除成功");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the subscription made in initView, so the bus stops calling these handlers on a
        // destroyed activity.
        RxBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_private;
    }

    @Override
    protected void onResume() {
        // Permission state is read on every resume rather than once, so a change made in system
        // settings shows up after returning. Storage is judged only by WRITE_EXTERNAL_STORAGE, and
        // location only by ACCESS_COARSE_LOCATION.
        RxPermissions rxPermissions = new RxPermissions(this);
        storagePermitted = rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        cameraPermitted = rxPermissions.isGranted(Manifest.permission.CAMERA);
        audioPermitted = rxPermissions.isGranted(Manifest.permission.RECORD_AUDIO);
        locationPermitted = rxPermissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
        // 已开启 marks a granted permission; 去设置 marks one whose row tap leads to goToAppSettings.
        if (storagePermitted) {
            storageStatus.setText("已开启");
        } else {
            storageStatus.setText("去设置");
        }
        if (cameraPermitted) {
            cameraStatus.setText("已开启");
        } else {
            cameraStatus.setText("去设置");
        }
        if (audioPermitted) {
            audioStatus.setText("已开启");
        } else {
            audioStatus.setText("去设置");
        }
        if (locationPermitted) {
            locationStatus.setText("已开启");
        } else {
            locationStatus.setText("去设置");
        }
        super.onResume();
    }

    /**
     * Handles code 139 from the search switch dialog and turns the option on in SpUtils, the field
     * and the icon.
     */
    @RxSubscribe(code = 139, observeOnThread = EventThread.MAIN)
    public void search(String data) {
        SpUtils.put("KEY_SETTING_SEARCH", true);
        searchEnabled = true;
        searchSwitch.setImageResource(R.mipmap.kg_on);
    }

    /**
     * Handles code 135 from the recommendation dialog and turns recommendation off in SpUtils, the
     * field and the icon.
     */
    @RxSubscribe(code = 135, observeOnThread = EventThread.MAIN)
    public void tuiJian(String data) {
        SpUtils.put("KEY_SETTING_TUIJIAN", false);
        recommendEnabled = false;
        recommendSwitch.setImageResource(R.mipmap.kg_off);
    }

    @Override
    public void initData() {
        adSettingText.setText("广告设置");
        userInfoText.setText("个人信息保护指引");
        // Defaults when nothing is saved: recommendation on, the search-history option off,
        // traceless browsing off. The cast unboxes what SpUtils returns, so the stored value has
        // to be a Boolean.
        recommendEnabled = (boolean) SpUtils.get("KEY_SETTING_TUIJIAN", true);
        if (recommendEnabled) {
            recommendSwitch.setImageResource(R.mipmap.kg_on);
        } else {
            recommendSwitch.setImageResource(R.mipmap.kg_off);
        }
        searchEnabled = (boolean) SpUtils.get("KEY_SETTING_SEARCH",false);
        if (searchEnabled) {
            searchSwitch.setImageResource(R.mipmap.kg_on);
        } else {
            searchSwitch.setImageResource(R.mipmap.kg_off);
        }
        browseMode = (boolean) SpUtils.get("KEY_SETTING_BROWSE",false);
        if (browseMode) {
            browseSwitch.setImageResource(R.mipmap.kg_on);
        } else {
            browseSwitch.setImageResource(R.mipmap.kg_off);
        }
    }

    @Override
    public void initListener() {
        // The back arrow and the rows use bindClick, while the three switch images use
        // bindSwitchClick; all of them report to onClick above.
        ClickUtils.bindClick(titleBar.getLeftIv(), this);
        ClickUtils.bindClick(adSettingLayout, this);
        ClickUtils.bindSwitchClick(recommendSwitch, this);
        ClickUtils.bindClick(historyLayout, this);
        ClickUtils.bindClick(userInfoLayout, this);
        ClickUtils.bindSwitchClick(searchSwitch, this);
        ClickUtils.bindSwitchClick(browseSwitch, this);
        ClickUtils.bindClick(storageLayout, this);
        ClickUtils.bindClick(cameraLayout, this);
        ClickUtils.bindClick(videoLayout, this);
        ClickUtils.bindClick(locationLayout, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Pairs with unregister in onDestroy; the handlers for codes 135, 136, 138 and 139 can
        // only be reached while registered.
        RxBus.getDefault().register(this);
        titleBar = findViewById(R.id.public_title_fl);
        titleBar.setTitleTv("隐私");
        titleBar.initTitle();
        adSettingLayout = findViewById(R.id.activity_setting_ad);
        // Both adSettingLayout and userInfoLayout contain a child with id
        // item_activity_setting_left, so each text is looked up inside its own layout rather than
        // from the activity root.
        adSettingText = adSettingLayout.findViewById(R.id.item_activity_setting_left);
        recommendSwitch = findViewById(R.id.kg_iv);
        historyLayout = findViewById(R.id.history_rl);
        userInfoLayout = findViewById(R.id.activity_setting_user_info);
        userInfoText = userInfoLayout.findViewById(R.id.item_activity_setting_left);
        searchSwitch = findViewById(R.id.kg_iv3);
        browseSwitch = findViewById(R.id.kg_iv4);
        storageLayout = findViewById(R.id.sd_rl);
        storageStatus = findViewById(R.id.quanxian1_tv);
        cameraLayout = findViewById(R.id.camera_rl);
        cameraStatus = findViewById(R.id.quanxian2_tv);
        videoLayout = findViewById(R.id.video_rl);
        audioStatus = findViewById(R.id.quanxian3_tv);
        locationLayout = findViewById(R.id.location_rl);
        locationStatus = findViewById(R.id.quanxian4_tv);
    }

    @Override
    protected int getMenuLayoutId() {
        return 0;
    }

    /**
     * No presenter is created in this class, so these request callbacks are left empty.
     */
    @Override
    public void onStart(String TAG) {
    }

    @Override
    public void onFinish(String TAG) {
    }

    @Override
    public void onError(String TAG, String error, String msg) {
    }

    @Override
    public void onSuccess(String TAG, Object result) {
    }
}
