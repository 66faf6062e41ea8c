package com.brarolia.mzzj.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.Trend;
import com.brarolia.mzzj.common.adapter.BaseTrendAdapter;
import com.brarolia.mzzj.listener.OnViewClickListener;
import com.brarolia.mzzj.util.ClickUtils;

import java.util.List;

/**
 * A merchant's page list: a header row with the search box (R.id.search_ll), the picture search
 * icons (search_pic_iv, search_pic_hint_iv) and the share button (share_tv), whose taps reach
 * the listener with no data; then the merchant's posts without the merchant part
 * ({@link BaseTrendAdapter}; trend_iv passes the post's index in the list).
 */
public class TrendListAdapter2 extends BaseTrendAdapter {
    private static final int HEADER = 1;

    public TrendListAdapter2(Context context, OnViewClickListener listener) {
        super(context, listener, false);
    }

    /** Shows the whole list; the paging flags are the screen's own. */
    public void setData(List<Trend> trends, boolean isLoadMore, boolean refreshing, boolean footerShown, boolean hasMore) {
        show(trends);
    }

    @Override
    protected int headerCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? HEADER : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType != HEADER) return super.onCreateViewHolder(parent, viewType);
        View header = LayoutInflater.from(context).inflate(R.layout.item_user_trend_header, parent, false);
        for (int id : new int[]{R.id.search_ll, R.id.search_pic_iv, R.id.search_pic_hint_iv, R.id.share_tv}) {
            ClickUtils.setOnClick(header.findViewById(id), listener);
        }
        return new RecyclerView.ViewHolder(header) {
        };
    }
}
