package com.brarolia.mzzj.view.fragment;

import com.brarolia.mzzj.R;

/**
 * The "发现" tab of MainActivity.
 */
public class FindFragment extends TabFragment {
    @Override
    protected int getTitle() {
        return R.string.main_tab3;
    }
}
