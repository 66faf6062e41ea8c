/*
 * Gives the home tab its title and four rows; only search opens while signed out, and the other
 * three send a signed-out user to LoginActivity.
 */
package com.brarolia.mzzj.view.fragment;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.ui.activity.CollectPacketActivity;
import com.brarolia.mzzj.ui.activity.SearchActivity;
import com.brarolia.mzzj.ui.activity.SeeActivity;
import com.brarolia.mzzj.ui.activity.ShareActivity;

/**
 * The "首页" tab of MainActivity.
 */
public class HomeFragment extends TabFragment {
    @Override
    protected int getTitle() {
        return R.string.main_tab1;
    }

    @Override
    protected void addEntries() {
        addEntry("搜索", SearchActivity.class, false);
        addEntry("浏览记录", SeeActivity.class, true);
        addEntry("我的收藏", CollectPacketActivity.class, true);
        addEntry("我的转发记录", ShareActivity.class, true);
    }
}
