/*
 * Lists the merchant's draw-related screens as TabFragment entries, in the order they are added,
 * and places the list of published draws after them. Each call names the label and the activity
 * class to open; every entry passes true as the third argument.
 */
package com.brarolia.mzzj.component.fragment;

import com.brarolia.mzzj.ui.activity.AddPrizeGoodActivity;
import com.brarolia.mzzj.ui.activity.AddPrizeGoodAutoActivity;
import com.brarolia.mzzj.ui.activity.PrizeCaoGaoActivity;
import com.brarolia.mzzj.ui.activity.PrizeFangShiActivity;
import com.brarolia.mzzj.ui.activity.PrizeJieSaoManagerActivity;
import com.brarolia.mzzj.ui.activity.PrizeManagerShopActivity;
import com.brarolia.mzzj.ui.activity.PrizePeopleManagerActivity;
import com.brarolia.mzzj.ui.activity.PublishPrizeNumActivity;
import com.brarolia.mzzj.ui.activity.ReleasePrizeActivity;
import com.brarolia.mzzj.view.fragment.PrizeDrawListFragment;
import com.brarolia.mzzj.view.fragment.TabFragment;

/**
 * ShopManagerContainerActivity's "抽奖管理" page: the entries to the merchant's prize draw
 * screens (the container's header carries the page's title), then the merchant's published draws.
 */
public class LotteryManageFragment extends TabFragment {
    @Override
    protected void addEntries() {
        // Entries appear in the order of these calls, so moving a line moves its entry on the
        // page.
        addEntry("发布抽奖", ReleasePrizeActivity.class, true);
        addEntry("抽奖草稿箱", PrizeCaoGaoActivity.class, true);
        addEntry("奖品管理", PrizeManagerShopActivity.class, true);
        addEntry("抽奖介绍管理", PrizeJieSaoManagerActivity.class, true);
        addEntry("发起人管理", PrizePeopleManagerActivity.class, true);
        addEntry("领奖方式设置", PrizeFangShiActivity.class, true);
        addEntry("添加奖品", AddPrizeGoodActivity.class, true);
        addEntry("从动态导入奖品", AddPrizeGoodAutoActivity.class, true);
        addEntry("抽奖发布额度", PublishPrizeNumActivity.class, true);
        // Added after all the entries, so the draw list comes below them. A new
        // PrizeDrawListFragment is created each time addEntries runs.
        addList(new PrizeDrawListFragment());
    }
}
