/*
 * Shows a single on/off switch for ads and keeps its state in shared preferences under
 * KEY_AD_SETTING_OPEN. initData reads the stored value, defaulting to on. onClick flips the field,
 * the icon and the stored value together so all three stay in step.
 */
package com.brarolia.mzzj.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.common.base.BaseActivity;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.SpUtils;
import com.brarolia.mzzj.ui.widget.PublicTitle;

public class AdSettingActivity extends BaseActivity {
    PublicTitle title;
    ImageView switchIcon;
    boolean switchOn = true;

    @Override
    public void onClick(View v, Object bundle) {
        int i = v.getId();
        if (i == R.id.public_title_left) {
            finish();
        } else if (i == R.id.kg_iv) {
            // Each tap inverts switchOn and writes the new value immediately, so leaving the
            // screen needs no separate save.
            if (switchOn) {
                switchOn = false;
                switchIcon.setImageResource(R.mipmap.kg_off);
                SpUtils.put("KEY_AD_SETTING_OPEN", false);
            } else {
                switchOn = true;
                switchIcon.setImageResource(R.mipmap.kg_on);
                SpUtils.put("KEY_AD_SETTING_OPEN", true);
            }
        }
    }

    @Override
    public void initData() {
        // With nothing stored, the default true applies and the switch starts on. This read also
        // replaces the field's initial value.
        switchOn = (boolean) SpUtils.get("KEY_AD_SETTING_OPEN", true);
        if (switchOn)
            switchIcon.setImageResource(R.mipmap.kg_on);
        else
            switchIcon.setImageResource(R.mipmap.kg_off);
    }

    @Override
    public void bindListeners() {
        ClickUtils.setClick(title.getLeftIv(), this);
        ClickUtils.setClickWithEffect(switchIcon, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        title = findViewById(R.id.public_title_fl);
        title.setTitleTv("广告设置");
        switchIcon = findViewById(R.id.kg_iv);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ad_setting;
    }

    @Override
    protected int getTitleMode() {
        return 0;
    }
}
