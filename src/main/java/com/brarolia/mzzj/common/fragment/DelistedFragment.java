package com.brarolia.mzzj.common.fragment;

/**
 * The signed-in merchant's posts taken down (已下架), as {@link ListedFragment} lists the listed
 * ones.
 */
public class DelistedFragment extends ListedFragment {
    @Override
    protected String status() {
        return "0";
    }
}
