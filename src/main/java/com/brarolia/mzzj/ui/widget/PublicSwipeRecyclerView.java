package com.brarolia.mzzj.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.listener.OnViewClickListener;
import com.brarolia.mzzj.ui.widget.refresh.header.MzzjRefreshHeader;
import com.brarolia.mzzj.util.ClickUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * A paged list: a vertical RecyclerView inside a SmartRefreshLayout (the app's header and
 * footer; pull to refresh, load more), and an empty view (R.id.public_empty_view, a text with an
 * optional drawable above) shown in its place when there is nothing to list.
 */
public class PublicSwipeRecyclerView extends FrameLayout {
    private final SmartRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    private final TextView emptyView;

    public PublicSwipeRecyclerView(Context context) {
        this(context, null);
    }

    public PublicSwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_public_swipe_recyclerview, this, true);
        refreshLayout = findViewById(R.id.public_swipe_refresh);
        recyclerView = findViewById(R.id.public_swipe_rv);
        emptyView = findViewById(R.id.public_empty_view);
        refreshLayout.setRefreshHeader(new MzzjRefreshHeader(context));
        refreshLayout.setRefreshFooter(new MzzjRefreshFooter(context));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    public SmartRefreshLayout getSmartRefreshLayout() {
        return refreshLayout;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshLayout.setOnRefreshListener(listener);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        refreshLayout.setOnLoadMoreListener(listener);
    }

    public void setRecyclerViewAdapter(RecyclerView.Adapter<?> adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setRefreshLayoutVisibility(int visibility) {
        refreshLayout.setVisibility(visibility);
    }

    /** Shows the empty view with the text and a drawable above it (0 for none). */
    public void setEmptyView(int drawableRes, String text) {
        emptyView.setText(text);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
        emptyView.setVisibility(VISIBLE);
    }

    public void showEmptyView(int drawableRes, String text) {
        setEmptyView(drawableRes, text);
    }

    /** Taps on the empty view reach the listener as R.id.public_empty_view. */
    public void setEmptyViewOnClick(OnViewClickListener listener) {
        ClickUtils.setOnClick(emptyView, listener);
    }

    public void setEmptyViewVisibility(int visibility) {
        emptyView.setVisibility(visibility);
    }

    /** Shows the refresh header's spinner, or takes it down. */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            if (!refreshLayout.isRefreshing()) refreshLayout.autoRefreshAnimationOnly();
        } else {
            stopRefresh();
        }
    }

    public void stopRefresh() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }
}
