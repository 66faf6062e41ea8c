package com.brarolia.mzzj.view.fragment;

import com.brarolia.mzzj.R;

/**
 * The "我的" tab of MainActivity.
 */
public class MineFragment extends TabFragment {
    @Override
    protected int getTitle() {
        return R.string.main_tab4;
    }
}
