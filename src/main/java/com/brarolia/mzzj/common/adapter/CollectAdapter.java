package com.brarolia.mzzj.common.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.brarolia.mzzj.bean.Trend;
import com.brarolia.mzzj.listener.OnViewClickListener;

import java.util.List;

/**
 * The user's own post lists (favourites, browsed, shared): posts with their merchant, contact and
 * share buttons ({@link BaseTrendAdapter}). Outside the favourites a post that was shared shows
 * its share time.
 */
public class CollectAdapter extends BaseTrendAdapter {
    private final boolean isCollect;

    public CollectAdapter(Context context, boolean isCollect, OnViewClickListener listener) {
        super(context, listener, true);
        this.isCollect = isCollect;
    }

    /** Shows the whole list; the paging flags are the screens' own. */
    public void setData(List<Trend> trends, boolean isLoadMore, boolean refreshing, boolean footerShown, boolean hasMore) {
        show(trends);
    }

    @Override
    protected String timeOf(Trend trend) {
        return isCollect || TextUtils.isEmpty(trend.getShare_time()) ? trend.getRefresh_time() : trend.getShare_time();
    }
}
