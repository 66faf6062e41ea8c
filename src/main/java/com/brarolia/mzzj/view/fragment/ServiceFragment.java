/*
 * Gives the services tab its title and fifteen merchant rows: album import, posting and managing
 * posts, categories, the three quotas, prize orders and draw publishing and setup. Every row
 * passes true, so a signed-out tap on any of them opens LoginActivity instead of its screen.
 */
package com.brarolia.mzzj.view.fragment;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.ui.activity.DelTrendActivity;
import com.brarolia.mzzj.ui.activity.FenLeiManagerActivity;
import com.brarolia.mzzj.ui.activity.PrizeManagerShopActivity;
import com.brarolia.mzzj.ui.activity.PrizeCaoGaoActivity;
import com.brarolia.mzzj.ui.activity.PrizeJieSaoManagerActivity;
import com.brarolia.mzzj.ui.activity.PrizePeopleManagerActivity;
import com.brarolia.mzzj.ui.activity.PublishNumActivity;
import com.brarolia.mzzj.ui.activity.PublishPrizeNumActivity;
import com.brarolia.mzzj.ui.activity.RefreshNumActivity;
import com.brarolia.mzzj.ui.activity.ReleaseActivity;
import com.brarolia.mzzj.ui.activity.ReleasePrizeActivity;
import com.brarolia.mzzj.ui.activity.ShopManagerContainerActivity;
import com.brarolia.mzzj.ui.activity.UpDownTrendActivity;
import com.brarolia.mzzj.ui.activity.WSCopyActivity;
import com.brarolia.mzzj.ui.activity.WSXCCopyActivity;

/**
 * The "服务" tab of MainActivity.
 */
public class ServiceFragment extends TabFragment {
    @Override
    protected int getTitle() {
        return R.string.main_tab2;
    }

    @Override
    protected void addEntries() {
        // Rows appear top to bottom in the order of these calls.
        addEntry("微商相册搬家", WSCopyActivity.class, true);
        addEntry("打开微商相册链接", WSXCCopyActivity.class, true);
        addEntry("发布动态", ReleaseActivity.class, true);
        addEntry("我的动态", UpDownTrendActivity.class, true);
        addEntry("批量删除动态", DelTrendActivity.class, true);
        addEntry("分类管理", FenLeiManagerActivity.class, true);
        // The three quota rows sit together: posts, refreshes and draw publishing.
        addEntry("动态发布额度", PublishNumActivity.class, true);
        addEntry("刷新额度", RefreshNumActivity.class, true);
        addEntry("抽奖发布额度", PublishPrizeNumActivity.class, true);
        // Its status tabs use the merchant endpoint, because PrizeListFragment switches to the
        // winner's orders only inside PrizeManagerUserActivity.
        addEntry("奖品管理", PrizeManagerShopActivity.class, true);
        addEntry("店铺和抽奖管理", ShopManagerContainerActivity.class, true);
        addEntry("发布抽奖", ReleasePrizeActivity.class, true);
        addEntry("抽奖草稿箱", PrizeCaoGaoActivity.class, true);
        addEntry("抽奖介绍管理", PrizeJieSaoManagerActivity.class, true);
        addEntry("发起人管理", PrizePeopleManagerActivity.class, true);
    }
}
