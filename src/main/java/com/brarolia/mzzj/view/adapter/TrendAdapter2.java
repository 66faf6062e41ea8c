package com.brarolia.mzzj.view.adapter;

import android.content.Context;

import com.brarolia.mzzj.bean.Trend;
import com.brarolia.mzzj.listener.OnViewClickListener;

/**
 * The merchant's posts to put into a category ({@link TrendAdapter}): a post already in it
 * (is_add 1) shows "已添加" and has no check box.
 */
public class TrendAdapter2 extends TrendAdapter {
    public TrendAdapter2(Context context, OnViewClickListener listener) {
        super(context, listener);
    }

    @Override
    protected boolean isAdded(Trend trend) {
        return trend.getIs_add() == 1;
    }
}
