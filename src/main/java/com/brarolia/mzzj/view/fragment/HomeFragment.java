package com.brarolia.mzzj.view.fragment;

import com.brarolia.mzzj.R;

/**
 * The "首页" tab of MainActivity.
 */
public class HomeFragment extends TabFragment {
    @Override
    protected int getTitle() {
        return R.string.main_tab1;
    }
}
