package com.brarolia.mzzj.view.adapter;

import android.content.Context;

import com.brarolia.mzzj.bean.Trend;
import com.brarolia.mzzj.common.adapter.BaseTrendAdapter;
import com.brarolia.mzzj.listener.OnViewClickListener;

import java.util.List;

/**
 * The search results: posts of any merchant, each with its merchant, contact and share buttons
 * ({@link BaseTrendAdapter}).
 */
public class TrendListAdapter3 extends BaseTrendAdapter {
    public TrendListAdapter3(Context context, OnViewClickListener listener) {
        super(context, listener, true);
    }

    /** Shows the whole list; the paging flags are the screens' own. */
    public void setData(List<Trend> trends, boolean isLoadMore, boolean refreshing, boolean footerShown, boolean hasMore) {
        show(trends);
    }

    public void updateData(List<Trend> trends, boolean isLoadMore, boolean refreshing, boolean footerShown, boolean hasMore) {
        setData(trends, isLoadMore, refreshing, footerShown, hasMore);
    }
}
