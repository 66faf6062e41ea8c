/*
 * Shows the user's participation records as a paged list, ten per page, with pull-to-refresh and
 * load-more. initView builds the views and the presenter and requests page 1. loadPrizes records
 * the request mode in isLoadMore and isRefresh and moves page forward or back to 1, and the
 * presenter answers through onRequestSuccess or onRequestError, matched on requestTag. Those
 * callbacks read the mode fields set by the latest loadPrizes call, so a newer request changes how
 * a pending answer is handled. An empty or failed first load swaps the list for an empty view
 * whose tap reloads page 1; tapping a row opens PrizeDetailActivity.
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
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.Prize;
import com.brarolia.mzzj.presenter.JoinPrizePresenter;
import com.brarolia.mzzj.view.adapter.JoinPrizeAdapter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.ui.widget.PublicTitle;
import com.brarolia.mzzj.ui.widget.refresh.header.MzzjRefreshHeader;
import com.brarolia.mzzj.ui.widget.MzzjRefreshFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JoinPrizeAllActivity extends BaseActivity2 implements OnRefreshListener {
    PublicTitle titleBar;
    SmartRefreshLayout refreshLayout;
    TextView emptyView;
    NestedScrollView emptyScrollView;
    RecyclerView recyclerView;



    JoinPrizeAdapter adapter;
    /**
     * Backing list handed to the adapter; it is replaced by a first-page or refresh answer and
     * appended to on load-more.
     */
    List<Prize> prizes = new ArrayList<>();
    JoinPrizePresenter presenter;
    /**
     * One-based page number of the last request; it is decremented again when a load-more answer
     * is empty or fails, so the next load-more asks for the same page.
     */
    int page = 1;
    /**
     * Passed to the presenter and compared with the tag of each callback; answers under other tags
     * only surface as a message on error.
     */
    String requestTag="GetLotterTaskJoinAllListPresenter";
    boolean isLoading;
    /**
     * Set when a load-more answer has fewer than ten items; it switches load-more off in the
     * adapter.
     */
    boolean noMoreData;
    /**
     * Mode of the most recent loadPrizes call, read by the callbacks to decide between replacing
     * and appending.
     */
    boolean isLoadMore = false;
    boolean isRefresh = false;

    @Override
    protected int getStatusBarType() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_join_prize_all;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        // Only the back button is bound here; the empty view gets its click binding each time
        // showEmptyView runs.
        ClickUtils.bindSingleClick(titleBar.getLeftIv(), this);

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Created before the views are looked up; the tag passed in is what onRequestSuccess and
        // onRequestError match against.
        presenter=new JoinPrizePresenter(requestTag,this);

        titleBar = findViewById(R.id.public_title_fl);
        emptyScrollView = (NestedScrollView) findViewById(R.id.nestedscrollview_empty);
        emptyView = (TextView) findViewById(R.id.public_empty_view);
        recyclerView = (RecyclerView) findViewById(R.id.rv);

        titleBar.setTitleTv("参与记录");

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.myswiperefresh);
        refreshLayout.setRefreshHeader(new MzzjRefreshHeader(this));

        com.scwang.smart.refresh.layout.api.RefreshHeader header = refreshLayout.getRefreshHeader();
        if (header instanceof MzzjRefreshHeader) {
            ((MzzjRefreshHeader) header).setTitle("MZZJ");
        }
        refreshLayout.setPrimaryColorsId(R.color.color_00000000, R.color.color_000000);

        refreshLayout.setRefreshFooter(new MzzjRefreshFooter(this));
        // Swiping up asks for the next page, e.g. page 2 after the initial page 1.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadPrizes(true, false);
            }
        });
        refreshLayout.setOnRefreshListener(this);

        adapter = new JoinPrizeAdapter(this, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        // First request for page 1, made once the list and adapter are in place.
        loadPrizes(false, false);



    }



    /**
     * Builds the query from page and a fixed limit of 10. Load-more bumps page first, so page 3
     * requests page 4; a plain load resets page to 1; a refresh with isLoadMore false keeps the
     * current page, though every call here passes isRefresh false.
     */
    private void loadPrizes(boolean isLoadMore, boolean isRefresh) {
        this.isLoadMore = isLoadMore;
        this.isRefresh = isRefresh;
        if (isLoadMore) {
            page++;
        } else if (!isRefresh) {
            page = 1;
        }
        Map<String,String> map=new HashMap<>();
        map.put("page",""+page);
        map.put("limit","10");
        presenter.getList(map);
    }


    private void showPrizes(List<Prize> prizes, boolean isLoadMore, boolean isRefresh, boolean hasMore, boolean enableLoadMore) {
        refreshLayout.setVisibility(View.VISIBLE);
        emptyScrollView.setVisibility(View.GONE);
        adapter.setData(prizes, isLoadMore, isRefresh, hasMore, enableLoadMore);

    }

    /**
     * Hides the refresh layout so only the empty text shows; the tag argument is not read.
     */
    public void showEmptyView(String tag) {
        emptyView.setText(R.string.no_join_prize);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        emptyScrollView.setVisibility(View.VISIBLE);
        ClickUtils.bindClick(emptyView, this);
        refreshLayout.setVisibility(View.GONE);
    }


    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadPrizes(false, false);
    }


    @Override
    public void onClick(View view, Object obj) {
        int id = view.getId();

        if (id == R.id.public_title_left) {
            finish();
        } else if (id == R.id.public_empty_view) {
            // Retrying from the empty view works like pulling to refresh: page goes back to 1.
            onRefresh(refreshLayout);
        }else if(id == R.id.rl){
            // The adapter supplies the tapped Prize as obj; its task id becomes the "prizeId"
            // extra.
            Prize prize= (Prize) obj;
            Intent intent=new Intent(this, PrizeDetailActivity.class);
            intent.putExtra("prizeId",prize.getTask_id());
            startActivity(intent);
        }
    }


    @Override
    public void onRequestSuccess(String tag, Object obj) {
        if(!isFinishing()){
            if (TextUtils.equals(tag, requestTag)) {
                List<Prize> list = (List<Prize>) obj;


                // An empty or null first page ends the refresh and shows the empty view. An empty
                // load-more page rolls page back; a null one stops here, while an empty list
                // carries on so the adapter gets load-more switched off.
                if (list == null || list.isEmpty()) {
                    if (!isLoadMore) {
                        refreshLayout.finishRefresh(true);
                        showEmptyView(tag);
                        return;
                    } else {
                        refreshLayout.finishLoadMore(true);
                        page -= 1;
                        if (list == null) {
                            return;
                        }

                    }
                }
                // Example: load-more on page 2 returns 4 items, so noMoreData is true and
                // load-more is disabled; a first page of 4 leaves noMoreData false because
                // isLoadMore is false.
                noMoreData = list != null && list.size() < 10&&isLoadMore;
                if (isLoadMore&&!isRefresh) {
                    prizes.addAll(list);
                } else {
                    // The field now refers to the returned list object itself, so later load-more
                    // answers append into that same object.
                    prizes = list;
                }
                boolean hasPages = true;
                // hasPages is false only when page 1 came back with fewer than ten rows.
                if (page == 1) {
                    if (list.size() < 10) {
                        hasPages = false;
                    }
                }

                showPrizes(prizes, isLoadMore, false, hasPages, !noMoreData);
            }
        }
    }


    @Override
    public void onRequestError(String tag, String code, String msg) {
        if(!isFinishing()) {
            if (TextUtils.equals(tag, requestTag)) {
                // A failed first load shows the empty view; a failed load-more undoes the page
                // increment, keeps the current list and shows the message.
                if (!isLoadMore) {
                    refreshLayout.finishRefresh(false);
                    showEmptyView(tag);
                } else {
                    refreshLayout.finishLoadMore(false);
                    page -= 1;
                    showMessage(msg);
                }

            } else {
                showMessage(msg);
            }
        }

    }


    @Override
    public void onRequestStart(String tag) {

    }

    @Override
    public void onRequestEnd(String tag) {
        // Stops both the refresh and the load-more indicator after every request, whatever its tag
        // or outcome.
        refreshLayout.finishRefresh().finishLoadMore();
    }



}
