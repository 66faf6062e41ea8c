/*
 * Lists the merchant's shop screens as TabFragment entries, each a label and the activity class it
 * opens. They appear in the order they are added, every one with true as the third argument;
 * unlike the lottery page, this one adds no list below.
 */
package com.brarolia.mzzj.component.fragment;

import com.brarolia.mzzj.ui.activity.DelTrendActivity;
import com.brarolia.mzzj.ui.activity.FenLeiManagerActivity;
import com.brarolia.mzzj.ui.activity.PublishNumActivity;
import com.brarolia.mzzj.ui.activity.RefreshNumActivity;
import com.brarolia.mzzj.ui.activity.ReleaseActivity;
import com.brarolia.mzzj.ui.activity.ShopManagerActivity;
import com.brarolia.mzzj.ui.activity.ShopSettingActivity;
import com.brarolia.mzzj.ui.activity.UpDownTrendActivity;
import com.brarolia.mzzj.view.fragment.TabFragment;

/**
 * ShopManagerContainerActivity's "店铺管理" page: the entries to the merchant's shop screens
 * (the container's header carries the page's title).
 */
public class ShopManageFragment extends TabFragment {
    @Override
    protected void addEntries() {
        // Reordering these calls reorders the entries.
        addEntry("店铺管理", ShopManagerActivity.class, true);
        addEntry("店铺设置", ShopSettingActivity.class, true);
        addEntry("我的动态", UpDownTrendActivity.class, true);
        addEntry("发布动态", ReleaseActivity.class, true);
        addEntry("分类管理", FenLeiManagerActivity.class, true);
        addEntry("批量删除动态", DelTrendActivity.class, true);
        addEntry("刷新额度", RefreshNumActivity.class, true);
        addEntry("动态发布额度", PublishNumActivity.class, true);
    }
}
