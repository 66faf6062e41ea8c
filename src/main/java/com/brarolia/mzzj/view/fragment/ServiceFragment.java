package com.brarolia.mzzj.view.fragment;

import com.brarolia.mzzj.R;

/**
 * The "服务" tab of MainActivity.
 */
public class ServiceFragment extends TabFragment {
    @Override
    protected int getTitle() {
        return R.string.main_tab2;
    }
}
