package com.brarolia.mzzj.ui.widget;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll listener of a list that loads page by page: scrolling down onto the last row calls
 * {@link #onLoadMore()}, while the listener is enabled.
 */
public abstract class LoadMoreListener extends RecyclerView.OnScrollListener {
    private boolean enabled;
    private boolean atEnd;

    public LoadMoreListener(boolean enabled) {
        this.enabled = enabled;
    }

    public abstract void onLoadMore();

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (!enabled || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) return;
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        boolean last = manager.findLastVisibleItemPosition() == manager.getItemCount() - 1;
        if (last && !atEnd && dy > 0) onLoadMore();
        atEnd = last;
    }
}
