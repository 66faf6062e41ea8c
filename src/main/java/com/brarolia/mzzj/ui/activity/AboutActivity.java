/*
 * Shows the about screen: a title bar, five rows that each open WebViewActivity2 with a different
 * "type" extra, and a version line. initView looks up the views and fills in the version text.
 * initData sets the title and row labels, and bindListeners sends clicks on the back icon and the
 * five rows to onClick. initData and bindListeners read the fields that initView assigns, so they
 * rely on it having run first.
 */
package com.brarolia.mzzj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.common.base.BaseActivity;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.SpUtils;
import com.brarolia.mzzj.ui.widget.PublicTitle;

public class AboutActivity extends BaseActivity {
    PublicTitle title;
    FrameLayout aboutContainer;
    TextView aboutLabel;

    FrameLayout agreementContainer;
    TextView agreementLabel;

    FrameLayout privacyContainer;
    TextView privacyLabel;

    FrameLayout permissionContainer;
    TextView permissionLabel;

    FrameLayout sdkContainer;
    TextView sdkLabel;

    TextView versionLabel;

    @Override
    public void onClick(View v, Object bundle) {
        // Dispatches on the clicked view's id. The row ids are the same ids the containers were
        // found by in initView, so each row maps to one type value (3, 1, 2, 6 or 7), and any
        // other id does nothing.
        int i = v.getId();
        if (i == R.id.public_title_left) {
            finish();
        } else if (i == R.id.activity_setting_about) { // 关于我们
            Intent intent = new Intent(this, WebViewActivity2.class);
            intent.putExtra("type", 3);
            startActivity(intent);
        } else if (i == R.id.activity_setting_user) { // 用户协议
            Intent intent = new Intent(this, WebViewActivity2.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        } else if (i == R.id.activity_setting_private) {// 隐私政策
            Intent intent = new Intent(this, WebViewActivity2.class);
            intent.putExtra("type", 2);
            startActivity(intent);
        } else if (i == R.id.activity_setting_app) {// 应用权限
            Intent intent = new Intent(this, WebViewActivity2.class);
            intent.putExtra("type", 6);
            startActivity(intent);
        } else if (i == R.id.activity_setting_third) {// 第三方SDK
            Intent intent = new Intent(this, WebViewActivity2.class);
            intent.putExtra("type", 7);
            startActivity(intent);
        }
    }

    @Override
    public void initData() {
        title.setTitleTv(getString(R.string.setting_about));
        title.applyStyle();

        // The about row reuses the title's string resource, so both read alike; the other four
        // labels are fixed literals.
        aboutLabel.setText(getString(R.string.setting_about));
        agreementLabel.setText("用户协议");
        privacyLabel.setText("隐私政策");
        permissionLabel.setText("应用权限说明");
        sdkLabel.setText("第三方SDK目录");
    }

    @Override
    public void bindListeners() {
        ClickUtils.setClick(title.getLeftIv(), this);
        ClickUtils.setClick(aboutContainer, this);
        ClickUtils.setClick(agreementContainer, this);
        ClickUtils.setClick(privacyContainer, this);
        ClickUtils.setClick(permissionContainer, this);
        ClickUtils.setClick(sdkContainer, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        title = findViewById(R.id.public_title_fl);

        // Every row holds a child with the shared id item_activity_setting_left, so each label is
        // looked up inside its own container; a lookup on the whole activity would return the same
        // first match for every row.
        aboutContainer = findViewById(R.id.activity_setting_about);
        aboutLabel = aboutContainer.findViewById(R.id.item_activity_setting_left);

        agreementContainer = findViewById(R.id.activity_setting_user);
        agreementLabel = agreementContainer.findViewById(R.id.item_activity_setting_left);

        privacyContainer = findViewById(R.id.activity_setting_private);
        privacyLabel = privacyContainer.findViewById(R.id.item_activity_setting_left);

        permissionContainer = findViewById(R.id.activity_setting_app);
        permissionLabel = permissionContainer.findViewById(R.id.item_activity_setting_left);

        sdkContainer = findViewById(R.id.activity_setting_third);
        sdkLabel = sdkContainer.findViewById(R.id.item_activity_setting_left);

        versionLabel = findViewById(R.id.version_tv);
        // The version comes from shared preferences under KEY_VERSION. If it was never stored, the
        // empty default leaves only the app name followed by its two spaces.
        versionLabel.setText("美妆之家  " + (String) SpUtils.get("KEY_VERSION", ""));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected int getTitleMode() {
        return 0;
    }
}
