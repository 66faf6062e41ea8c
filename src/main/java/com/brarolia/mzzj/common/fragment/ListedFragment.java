package com.brarolia.mzzj.common.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.Trend;
import com.brarolia.mzzj.presenter.UserTrendPresenter;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.activity.MyPictureDetailActivity;
import com.brarolia.mzzj.ui.widget.MzzjRefreshFooter;
import com.brarolia.mzzj.ui.widget.refresh.header.MzzjRefreshHeader;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.view.adapter.TrendAdapter;
import com.brarolia.mzzj.view.base.BaseFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The signed-in merchant's listed posts (已上架), pinned first, ten a page with pull to refresh
 * and load more. A row opens the post's management screen (MyPictureDetailActivity); the list
 * loads again whenever a post changes (RxBus 30).
 */
public class ListedFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    private static final int LIMIT = 10;
    private final String listTag = "UserTrendListPresenter";
    private SmartRefreshLayout refreshLayout;
    private View emptyView;
    private TrendAdapter adapter;
    private UserTrendPresenter presenter;
    private final List<Trend> trends = new ArrayList<>();
    private int page = 1;

    /** The posts' status this page lists: 1 listed. */
    protected String status() {
        return "1";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_trend_list;
    }

    @Override
    public void initView(View view) {
        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        emptyView = view.findViewById(R.id.nestedscrollview_empty);
        ((TextView) view.findViewById(R.id.public_empty_view)).setText(R.string.no_trend);
        RecyclerView list = view.findViewById(R.id.trend_rv);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TrendAdapter(getContext(), this, false);
        list.setAdapter(adapter);
        refreshLayout.setRefreshHeader(new MzzjRefreshHeader(getContext()));
        refreshLayout.setRefreshFooter(new MzzjRefreshFooter(getContext()));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }

    @Override
    public void initData() {
        RxBus.getDefault().register(this);
        presenter = new UserTrendPresenter(listTag, this);
        load(1);
    }

    private void load(int page) {
        this.page = page;
        Map<String, String> params = new HashMap<>();
        params.put("status", status());
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(LIMIT));
        presenter.loadUserTrends(params);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        load(1);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        load(page + 1);
    }

    /** A post was published, changed or deleted. */
    @RxSubscribe(code = 30, observeOnThread = EventThread.MAIN)
    public void refreshList(String s) {
        load(1);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onRequestSuccess(String tag, Object data) {
        List<Trend> list = (List<Trend>) data;
        if (page == 1) trends.clear();
        trends.addAll(list);
        adapter.setData(trends, page > 1, false, true, list.size() >= LIMIT);
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        refreshLayout.setEnableLoadMore(list.size() >= LIMIT);
        emptyView.setVisibility(trends.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRequestError(String tag, String code, String msg) {
        refreshLayout.finishRefresh(false);
        refreshLayout.finishLoadMore(false);
        ToastUtils.show(msg);
    }

    @Override
    public void onClick(View v, Object data) {
        if (v.getId() == R.id.trend_rl) {
            Intent intent = new Intent(getContext(), MyPictureDetailActivity.class);
            intent.putExtra("trendId", ((Trend) data).getId());
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }
}
