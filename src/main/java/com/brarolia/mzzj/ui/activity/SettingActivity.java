/*
 * Settings screen: it opens agreement, privacy, help, about and account-cancellation pages, clears
 * the cache, checks for updates and logs out. Confirmation dialogs and permission results come
 * back over RxBus to the @RxSubscribe methods. These are cleanCatch on code 24, loginOut on code 7
 * and writeExternalStorage on code 141. The activity registers with RxBus in initData and
 * unregisters in onDestroy. Logout and update checks run through LoginPresenter and UpdateChecker,
 * whose success arrives in onEvent and failure in onCheckFail. Both are matched by the action
 * string each presenter was built with. initData reads views looked up in initView, so it depends
 * on initView having run first.
 */
package com.brarolia.mzzj.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.bean.UserInfo;
import com.brarolia.mzzj.bean.VersionInfo;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.common.dialog.ActionSheetDialog;
import com.brarolia.mzzj.common.dialog.ConfirmDialog;
import com.brarolia.mzzj.common.dialog.UpdateDialog;
import com.brarolia.mzzj.listener.DialogClickListener;
import com.brarolia.mzzj.presenter.LoginPresenter;
import com.brarolia.mzzj.presenter.UpdateChecker;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.widget.PublicTitle;
import com.brarolia.mzzj.update.ApkUpdateUtils;
import com.brarolia.mzzj.util.ActivityUtils;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.DensityUtil;
import com.brarolia.mzzj.util.FileUtil;
import com.brarolia.mzzj.util.PermissionUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.util.SpUtils;
import com.brarolia.mzzj.util.ToastUtils;

public class SettingActivity extends BaseActivity2 {

    PublicTitle publicTitle;
    FrameLayout userFl;
    TextView userTv;
    FrameLayout privateFl;
    TextView privateTv;
    FrameLayout cacheFl;
    TextView cacheTv;
    TextView cacheSizeTv;
    FrameLayout helpFl;
    TextView helpTv;
    FrameLayout cancelAccountFl;
    TextView cancelAccountTv;
    FrameLayout updateFl;
    TextView updateTv;
    TextView versionTv;
    FrameLayout aboutFl;
    TextView aboutTv;
    TextView loginOutTv;

    LoginPresenter loginPresenter;
    /**
     * Action tag given to LoginPresenter. onEvent compares against it to recognise a finished
     * logout.
     */
    String loginOutAction = "loginOut";
    UserInfo userInfo;
    UpdateChecker updateChecker;
    /**
     * Action tag given to UpdateChecker. onEvent and onCheckFail use it to tell update results
     * from other requests.
     */
    String versionUpdateAction = "versionUpdate";
    /**
     * Kept from the last update check so the permission callback can still start the download
     * after the dialog closes.
     */
    VersionInfo versionInfo;
    private UpdateDialog updateDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected int getTitleMode() {
        return 0;
    }

    @Override
    public void onViewClick(View v, Object obj) {
        switch (v.getId()) {
            case R.id.public_title_left:
                finish();
                break;
            case R.id.activity_setting_login_out:
                // The last argument 7 is the same code loginOut subscribes to.
                ConfirmDialog dialog_ = new ConfirmDialog(this,
                        "退出账号",
                        "退出后不会删除任何历史数据，下次登录依然可以使用本账号。",
                        "退出", 7);
                dialog_.highlightConfirm();
                dialog_.show();

                break;
            case R.id.activity_setting_zhuxiao:
                ActivityUtils.startActivity(this, ZhuXiaoActivity.class, false);
                break;
            case R.id.activity_setting_private:
                Intent intent_ = new Intent(this, WebViewActivity2.class);
                intent_.putExtra("type", 2);
                startActivity(intent_);
                break;
            case R.id.activity_setting_cache:
                // The last argument 24 is the same code cleanCatch subscribes to.
                ConfirmDialog dialog = new ConfirmDialog(this,
                        "清除缓存",
                        "清除缓存后数据不可恢复，确定要清除缓存吗？",
                        "清除", 24);
                dialog.show();

                break;
            case R.id.activity_setting_user:
                Intent intent = new Intent(this, WebViewActivity2.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.activity_setting_update:
                // A new checker is built on each tap and replaces the previous one in the field.
                updateChecker = new UpdateChecker(versionUpdateAction, this);
                updateChecker.check();
                break;
            case R.id.activity_setting_about:
                Intent aboutIntent = new Intent(this, AboutActivity.class);
                startActivity(aboutIntent);
                break;
            case R.id.activity_setting_help:
                Intent helpIntent = new Intent(this, HelpActivity.class);
                helpIntent.putExtra("type", 1);
                startActivity(helpIntent);
                break;
        }
    }

    @RxSubscribe(code = 24, observeOnThread = EventThread.MAIN)
    public void cleanCatch(String code) {
        // After clearing, the size label is set to the empty-cache text rather than measured
        // again.
        FileUtil.clearCache(AMTApplication.getContext());
        cacheSizeTv.setText(R.string.setting_cache_null);
        showHint(R.string.setting_clear_cache_hint);
    }


    @Override
    public void onLoadFinish(String action) {
        // Loading is shown and hidden for every action, logout and update check alike.
        hideLoading();
    }

    @Override
    public void onLoadStart(String action) {
        showLoading(R.string.loading_hint, true);
    }

    @RxSubscribe(code = 7, observeOnThread = EventThread.MAIN)
    public void loginOut(String code) {
        // Started when the logout confirmation posts code 7. The result arrives in onEvent or
        // onCheckFail with loginOutAction.
        loginPresenter.request(true);
    }

    @Override
    public void onCheckFail(String action, String statecode, String Message) {
        // Callbacks that arrive while the activity is finishing are dropped so no toast or dialog
        // is shown on a closing screen.
        if (!isFinishing()) {
            // A failed update check is reported to the user as already being on the latest
            // version. Other failures show the message text that came with them.
            if (TextUtils.equals(versionUpdateAction, action))
                ToastUtils.show("已经是最新版本");
            else
                showMessage(Message);
        }

    }

    @Override
    protected void onDestroy() {
        // Paired with the register call in initData, so RxBus stops delivering the coded events
        // once the screen is destroyed.
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onEvent(String code, Object data) {
        if (!isFinishing()) {
            if (TextUtils.equals(loginOutAction, code)) {
                // Logout success resets the stored login, token, VIP and user-id values and the
                // in-memory user. It posts codes 23 and 30, opens LoginActivity and closes this
                // screen.
                SpUtils.put("KEY_IS_LOGIN", false);
                SpUtils.put("KEY_TOKEN", "");
                AMTApplication.setUserInfo(null);
                //是否是vip
                SpUtils.put("KEY_IS_VIP", 0);
                SpUtils.put("KEY_IS_DK", 0);
                //标记为退出登录
                SpUtils.put("KEY_IS_LOGIN", false);
                //保存用户ID
                SpUtils.put("KEY_LOGIN_USERID", "0");
                SpUtils.put("KEY_MAIN_USER_ID", "");
                AMTApplication.setLogin(false);
                RxBus.getDefault().post(23, "");
                RxBus.getDefault().post(30, "");
                ActivityUtils.startActivity(this, LoginActivity.class, true);
                finish();
            } else if (TextUtils.equals(versionUpdateAction, code)) {
                versionInfo = (VersionInfo) data;
                String version = DensityUtil.getVersionName(this);
                String newVersion = versionInfo.getNewversion();
                // A copy with the dots stripped is what gets stored, so "1.2.3" is saved as "123".
                // The comparison below still uses the dotted string.
                newVersion = newVersion == null ? null : newVersion.replaceAll("\\.", "");

                if (!TextUtils.isEmpty(newVersion)) {
                    SpUtils.put("KEY_SERVICE_VERSION", newVersion);

                    // The update dialog appears only when the installed version compares lower,
                    // the update type is not "0" and the download URL ends in ".apk". Every other
                    // outcome shows the latest-version toast.
                    if (DensityUtil.compareVersion(version, versionInfo.getNewversion()) < 0) {
                        if (versionInfo != null && !"0".equals(versionInfo.getUpdtype()) && versionInfo.getUpdurl().endsWith(".apk")) {
                            updateDialog = new UpdateDialog(this, versionInfo.getUpdtype(), versionInfo.getUpdinfo());
                            updateDialog.setOnViewClickListener(new DialogClickListener() {

                                @Override
                                public void onViewClick(View view, Object obj) {
                                    if (view.getId() == R.id.dialog_update_now) {
                                        // On Android 10 and later the APK is downloaded straight
                                        // away. Older versions first request storage write
                                        // permission with code 141, whose answer reaches
                                        // writeExternalStorage.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                            downloadApk(versionInfo);
                                            return;
                                        }
                                        PermissionUtils.request(SettingActivity.this, 141, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                    }

                                }
                            });
                            updateDialog.prepare();
                            updateDialog.show();
                        } else {
                            ToastUtils.show("已经是最新版本");
                        }
                    } else {
                        ToastUtils.show("已经是最新版本");
                    }
                } else {
                    ToastUtils.show("已经是最新版本");
                }

            }
        }
    }

    @Override
    public void initData() {

        publicTitle.setTitleTv(getString(R.string.admin_setting));
        publicTitle.initTitleStyle();

        helpTv.setText("帮助中心");
        cancelAccountTv.setText("账号注销");
        privateTv.setText("隐私政策");
        cacheTv.setText(R.string.setting_cache);
        userTv.setText("用户协议");

        updateTv.setText("当前版本");
        // The version label is filled from the stored KEY_VERSION value, with "" when none has
        // been saved.
        versionTv.setText(ActivityUtils.getString(R.string.about_version, (String) SpUtils.get("KEY_VERSION", "")));
        aboutTv.setText(R.string.setting_about);

        // If measuring the cache directory throws, the label falls back to the empty-cache text
        // instead of failing screen setup.
        try {
            cacheSizeTv.setText(FileUtil.getCacheSize(AMTApplication.getContext().getCacheDir()));
        } catch (Exception e) {
            cacheSizeTv.setText(R.string.setting_cache_null);
        }


        loginPresenter = new LoginPresenter(loginOutAction, this);
        // Registration lets the @RxSubscribe methods receive dialog and permission codes. It must
        // come after loginPresenter exists, since loginOut uses it.
        RxBus.getDefault().register(this);
    }

    @Override
    public void initListener() {
        ClickUtils.setOnClick(publicTitle.getLeftIv(), this);
        ClickUtils.setOnClick(loginOutTv, this);
        ClickUtils.setOnClick(cancelAccountFl, this);
        ClickUtils.setOnClick(privateFl, this);
        ClickUtils.setOnClick(cacheFl, this);
        ClickUtils.setOnClick(userFl, this);
        ClickUtils.setOnClick(updateFl, this);
        ClickUtils.setOnClick(aboutFl, this);
        ClickUtils.setOnClick(helpFl, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        userInfo = AMTApplication.getUserInfo();
        publicTitle = findViewById(R.id.public_title_fl);

        cancelAccountFl = findViewById(R.id.activity_setting_zhuxiao);
        // Every row shares the same child ids, so each label is looked up inside its own row
        // container rather than from the activity.
        cancelAccountTv = cancelAccountFl.findViewById(R.id.item_activity_setting_left);
        privateFl = findViewById(R.id.activity_setting_private);
        privateTv = privateFl.findViewById(R.id.item_activity_setting_left);
        cacheFl = findViewById(R.id.activity_setting_cache);
        cacheTv = cacheFl.findViewById(R.id.item_activity_setting_left);
        cacheSizeTv = cacheFl.findViewById(R.id.item_activity_setting_right);
        helpFl = findViewById(R.id.activity_setting_help);
        helpTv = helpFl.findViewById(R.id.item_activity_setting_left);
        userFl = findViewById(R.id.activity_setting_user);
        userTv = userFl.findViewById(R.id.item_activity_setting_left);
        updateFl = findViewById(R.id.activity_setting_update);
        updateTv = updateFl.findViewById(R.id.item_activity_setting_left);
        versionTv = updateFl.findViewById(R.id.item_activity_setting_right);

        aboutFl = findViewById(R.id.activity_setting_about);
        aboutTv = aboutFl.findViewById(R.id.item_activity_setting_left);
        loginOutTv = findViewById(R.id.activity_setting_login_out);
        ShapeUtils.setShape(loginOutTv, 1, R.color.color_e5e5e5, 4, 0);

    }

    /**
     * 申请权限返回
     *
     * @param code
     */
    @RxSubscribe(code = 141, observeOnThread = EventThread.MAIN)
    public void writeExternalStorage(String code) {
        // The permission result "1" means granted and starts the download with the version info
        // kept from the update check. Any other value opens the permission explanation dialog.
        if ("1".equals(code)) {
            //允许
            downloadApk(versionInfo);
        } else {
            String msg = getString(R.string.main_write_fail);
            showPermissionDialog(140, msg, getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2", true, 8);
        }

    }

    private void showExitLoginDialog() {
        String[] exts = getResources().getStringArray(R.array.exitlogin);
        ActionSheetDialog getPhotoDialog = new ActionSheetDialog(this, exts,
                0, 7);
        getPhotoDialog.show();
    }

    private void downloadApk(VersionInfo versionInfo) {
        // Downloads from the update URL that the update check required to end in ".apk".
        ApkUpdateUtils.download(this, versionInfo.getUpdurl());
    }

}
