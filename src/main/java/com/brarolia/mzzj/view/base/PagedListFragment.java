package com.brarolia.mzzj.view.base;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.mzzj.ui.widget.MzzjRefreshFooter;
import com.brarolia.mzzj.ui.widget.refresh.header.MzzjRefreshHeader;
import com.brarolia.mzzj.util.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the tab pages that list rows ten a page, with pull to refresh and load more, and an
 * empty view when there are none. The page binds its views with {@link #initList}, sends the
 * request of a page ("page", "limit" and its own keys) in {@link #request} and shows the rows
 * loaded so far in {@link #show}.
 */
public abstract class PagedListFragment<T> extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    protected static final int LIMIT = 10;
    private SmartRefreshLayout refreshLayout;
    private View emptyView;
    private final List<T> rows = new ArrayList<>();
    protected int page = 1;
    private int lastPage = 1;

    /** The refresh layout, the list with its adapter, the empty view and its text. */
    protected void initList(View view, int refreshId, int listId, int emptyId, int emptyTextId, int emptyText,
                            RecyclerView.Adapter<?> adapter) {
        refreshLayout = view.findViewById(refreshId);
        emptyView = view.findViewById(emptyId);
        ((TextView) view.findViewById(emptyTextId)).setText(emptyText);
        RecyclerView list = view.findViewById(listId);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        refreshLayout.setRefreshHeader(new MzzjRefreshHeader(getContext()));
        refreshLayout.setRefreshFooter(new MzzjRefreshFooter(getContext()));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }

    protected void load(int page) {
        lastPage = this.page;
        this.page = page;
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(LIMIT));
        request(params);
    }

    /** Sends the request of a page with these parameters and the page's own. */
    protected abstract void request(Map<String, String> params);

    /** Shows the rows loaded so far; hasMore when the last page was full. */
    protected abstract void show(List<T> rows, boolean hasMore);

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        load(1);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        load(page + 1);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onRequestSuccess(String tag, Object data) {
        List<T> list = (List<T>) data;
        if (page == 1) rows.clear();
        rows.addAll(list);
        show(rows, list.size() >= LIMIT);
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        refreshLayout.setEnableLoadMore(list.size() >= LIMIT);
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRequestError(String tag, String code, String msg) {
        page = lastPage;
        refreshLayout.finishRefresh(false);
        refreshLayout.finishLoadMore(false);
        ToastUtils.show(msg);
    }
}
