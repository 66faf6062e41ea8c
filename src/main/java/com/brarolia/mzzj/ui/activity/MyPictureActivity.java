/*
 * Loads the posts through UserTrendPresenter2 by user id and page, with load() as the single entry
 * point for the first load, refresh and load more. Only one page counter and one isLoadMore flag
 * are kept. The callbacks read them to decide whether a reply replaces or extends trends and
 * whether to step the page back. A tap on a post opens TrendDetailActivity with its id.
 */
package com.brarolia.mzzj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.bean.Trend;
import com.brarolia.mzzj.presenter.UserTrendPresenter2;
import com.brarolia.mzzj.ui.widget.PublicSwipeRecyclerView;
import com.brarolia.mzzj.ui.widget.PublicTitle;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.view.adapter.TrendListAdapter3;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The signed-in merchant's own posts (我的图片), ten a page, pull to refresh and load more; a tap
 * on a post opens its detail.
 */
public class MyPictureActivity extends BaseActivity2 implements OnRefreshListener, OnLoadMoreListener {
    PublicTitle titleBar;
    PublicSwipeRecyclerView listView;
    TrendListAdapter3 adapter;
    UserTrendPresenter2 presenter;
    String trendTag = "UserTrendPresenter2";
    List<Trend> trends = new ArrayList<>();
    /**
     * The last page requested, starting at 1; a failed or empty load-more steps it back, so the
     * next load-more asks for the same page again.
     */
    int page = 1;
    /**
     * Whether the latest request was a load-more; set in load and read when its answer arrives.
     */
    boolean isLoadMore;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_picture;
    }

    /** The screen's title. */
    protected String title() {
        return "我的图片";
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        listView = findViewById(R.id.picture_list);
        titleBar.setTitleTv(title());
        adapter = new TrendListAdapter3(this, this);
        listView.setRecyclerViewAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnLoadMoreListener(this);
        presenter = new UserTrendPresenter2(trendTag, this);
    }

    @Override
    public void initData() {
        load(false);
    }

    @Override
    public void initListener() {
        ClickUtils.setOnClick(titleBar.getLeftIv(), this);
    }

    private void load(boolean loadMore) {
        isLoadMore = loadMore;
        // A refresh always restarts at page 1, and load more asks for the next page; for example,
        // after page 2 it requests 3.
        page = loadMore ? page + 1 : 1;
        Map<String, String> params = new HashMap<>();
        // The current user's id, so only their posts are listed.
        params.put("user_id", AMTApplication.getUserInfo().getUserId());
        params.put("page", page + "");
        params.put("limit", "10");
        presenter.getTrendList(params);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        load(false);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        load(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onRequestSuccess(String tag, Object data) {
        if (!TextUtils.equals(trendTag, tag)) return;
        List<Trend> loaded = (List<Trend>) data;
        if (isLoadMore) {
            // An empty page is taken as the end, so page goes back, for example from 4 to 3, and
            // another load-more asks for 4 again.
            if (loaded.isEmpty()) page--;
            trends.addAll(loaded);
        } else {
            // On refresh the reply itself becomes the list, dropping earlier pages.
            trends = loaded;
        }
        // The last argument is true only when this reply was a full page of 10 or more.
        adapter.setData(trends, isLoadMore, false, false, loaded.size() >= 10);
        if (trends.isEmpty()) listView.showEmptyView(0, "还没有发布图片");
        else listView.setEmptyViewVisibility(View.GONE);
    }

    @Override
    public void onRequestError(String tag, String code, String msg) {
        // Only a failed load-more undoes its page step; a failed refresh leaves page at 1.
        if (TextUtils.equals(trendTag, tag) && isLoadMore) page--;
        ToastUtils.show(msg);
    }

    @Override
    public void onRequestEnd(String tag) {
        // Stops the refresh or load-more indicator whatever the outcome.
        listView.stopRefresh();
    }

    @Override
    public void onViewClick(View v, Object data) {
        if (v.getId() == R.id.public_title_left) {
            finish();
        } else if (data instanceof Trend) {
            startActivity(new Intent(this, TrendDetailActivity.class).putExtra("trendId", ((Trend) data).getId()));
        } else if (data instanceof Integer) {
            // An Integer is taken as a position in trends.
            startActivity(new Intent(this, TrendDetailActivity.class).putExtra("trendId", trends.get((Integer) data).getId()));
        }
    }
}
