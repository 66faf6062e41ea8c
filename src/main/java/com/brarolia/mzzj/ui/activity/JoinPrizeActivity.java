/*
 * Shows a paged list of participation records for the task id in the "prizeId" extra, with
 * pull-to-refresh, load-more and a tappable empty state that retries. initView builds the
 * JoinPrizePresenter2 and wires the refresh layout, and initData then requests page 1. loadPrizes
 * records the mode and page in fields that onRequestSuccess and onRequestFailed read back when a
 * result arrives. From those fields the callbacks decide to replace or extend prizeList, show the
 * empty view, or roll the page number back.
 */
package com.brarolia.mzzj.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.brarolia.mzzj.ui.widget.MzzjRefreshFooter;
import com.brarolia.mzzj.bean.Prize;
import com.brarolia.mzzj.presenter.JoinPrizePresenter2;
import com.brarolia.mzzj.common.adapter.PrizeAdapter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.view.dialog.MoreMenuDialog;
import com.brarolia.mzzj.util.AppManager;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.ui.widget.refresh.header.MzzjRefreshHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JoinPrizeActivity extends BaseActivity2 implements OnRefreshListener {
    ImageView backIv;

    ImageView closeIv;

    ImageView titleMoreIv;

    TextView titleTv;

    LinearLayout titleRightLayout;

    NestedScrollView emptyScroll;

    TextView emptyView;

    RecyclerView prizeRecycler;

    SmartRefreshLayout refreshLayout;

    PrizeAdapter adapter;
    /**
     * After a fresh load this is the presenter's result list object itself, and later pages are
     * appended into it.
     */
    List<Prize> prizeList = new ArrayList<>();

    JoinPrizePresenter2 presenter;

    private String taskId;

    /**
     * The page last requested. A fresh load resets it to 1, load-more raises it, and it drops back
     * by one when a load-more page is null, empty or fails.
     */
    int pageNo = 1;
    boolean isLoadMore = false, isRefresh = false;
    /**
     * Used both to build the presenter and to recognise its results in the callbacks.
     */
    String presenterTag = "GetLotterTaskJoinListPresenter";


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_see_prize;
    }

    @Override
    protected int getMenuResId() {
        return 0;
    }

    @Override
    public void initData() {
        taskId = getIntent().getStringExtra("prizeId");
        loadPrizes(false, false);
    }

    @Override
    public void initListener() {
        ClickUtils.bindTitleClick(backIv, this);
        ClickUtils.bindTitleClick(closeIv, this);
        ClickUtils.bindTitleClick(titleMoreIv, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The status bar setup is given the layout's vStatusBar view.
        initStatusBar(true, true,findViewById(R.id.vStatusBar));

        presenter = new JoinPrizePresenter2(presenterTag, this);

        backIv = findViewById(R.id.back_iv);
        closeIv = findViewById(R.id.close_iv);
        titleMoreIv = findViewById(R.id.title_more_iv);
        titleTv = findViewById(R.id.title_tv);
        titleRightLayout = findViewById(R.id.title_right_ll);

        emptyScroll = (NestedScrollView) findViewById(R.id.nestedscrollview_empty);
        emptyView = (TextView) findViewById(R.id.public_empty_view);
        prizeRecycler = (RecyclerView) findViewById(R.id.rv);

        titleTv.setText("参与记录");
        ShapeUtils.setShapeBackground(titleRightLayout, 1.0F, R.color.color_20969696, 25, R.color.color_ffffff);
        // The refresh layout is found and assigned inside this call, so it must stay ahead of the
        // refreshLayout calls below.
        ShapeUtils.setShapeBackground(refreshLayout = (SmartRefreshLayout) findViewById(R.id.myswiperefresh),0,0,6,R.color.color_ffffff);
        //刷新Header
        refreshLayout.setRefreshHeader(new MzzjRefreshHeader(this));
        RefreshHeader refreshHdr = refreshLayout.getRefreshHeader();
        if (refreshHdr instanceof MzzjRefreshHeader) {
            ((MzzjRefreshHeader) refreshHdr).setLabel("MZZJ");
        }
        refreshLayout.setPrimaryColorsId(R.color.color_00000000, R.color.color_000000);
        refreshLayout.setRefreshFooter(new MzzjRefreshFooter(this));
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadPrizes(true, false);
            }
        });
        refreshLayout.setOnRefreshListener(this);

        // The third argument, 2, is passed through to PrizeAdapter unchanged.
        adapter = new PrizeAdapter(this, this, 2);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        prizeRecycler.setHasFixedSize(false);//不固定
        prizeRecycler.setLayoutManager(manager);
        prizeRecycler.setAdapter(adapter);
    }

    /**
     * Load-more raises pageNo and any other call resets it to 1, since the calls shown all pass
     * false for isRefresh. For example, two load-mores leave pageNo at 3, and a pull-to-refresh
     * then sends page "1".
     */
    private void loadPrizes(boolean isLoadMore, boolean isRefresh) {
        this.isLoadMore = isLoadMore;
        this.isRefresh = isRefresh;
        if (isLoadMore) {
            pageNo++;
        } else if (!isRefresh) {
            pageNo = 1;
        }
        Map<String, String> param = new HashMap<>();
        param.put("task_id", taskId);
        param.put("page", "" + pageNo);
        // This page size pairs with the literal 10 in onRequestSuccess.
        param.put("limit", "10");
        presenter.request(param);
    }

    private void showPrizes(List<Prize> data, boolean isAdd, boolean isCache, boolean emptyViewVisible, boolean isEnableLoadMore) {
        refreshLayout.setVisibility(View.VISIBLE);
        emptyScroll.setVisibility(View.GONE);
        adapter.setData(data, isAdd, isCache, emptyViewVisible, isEnableLoadMore);
    }


    /**
     * Tapping the empty text is bound back to this activity, and onViewClick turns it into a
     * page-1 refresh.
     */
    public void showEmptyState(String requestOp) {
        emptyView.setText(R.string.no_join_prize);
        //清除TextView四周的图片
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        emptyScroll.setVisibility(View.VISIBLE);
        ClickUtils.bindClick(emptyView, this);
        refreshLayout.setVisibility(View.GONE);
    }

    @Override
    public void onViewClick(View v, Object extra) {
        int id = v.getId();

        if (id == R.id.close_iv) {
            AppManager.getInstance().returnTo(MainActivity.class);

        } else if (id == R.id.back_iv) {
            finish();

        } else if (id == R.id.title_more_iv) {
            new MoreMenuDialog(this).show();

        } else if (id == R.id.public_empty_view) {
            // The empty-state tap reuses the pull-to-refresh path.
            onRefresh(refreshLayout);

        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadPrizes(false, false);
    }

    @Override
    public void onRequestSuccess(String requestOp, Object object) {
        // Results arriving during finish are ignored so no views are updated.
        if (isFinishing()) return;
        if (TextUtils.equals(requestOp, presenterTag)) {
            List<Prize> data = (List<Prize>) object;
            // An empty first page shows the empty state. On load-more the page number is rolled
            // back, and a null list stops here without touching noMoreData or the adapter, while
            // an empty list carries on to disable load-more.
            if (data == null || data.isEmpty()) {
                if (!isLoadMore) {
                    refreshLayout.finishRefresh(true);
                    showEmptyState(requestOp);
                    return;
                } else {
                    refreshLayout.finishLoadMore(true);
                    pageNo--;
                    if (data == null) return;
                }
            }
            // For example, 6 rows returned for page 4 marks the end, but a short first page does
            // not, because isLoadMore is false.
            noMoreData = (data != null && data.size() < 10 && isLoadMore);

            if (isLoadMore && !isRefresh) {
                prizeList.addAll(data);
            } else {
                prizeList = data;
            }
            // For example, a first page with 10 rows gives true, and a first page with 3 rows
            // gives false.
            boolean emptyViewVisible = (pageNo != 1 || data.size() >= 10);
            boolean enableLoadMore = !noMoreData;
            showPrizes(prizeList, isLoadMore, false, emptyViewVisible, enableLoadMore);
        }

    }

    boolean noMoreData, unusedFlag;

    @Override
    public void onRequestStart(String requestOp) {

    }

    @Override
    public void onRequestFinished(String requestOp) {
        // Both animations are closed after each request, so neither spinner stays up whichever
        // mode started it.
        refreshLayout.finishRefresh().finishLoadMore();

    }

    @Override
    public void onRequestFailed(String requestOp, String errNo, String errMsg) {
        if (isFinishing()) return;
        if (TextUtils.equals(requestOp, presenterTag)) {
            // A failed first load falls back to the retry-able empty state. A failed load-more
            // rolls pageNo back so the same page is requested again next time.
            if (!isLoadMore) {
                refreshLayout.finishRefresh(false);
                showEmptyState(requestOp);
            } else {
                refreshLayout.finishLoadMore(false);//加载更多失败
                pageNo--;
                showToast(errMsg);
            }
        } else {
            showToast(errMsg);
        }
    }

}
