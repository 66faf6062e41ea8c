package com.brarolia.mzzj.common.fragment;

import android.content.Intent;
import android.view.View;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.Trend;
import com.brarolia.mzzj.presenter.UserTrendPresenter;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.activity.MyPictureDetailActivity;
import com.brarolia.mzzj.view.adapter.TrendAdapter;
import com.brarolia.mzzj.view.base.PagedListFragment;

import java.util.List;
import java.util.Map;

/**
 * The signed-in merchant's listed posts (已上架), pinned first, ten a page with pull to refresh
 * and load more. A row opens the post's management screen (MyPictureDetailActivity); the list
 * loads again whenever a post changes (RxBus 30).
 */
public class ListedFragment extends PagedListFragment<Trend> {
    private final String listTag = "UserTrendListPresenter";
    private TrendAdapter adapter;
    private UserTrendPresenter presenter;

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
        adapter = new TrendAdapter(getContext(), this, false);
        initList(view, R.id.swipeRefreshLayout, R.id.trend_rv, R.id.nestedscrollview_empty, R.id.public_empty_view,
                R.string.no_trend, adapter);
    }

    @Override
    public void initData() {
        RxBus.getDefault().register(this);
        presenter = new UserTrendPresenter(listTag, this);
        load(1);
    }

    @Override
    protected void request(Map<String, String> params) {
        params.put("status", status());
        presenter.loadUserTrends(params);
    }

    @Override
    protected void show(List<Trend> rows, boolean hasMore) {
        adapter.setData(rows, page > 1, false, true, hasMore);
    }

    /** A post was published, changed or deleted. */
    @RxSubscribe(code = 30, observeOnThread = EventThread.MAIN)
    public void refreshList(String s) {
        load(1);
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
