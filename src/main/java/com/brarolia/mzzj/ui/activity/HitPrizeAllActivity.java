/*
 * Shows a paged list of prize records with pull-to-refresh and an empty view, and opens a prize's
 * detail screen when a row is tapped. Paging follows the same pattern: loadPrizes records pageNo
 * and the mode flags, and onDataLoaded and onRequestError read them to replace or append rows or
 * to show the empty view. The first request is sent from initViews, right after the views and
 * adapter are set up, and initData does nothing. Each call to loadPrizes in this class passes
 * false for both flags, so each request asks for page 1.
 */
package com.brarolia.mzzj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.Prize;
import com.brarolia.mzzj.presenter.PrizeAllListPresenter;
import com.brarolia.mzzj.base.adapter.PrizeAllAdapter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.ui.widget.PublicTitle;
import com.brarolia.mzzj.ui.widget.refresh.header.MzzjRefreshHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 中奖记录
 */
public class HitPrizeAllActivity extends BaseActivity2 implements OnRefreshListener {

    PublicTitle titleBar;
    RecyclerView recyclerView;
    NestedScrollView emptyScrollView;
    TextView emptyView;
    SmartRefreshLayout refreshLayout;
    PrizeAllAdapter prizeAdapter;
    boolean loadingFlag, noMoreData;

    List<Prize> prizes = new ArrayList<>();
    /**
     * Page last requested. Each refresh resets it to 1, and an empty load-more result lowers it.
     */
    int pageNo = 1;
    boolean isLoadMore = false, isRefresh = false;
    PrizeAllListPresenter prizePresenter;

    String presenterTag = "GetLotterTaskHitAllListPresenter";


    @Override
    protected int getLayoutId() {
        return R.layout.activity_join_prize_all;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        prizePresenter = new PrizeAllListPresenter(presenterTag, this);
        titleBar = findViewById(R.id.public_title_fl);
        emptyScrollView = findViewById(R.id.nestedscrollview_empty);
        emptyView = findViewById(R.id.public_empty_view);
        recyclerView = findViewById(R.id.rv);

        titleBar.setTitleTv("中奖记录");
        refreshLayout = findViewById(R.id.myswiperefresh);
        refreshLayout.setRefreshHeader(new MzzjRefreshHeader(this));
        RefreshHeader refreshHeader = refreshLayout.getRefreshHeader();
        if (refreshHeader instanceof MzzjRefreshHeader) {
            ((MzzjRefreshHeader) refreshHeader).setTitle("MZZJ");
        }
        refreshLayout.setPrimaryColorsId(R.color.color_00000000, R.color.color_000000);
        refreshLayout.setOnRefreshListener(this);
        prizeAdapter = new PrizeAllAdapter(this, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(prizeAdapter);

        // Requests page 1 as soon as the list is ready. It must follow the presenter and adapter
        // setup above.
        loadPrizes(false, false);
    }

    @Override
    public void initData() {

    }

    @Override
    public void bindListeners() {
        ClickUtils.bindClickListener(titleBar.getLeftIv(), this);
    }

    @Override
    public void onLoadStart(String tag) {
        refreshLayout.finishRefresh().finishLoadMore();
    }

    @Override
    public void onLoadEnd(String tag) {

    }

    @Override
    public void onRequestError(String tag, String code, String msg) {
        if (!isFinishing()) {
            if (TextUtils.equals(tag, presenterTag)) {
                // A first-page failure swaps in the empty view. A load-more failure keeps the
                // existing rows and only shows the message.
                if (!isLoadMore) {
                    refreshLayout.finishRefresh(false);
                    showEmptyView(tag);
                } else {
                    refreshLayout.finishLoadMore(false);
                    showToast(msg);
                }

            } else {
                showToast(msg);
            }
        }
    }

    @Override
    public void onDataLoaded(String tag, Object data) {
        if (!isFinishing()) {
            if (TextUtils.equals(tag, presenterTag)) {
                List<Prize> prizeList = (List<Prize>) data;
                // An empty first page shows the empty view and returns. An empty load-more undoes
                // the page increment and closes the footer.
                if (prizeList == null || prizeList.isEmpty()) {
                    if (!isLoadMore) {
                        refreshLayout.finishRefresh(true);
                        showEmptyView(tag);
                        return;
                    } else {
                        refreshLayout.finishLoadMore(true);
                        pageNo--;
                    }
                }
                // noMoreData is true only for a load-more result under 10 rows. For a first page
                // of 7 rows it stays false, while hasMore becomes false because pageNo is 1 and 7
                // is below 10.
                noMoreData = prizeList != null && prizeList.size() < 10 && isLoadMore;
                // A load-more appends; otherwise the new list replaces the old one.
                if (isLoadMore && !isRefresh) {
                    prizes.addAll(prizeList);
                } else {
                    prizes = prizeList;
                }
                boolean hasMore = (pageNo != 1) || prizeList.size() >= 10;
                showPrizes(prizes, isLoadMore, false, hasMore, !noMoreData);
            }
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        loadPrizes(false, false);
    }

    private void loadPrizes(boolean isLoadMore, boolean isRefresh) {
        this.isLoadMore = isLoadMore;
        this.isRefresh = isRefresh;
        if (this.isLoadMore) {
            pageNo++;
        } else if (!this.isRefresh) {
            pageNo = 1;
        }

        // Only the page number and a size of 10 are sent. That 10 must match the thresholds in
        // onDataLoaded.
        Map<String, String> map = new HashMap<>();
        map.put("page", pageNo + "");
        map.put("limit", "10");
        prizePresenter.getPrizeAllList(map);
    }

    private void showPrizes(List<Prize> prizes, boolean isLoadMore, boolean isRefresh, boolean prepared, boolean hasMoreData) {
        refreshLayout.setVisibility(View.VISIBLE);
        emptyScrollView.setVisibility(View.GONE);
        prizeAdapter.setData(prizes, isLoadMore, isRefresh, prepared, hasMoreData);
    }

    /**
     * Shows the no-records text without an icon, makes it a retry control, and hides the list.
     */
    public void showEmptyView(String tag) {
        emptyView.setText(R.string.no_hit_prize_all);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        emptyScrollView.setVisibility(View.VISIBLE);
        ClickUtils.bindClick(emptyView, this);
        refreshLayout.setVisibility(View.GONE);
    }

    @Override
    public void onViewClick(View view, Object data) {
        switch (view.getId()) {
            case R.id.public_title_left:
                finish();
                break;
            case R.id.public_empty_view:
                onRefresh(refreshLayout);
                break;
            // A tapped row passes its Prize as data. Its task id goes to PrizeDetailActivity under
            // "prizeId", the key HitPrizeActivity also reads as its task id.
            case R.id.rl:
                Prize prize = (Prize) data;
                Intent intent = new Intent(HitPrizeAllActivity.this, PrizeDetailActivity.class);
                intent.putExtra("prizeId", prize.getTask_id());
                startActivity(intent);
                break;

        }
    }
}
