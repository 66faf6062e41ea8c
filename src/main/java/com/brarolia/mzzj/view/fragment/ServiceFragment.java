package com.brarolia.mzzj.view.fragment;

import com.brarolia.mzzj.R;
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
        addEntry("微商相册搬家", WSCopyActivity.class, true);
        addEntry("打开微商相册链接", WSXCCopyActivity.class, true);
    }
}
