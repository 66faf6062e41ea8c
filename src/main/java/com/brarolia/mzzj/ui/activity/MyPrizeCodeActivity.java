/*
 * Shows a paged two-column grid of the user's prize codes for the task id passed in the launch
 * intent, with pull-to-refresh and load-more. requestPrizes sets the page number and asks
 * PrizeCodeListPresenter for the list. The presenter answers through onSuccess or onFailure, which
 * look at the isLoadMore flag stored at request time. They then either append to or replace the
 * prizes list, hand it to the adapter, or swap in the tappable empty view. Tapping the empty view
 * reloads page 1.
 */
package com.brarolia.mzzj.ui.activity;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.Prize;
import com.brarolia.mzzj.presenter.PrizeCodeListPresenter;
import com.brarolia.mzzj.common.adapter.PrizeCodeAdapter2;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.util.ActivityUtils;
import com.brarolia.mzzj.util.SpUtils;
import com.brarolia.mzzj.ui.widget.PublicTitle;
import com.brarolia.mzzj.ui.widget.refresh.header.MzzjRefreshHeader;
import com.brarolia.mzzj.ui.widget.MzzjRefreshFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的兑奖码
 */
public class MyPrizeCodeActivity extends BaseActivity2 implements OnRefreshListener {
    SmartRefreshLayout refreshLayout;
    TextView emptyView;
    RecyclerView recyclerView;
    NestedScrollView emptyScrollView;
    PublicTitle titleBar;
    TextView numText;
    /**
     * Holds every loaded page in order; a page-1 load replaces it and a load-more appends to it
     * before it goes to the adapter.
     */
    List<Prize> prizes = new ArrayList<>();

    int page = 1;
    /**
     * Kept from the latest request so the async callbacks know whether to append or replace, and
     * whether to end the header or the footer animation.
     */
    boolean isLoadMore = false;
    boolean isRefresh = false;
    boolean loading;
    /**
     * Set in onSuccess; true only when a load-more returned fewer than 10 items, which switches
     * the footer to its no-more-data state.
     */
    boolean noMoreData;

    PrizeCodeAdapter2 adapter;
    PrizeCodeListPresenter presenter;
    /**
     * Callbacks whose tag equals this value are treated as prize-list results; other tags only
     * show a toast on failure.
     */
    String presenterTag = "PrizeCodeListPresenter";
    private String taskId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_prize_code;
    }

    @Override
    protected int getStatusBarColor() {
        return 0;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        refreshLayout = (SmartRefreshLayout) this.findViewById(R.id.myswiperefresh);
        recyclerView = (RecyclerView)this.findViewById(R.id.rv);
        titleBar = (PublicTitle) findViewById(R.id.public_title_fl);
        emptyScrollView = (NestedScrollView) findViewById(R.id.nestedscrollview_empty);
        emptyView = (TextView) findViewById(R.id.public_empty_view);
        numText = (TextView) findViewById(R.id.num_tv);
        //设置为渐变色
        ShapeUtils.setGradientBackground(titleBar, 0, 0, 0, 0, R.color.color_ff2f51,  R.color.color_dd2ba3,R.color.color_c611c1, GradientDrawable.Orientation.LEFT_RIGHT);
        titleBar.getTitleTv().setTextColor(ActivityUtils.getColor(R.color.color_ffffff));
        titleBar.setLeftRightIcons(R.mipmap.back_white, 0);
    }

    @Override
    public void initListeners() {
        ClickUtils.setOnClick(titleBar.getLeftIv(), this);
    }

    @Override
    public void initData() {
        // The intent extra "prizeId" is sent to the server as "task_id".
        taskId = getIntent().getStringExtra("prizeId");
        titleBar.setTitleTv("我的抽奖码");
        presenter = new PrizeCodeListPresenter(presenterTag,this);
        refreshLayout.setRefreshHeader(new MzzjRefreshHeader(this));
        RefreshHeader refreshHeader = refreshLayout.getRefreshHeader();

        // The cast is guarded so the header text is only set when the header really is the custom
        // type.
        if (refreshHeader instanceof  MzzjRefreshHeader) {
            MzzjRefreshHeader header = (MzzjRefreshHeader) refreshHeader;
            header.setHeaderText("MZZJ");
        }
        refreshLayout.setPrimaryColorsId(R.color.color_00000000, R.color.color_000000);
        refreshLayout.setRefreshFooter(new MzzjRefreshFooter(this));
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                requestPrizes(true, false);
            }
        });
        refreshLayout.setOnRefreshListener(this);

        adapter = new PrizeCodeAdapter2(this,  this);

        // Two codes per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);

        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        //开始走刷新
        requestPrizes(false, false);
    }

    @Override
    public void showLoading(String tag) {

    }
    /**
     * @param isLoadMore 是否加载更多
     * @param isRefresh 是否刷新
     */
    private void requestPrizes(boolean isLoadMore, boolean isRefresh) {
        this.isLoadMore = isLoadMore;
        this.isRefresh = isRefresh;
        // Load-more moves to the next page; a plain refresh (isRefresh false, as every caller
        // passes) starts again from page 1.
        if (isLoadMore) {
            page++;
        } else if (!isRefresh) {//下拉刷新 是第一页
            page = 1;
        }
        // Each request asks for up to 100 items of the current page for this task.
        Map<String, String> map =  new HashMap<>();
        map.put("task_id", taskId);
        map.put("page",  page+"");
        map.put("limit",  "100");
        presenter.getPrizeCodeList(map);
    }




    /**
     * 显示数据
     * @param list 数据源
     * @param isLoadMore 是否加载更多
     */
    private void showPrizes(List<Prize> list, boolean isLoadMore, boolean isRefresh, boolean hasMore, boolean canLoadMore){
        refreshLayout.setVisibility(View.VISIBLE);
        emptyScrollView.setVisibility(View.GONE);
        adapter.setData(list, isLoadMore, isRefresh, hasMore, canLoadMore);
        // The footer stops offering load-more when the caller says no further page can be loaded.
        refreshLayout.setNoMoreData(!canLoadMore);
    }

    @Override
    public void hideLoading(String tag) {
        // Both animations are ended because the presenter's tag does not say which gesture started
        // the request.
        refreshLayout.finishRefresh().finishLoadMore();
    }

    @Override
    public void onSuccess(String tag, Object obj) {
        // Results arriving after the activity starts finishing are dropped so views are not
        // updated.
        if (isFinishing()) {
            return;
        }
        if (TextUtils.equals(tag, presenterTag)) {
            List<Prize> prizeList = (List<Prize>) obj;
            // The code count comes from a stored preference and falls back to an empty string when
            // it is missing.
            numText.setText(ActivityUtils.getString(R.string.prize_code_num, SpUtils.getString("KEY_PRIZE_CODE_NUM", "")));
            if (prizeList == null || prizeList.isEmpty()) {
                if (!isLoadMore) {
                    refreshLayout.finishRefresh(true);
                    showEmpty(tag);
                    return;
                }
                refreshLayout.finishLoadMore(true);
                // The earlier page++ is undone so the next load-more asks for the same page again;
                // an empty load-more then gives noMoreData = true (0 < 10), which disables the
                // footer.
                --page;
                if (prizeList == null) {
                    prizeList = new ArrayList<>();
                }
            }

            // Example: a load-more returning 7 items gives noMoreData = true; a page-1 load of 7
            // gives false because isLoadMore is false.
            noMoreData = (prizeList != null ? prizeList.size() < 10 && isLoadMore : false);
            //是否是加载更多
            if (isLoadMore && !isRefresh) {
                prizes.addAll(prizeList);
            } else {
                prizes = prizeList;
            }

            boolean isFirst = page == 1 ;
            // isFirst ends up false only on page 1 with fewer than 10 items, e.g. page 1 with 4
            // items gives false, while page 1 with 12 items or any later page gives true.
            isFirst = isFirst ? prizeList.size()< 10 ? false : true : true;
            // isRefresh is always passed as false here, whatever was requested.
            showPrizes(prizes, isLoadMore, false, isFirst, !noMoreData);
        }
    }

    @Override
    public void onFailure(String tag, String code, String msg) {
        if (isFinishing()) {
            return;
        }
        //请求时的标记
        if (TextUtils.equals(tag, presenterTag)) {
            //非上拉加载更多
            if (!isLoadMore) {
                refreshLayout.finishRefresh(false);
                showEmpty(tag);
            } else {
                refreshLayout.finishLoadMore(false);
                // A failed load-more rolls page back so the next try asks for the same page, and
                // the items already loaded stay on screen.
                --page;
                showToast(msg);
            }
        }else{
            showToast(msg);
        }
    }

    public void showEmpty(String tag) {
        emptyView.setText(R.string.no_data);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        emptyScrollView.setVisibility(View.VISIBLE);
        // Making the empty text clickable lets onViewClick start a fresh page-1 request.
        ClickUtils.setOnClick(emptyView, this);
        refreshLayout.setVisibility(View.GONE);
    }

    @Override
    public void onViewClick(View v, Object param) {
        int id = v.getId();
        if (id == R.id.public_title_left) {
            finish();
        }else if(id == R.id.public_empty_view){
            onRefresh(refreshLayout);
        }
    }
    /**
     * 刷新
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        requestPrizes(false, false);
    }
}
