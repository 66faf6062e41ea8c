/*
 * Shows the paged list of winners for one prize grade of a task, with pull-to-refresh, load-more
 * and an empty view. initData reads the task id, grade and name from the intent, titles the screen
 * and requests page 1. loadPrizes records pageNo and the mode flags. onDataLoaded and
 * onRequestError later read these to decide whether to replace or append rows, roll the page back,
 * or switch to the empty view. Pages hold 10 rows, and the threshold 10 in onDataLoaded must match
 * the "limit" sent. Once shown, the empty view hides the refresh layout and becomes the retry
 * control.
 */
package com.brarolia.mzzj.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.Prize;
import com.brarolia.mzzj.presenter.PrizeUserListPresenter;
import com.brarolia.mzzj.base.adapter.PrizeUserAdapter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.ui.widget.PublicTitle;
import com.brarolia.mzzj.ui.widget.refresh.header.MzzjRefreshHeader;
import com.brarolia.mzzj.ui.widget.MzzjRefreshFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获奖名单
 */
public class HitPrizeActivity extends BaseActivity2 implements OnRefreshListener {

    PublicTitle titleBar;
    TextView titleText;
    RecyclerView recyclerView;
    TextView emptyView;
    NestedScrollView emptyScrollView;

    @Override
    public void onViewClick(View view, Object data) {
        switch (view.getId()) {
            case R.id.public_title_left:
                finish();
                break;
            case R.id.public_empty_view:
                // Tapping the empty view reloads from page 1, because pull-to-refresh is hidden
                // along with the list.
                onRefresh(refreshLayout);
                break;
        }

    }

    LinearLayout contentLayout;

    SmartRefreshLayout refreshLayout;
    PrizeUserAdapter prizeAdapter;
    /**
     * noMoreData is set in onDataLoaded when a load-more page brings fewer than 10 rows, and is
     * passed to the adapter inverted, as hasMoreData.
     */
    boolean noMoreData, loadingFlag;

    List<Prize> prizes = new ArrayList<>();
    /**
     * Page last requested. It is raised before a load-more request and lowered again when that
     * page fails or comes back empty.
     */
    int pageNo = 1;
    /**
     * Mode of the request in flight, recorded by loadPrizes and read by the result callbacks.
     */
    boolean isLoadMore = false, isRefresh = false;
    PrizeUserListPresenter prizePresenter;
    // 任务id
    private String taskId;
    // 获奖等级
    private String prizeGrade;
    // 名称
    private String prizeName;
    String presenterTag = "GetPrizeUserListPresenter";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hit_prize;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        prizePresenter = new PrizeUserListPresenter(presenterTag, this);
        titleBar = findViewById(R.id.public_title_fl);
        titleText = findViewById(R.id.title_tv);
        emptyScrollView = findViewById(R.id.nestedscrollview_empty);
        emptyView = findViewById(R.id.public_empty_view);
        recyclerView = findViewById(R.id.rv);
        contentLayout = findViewById(R.id.ll);

        titleBar.setTitleTv("中奖者名单");
        refreshLayout = findViewById(R.id.myswiperefresh);
        ShapeUtils.setRoundRect(contentLayout, 0,  0,6,R.color.color_ffffff);
        refreshLayout.setRefreshHeader(new MzzjRefreshHeader(this));
        RefreshHeader refreshHeader = refreshLayout.getRefreshHeader();
        if (refreshHeader instanceof MzzjRefreshHeader) {
            ((MzzjRefreshHeader) refreshHeader).setTitle("MZZJ");
        }
        refreshLayout.setPrimaryColorsId(R.color.color_00000000, R.color.color_000000);
        refreshLayout.setRefreshFooter(new MzzjRefreshFooter(this));
        // The footer's load-more asks for the next page and appends its rows.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadPrizes(true, false);
            }
        });
        refreshLayout.setOnRefreshListener(this);
        prizeAdapter = new PrizeUserAdapter(this, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(prizeAdapter);
    }


    @Override
    public void onLoadStart(String tag) {
        // Stops any running header or footer animation as soon as a request begins.
        refreshLayout.finishRefresh().finishLoadMore();
    }

    @Override
    public void onLoadEnd(String tag) {

    }

    @Override
    public void onRequestError(String tag, String code, String msg) {
        if (!isFinishing()) {
            if (TextUtils.equals(tag, presenterTag)) {
                // A first-page failure replaces the list with the empty view. A failed load-more
                // keeps the rows shown, undoes the page increment so the next attempt asks for the
                // same page, and shows the message.
                if (!isLoadMore) {
                    refreshLayout.finishRefresh(false);
                    showEmptyView(tag);
                } else {
                    refreshLayout.finishLoadMore(false);
                    pageNo--;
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
                // An empty first page shows the empty view and stops. An empty load-more undoes
                // the page increment, for example pageNo 3 goes back to 2, and continues with an
                // empty list so the adapter is still updated.
                if (prizeList == null || prizeList.isEmpty()) {
                    if (!isLoadMore) {
                        refreshLayout.finishRefresh(true);
                        showEmptyView(tag);
                        return;
                    } else {
                        refreshLayout.finishLoadMore(true);
                        pageNo--;
                        if (prizeList == null) {
                            prizeList = new ArrayList<>();
                        }
                    }
                }
                // Example: a load-more on page 3 returns 4 rows, so noMoreData is true, hasMore is
                // true because pageNo is not 1, and the adapter gets hasMoreData false. A first
                // page of 10 rows gives noMoreData false and hasMore true.
                noMoreData = prizeList != null && prizeList.size() < 10 && isLoadMore;
                // A load-more appends to the rows already shown; any other request replaces them
                // with the new list.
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
        // With both flags false, as for a refresh and the first load, pageNo returns to 1.
        // isRefresh true with isLoadMore false leaves pageNo unchanged.
        if (this.isLoadMore) {
            pageNo++;
        } else if (!this.isRefresh) {
            pageNo = 1;
        }

        Map<String, String> map = new HashMap<>();
        // Sends the task id and grade from the intent, the page number and a page size of 10.
        map.put("task_id", taskId);
        map.put("page", pageNo + "");
        map.put("prize_grade", prizeGrade);
        map.put("limit", "10");
        prizePresenter.getPrizeUserList(map);
    }

    private void showPrizes(List<Prize> prizes, boolean isLoadMore, boolean isRefresh, boolean prepared, boolean hasMoreData) {
        refreshLayout.setVisibility(View.VISIBLE);
        emptyScrollView.setVisibility(View.GONE);
        prizeAdapter.setData(prizes, isLoadMore, isRefresh, prepared, hasMoreData);
    }

    /**
     * Shows the no-winners text without an icon, makes it clickable as a retry, and hides the
     * list.
     */
    public void showEmptyView(String tag) {
        emptyView.setText(R.string.no_hit_prize);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        emptyScrollView.setVisibility(View.VISIBLE);
        ClickUtils.bindClick(emptyView, this);
        refreshLayout.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        taskId = getIntent().getStringExtra("prizeId");
        prizeGrade = getIntent().getStringExtra("grade");
        prizeName = getIntent().getStringExtra("name");

        // Grades "1" and "2" pick the first and second prize labels. Any other value, including a
        // missing one, gets the third prize label. titleText must already be bound by initViews.
        if (TextUtils.equals(prizeGrade, "1")) {
            titleText.setText("一等奖: " + prizeName);
        } else if (TextUtils.equals(prizeGrade, "2")) {
            titleText.setText("二等奖: " + prizeName);
        } else {
            titleText.setText("三等奖: " + prizeName);
        }
        loadPrizes(false, false);
    }

    @Override
    public void bindListeners() {
        ClickUtils.bindClickListener(titleBar.getLeftIv(), this);
    }

}
