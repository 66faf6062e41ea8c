/*
 * Shows whether the system allows notifications for this app and sends the user to system settings
 * to change that. Each onResume reads NotificationManagerCompat again and sets the switch label,
 * the hint and their colours, so coming back from settings refreshes the state. Tapping the switch
 * first tries the app notification settings screen, and if starting it throws, opens the app
 * details screen instead.
 */
package com.brarolia.mzzj.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.common.base.BaseActivity;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.ui.widget.PublicTitle;

/**
 * 推送通知设置
 */
public class PushSettingActivity extends BaseActivity {

    PublicTitle publicTitle;

    TextView switchTv;
    TextView hintTv;

    @Override
    public void initListener() {
        ClickUtils.setOnClick(publicTitle.getLeftIv(), this);
        ClickUtils.setOnClickDirect(switchTv, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_push_setting;
    }

    @Override
    protected int getExtraLayoutId() {
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        publicTitle = findViewById(R.id.public_title_fl);
        publicTitle.setTitleTv("推送通知设置");
        // This view is a TextView even though its id suggests an image. Its text and colour act as
        // the on/off indicator.
        switchTv = findViewById(R.id.kg_iv);
        hintTv = findViewById(R.id.hint);
    }

    @Override
    public void onViewClick(View view, Object obj) {
        int id = view.getId();
        if (id == R.id.public_title_left) {
            finish();
        } else if (id == R.id.kg_iv) {
            try {
                Intent intent = new Intent();

                // The package name and uid are supplied both under the platform extra keys and
                // under the plain keys app_package and app_uid.
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                intent.putExtra("android.intent.extra.CHANNEL_ID", getApplicationInfo().uid);
                intent.putExtra("app_package", getPackageName());
                intent.putExtra("app_uid", getApplicationInfo().uid);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Intent detailsIntent = new Intent();
                detailsIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                // Builds a package URI for this app, so the details screen opens on this app's own
                // page.
                detailsIntent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(detailsIntent);
            }
        }
    }

    @Override
    public void initData() {

    }

    private boolean isNotificationEnabled() {
        // This returns false when the user has turned off notifications for the whole app.
        return NotificationManagerCompat.from(this).areNotificationsEnabled();
    }

    @Override
    protected void onResume() {
        // This runs on every resume, not only once, so a change made in system settings shows up
        // as soon as the user returns.
        if (!isNotificationEnabled()) {
            switchTv.setText("去开启");
            hintTv.setText("你可能错过重要通知，点击开启消息通知");
            switchTv.setTextColor(getResources().getColor(R.color.color_3662ec));
            hintTv.setTextColor(getResources().getColor(R.color.color_f25a5a));
        } else {
            switchTv.setText("已开启");
            hintTv.setText("有重要资讯和互动消息时通知我");
            switchTv.setTextColor(getResources().getColor(R.color.color_9b9b9b));
            hintTv.setTextColor(getResources().getColor(R.color.color_9b9b9b));
        }
        // The views are updated before the superclass resume runs.
        super.onResume();
    }
}
