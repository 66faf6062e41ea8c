package com.brarolia.mzzj.common.adapter;

import android.view.View;

import com.brarolia.mzzj.base.pager.ViewListPagerAdapter;

import java.util.List;

/**
 * The pages of the full-screen picture viewer: one given view per picture. The page first shown
 * is the screen's to set.
 */
public class ImagePagerAdapter extends ViewListPagerAdapter {

    public ImagePagerAdapter(List<View> views, int startPosition) {
        super(views);
    }
}
