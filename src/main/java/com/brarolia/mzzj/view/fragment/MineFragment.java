/*
 * Fills the mine tab with account, settings and shop rows and handles the share-the-app choice.
 * The bus subscription is tied to the view's lifetime: initView registers and onDestroyView
 * unregisters, so a recreated view registers again. shareApp loads the configured share picture,
 * then either hands it to the WeChat share helper or writes it to the gallery through MediaStore,
 * reporting the result with a toast.
 */
package com.brarolia.mzzj.view.fragment;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.activity.AccountSecureActivity;
import com.brarolia.mzzj.ui.activity.AccountSettingActivity;
import com.brarolia.mzzj.ui.activity.ApplyGoodsActivity;
import com.brarolia.mzzj.ui.activity.ChangeAccountActivity;
import com.brarolia.mzzj.ui.activity.ChooseZhuTiActivity;
import com.brarolia.mzzj.ui.activity.ChooseZiZhiActivity;
import com.brarolia.mzzj.ui.activity.EditUserInfoActivity;
import com.brarolia.mzzj.ui.activity.EditUserInfoTagActivity;
import com.brarolia.mzzj.ui.activity.EditUserInfoUserActivity;
import com.brarolia.mzzj.ui.activity.PrivateActivity;
import com.brarolia.mzzj.ui.activity.PushSettingActivity;
import com.brarolia.mzzj.ui.activity.SettingActivity;
import com.brarolia.mzzj.ui.activity.ShareAppActivity;
import com.brarolia.mzzj.ui.activity.ShopManagerActivity;
import com.brarolia.mzzj.ui.activity.ShopSettingActivity;
import com.brarolia.mzzj.util.FileUtils;
import com.brarolia.mzzj.util.ImageLoader;
import com.brarolia.mzzj.util.ShareCallbackHelper;
import com.brarolia.mzzj.util.ToastUtils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The "我的" tab of MainActivity. While its view exists it receives the share-the-app sheet's
 * choice (RxBus 290).
 */
public class MineFragment extends TabFragment {
    @Override
    protected int getTitle() {
        return R.string.main_tab4;
    }

    @Override
    protected void addEntries() {
        // The flag decides whether a signed-out tap opens LoginActivity instead; six rows pass
        // false (settings, privacy, push, account switch, app sharing and the settling-in
        // application) and open without sign-in.
        addEntry("设置", SettingActivity.class, false);
        addEntry("账号设置", AccountSettingActivity.class, true);
        addEntry("账号与安全", AccountSecureActivity.class, true);
        addEntry("隐私", PrivateActivity.class, false);
        addEntry("推送通知设置", PushSettingActivity.class, false);
        addEntry("切换账号", ChangeAccountActivity.class, false);
        addEntry("分享App", ShareAppActivity.class, false);
        addEntry("编辑资料", EditUserInfoActivity.class, true);
        addEntry("个人资料", EditUserInfoUserActivity.class, true);
        addEntry("资料状态", EditUserInfoTagActivity.class, true);
        addEntry("店铺管理", ShopManagerActivity.class, true);
        addEntry("店铺设置", ShopSettingActivity.class, true);
        addEntry("实名认证", ChooseZhuTiActivity.class, true);
        addEntry("品牌资质", ChooseZiZhiActivity.class, true);
        addEntry("申请入驻", ApplyGoodsActivity.class, false);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Registered after super.initView so the rows exist before any event can arrive.
        RxBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration from initView, keeping one registration for each view.
        RxBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * ShareAppActivity's buttons: 1 sends the app's share picture to WeChat, 2 saves it to the
     * gallery (Pictures/mzzj).
     */
    @RxSubscribe(code = 290, observeOnThread = EventThread.MAIN)
    public void shareApp(int target) {
        // The picture is fetched anew for each choice from the app config's image URL; the
        // callback receives an Object, hence the Bitmap casts.
        ImageLoader.getInstance().loadBitmap(AMTApplication.getAppConfig().getImg_url(), bitmap -> {
            // Only 1 shares; any other target value, such as 2, falls through to saving.
            if (target == 1) {
                new ShareCallbackHelper(null, AMTApplication.getContext())
                        .shareImageToSession((Bitmap) bitmap);
                return;
            }
            ContentResolver resolver = AMTApplication.getContext().getContentResolver();
            ContentValues values = FileUtils.createImageValues(AMTApplication.getContext());
            // Creates the gallery entry from the values FileUtils prepares; the bitmap is written
            // into it next.
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // try-with-resources closes the stream before the entry is updated.
            try (OutputStream out = resolver.openOutputStream(uri)) {
                ((Bitmap) bitmap).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                // A failed write toasts and returns before the pending flag is cleared.
                ToastUtils.show("保存失败");
                return;
            }
            // The same values object is cleared so the update sends only IS_PENDING and not the
            // insert's columns again.
            values.clear();
            // Setting IS_PENDING to 0 marks the entry finished, so other apps can see the image.
            values.put(MediaStore.Images.Media.IS_PENDING, 0);
            resolver.update(uri, values, null, null);
            ToastUtils.show("保存成功");
        });
    }
}
