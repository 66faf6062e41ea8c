/*
 * Gives the discover tab its title, four record rows that all need sign-in, and the draw list
 * below them.
 */
package com.brarolia.mzzj.view.fragment;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.ui.activity.AddressActivity;
import com.brarolia.mzzj.ui.activity.HitPrizeAllActivity;
import com.brarolia.mzzj.ui.activity.JoinPrizeAllActivity;
import com.brarolia.mzzj.ui.activity.PrizeManagerUserActivity;

/**
 * The "发现" tab of MainActivity: the prize draw records' entries, then the running draws.
 */
public class FindFragment extends TabFragment {
    @Override
    protected int getTitle() {
        return R.string.main_tab3;
    }

    @Override
    protected void addEntries() {
        addEntry("参与记录", JoinPrizeAllActivity.class, true);
        addEntry("中奖记录", HitPrizeAllActivity.class, true);
        addEntry("收货地址", AddressActivity.class, true);
        addEntry("我的奖品", PrizeManagerUserActivity.class, true);
        // Added last, so it sits below the rows; its parent is this tab and not
        // LotteryManageFragment, so it requests draws without a user_id filter.
        addList(new PrizeDrawListFragment());
    }
}
