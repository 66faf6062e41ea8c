/*
 * Shows the browse records for one prize task, fetched 10 per page through PrizeBrowsePresenter.
 * The task id arrives as the "prizeId" intent extra and is sent as task_id with every request.
 * loadPrizes sets page and the mode flags, and onSuccess and onError read those flags back to
 * append, replace, show the empty view or undo the page increment. The header's back, close and
 * more buttons are routed through onViewClick.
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
import com.brarolia.mzzj.bean.Prize;
import com.brarolia.mzzj.common.adapter.PrizeAdapter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.view.dialog.MoreMenuDialog;
import com.brarolia.mzzj.presenter.PrizeBrowsePresenter;
import com.brarolia.mzzj.util.AppManager;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.ui.widget.refresh.header.MzzjRefreshHeader;

import com.brarolia.mzzj.ui.widget.MzzjRefreshFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeePrizeActivity extends BaseActivity2 implements OnRefreshListener {
    ImageView backIv;
    ImageView closeIv;
    ImageView titleMoreIv;
    TextView titleTv;
    LinearLayout titleRightLayout;
    TextView emptyView;
    NestedScrollView emptyContainer;
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    PrizeAdapter adapter;
    boolean isFirstLoad;
    boolean hasMore;
    /**
     * Backing list for the adapter. Load-more appends to it; other loads replace it.
     */
    List<Prize> prizes = new ArrayList<>();
    PrizeBrowsePresenter presenter;
    /**
     * 当前请求页数
     */
    int page = 1;
    boolean isLoadingMore = false;
    boolean isRefresh = false;
    /**
     * Compared with the callback tag so only list responses update the list.
     */
    String listTag = "GetLotterTaskBrowseListPresenter";
    /**
     * Task id from the intent, sent as task_id. It must be set before the first loadPrizes call.
     */
    private String prizeId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_see_prize;
    }

    @Override
    public void initData() {
        // presenter is created in initView, so this first load depends on initView having run
        // before it.
        prizeId = getIntent().getStringExtra("prizeId");
        loadPrizes(false, false);
    }

    @Override
    public void initListener() {
        ClickUtils.setIconClickListener(backIv, this);
        ClickUtils.setIconClickListener(closeIv, this);
        ClickUtils.setIconClickListener(titleMoreIv, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setStatusBar(true, true, findViewById(R.id.vStatusBar));
        // The presenter is created before initData needs it for the first request.
        presenter = new PrizeBrowsePresenter(listTag, this);
        backIv = findViewById(R.id.back_iv);
        closeIv = findViewById(R.id.close_iv);
        titleMoreIv = findViewById(R.id.title_more_iv);
        titleTv = findViewById(R.id.title_tv);
        titleRightLayout = findViewById(R.id.title_right_ll);
        emptyContainer = findViewById(R.id.nestedscrollview_empty);
        emptyView = findViewById(R.id.public_empty_view);
        recyclerView = findViewById(R.id.rv);

        titleTv.setText("浏览记录");
        ShapeUtils.setShape(titleRightLayout, 1, R.color.color_20969696, 25, R.color.color_ffffff);
        refreshLayout = findViewById(R.id.myswiperefresh);
        ShapeUtils.setShape(refreshLayout, 0, 0, 6, R.color.color_ffffff);
        this.refreshLayout.setRefreshHeader(new MzzjRefreshHeader(this));
        RefreshHeader header = this.refreshLayout.getRefreshHeader();
        if (header instanceof MzzjRefreshHeader) {
            ((MzzjRefreshHeader) header).setTitle("MZZJ");
        }
        this.refreshLayout.setPrimaryColorsId(R.color.color_00000000, R.color.color_000000);
        this.refreshLayout.setRefreshFooter(new MzzjRefreshFooter(this));
        // Reaching the footer requests the next page via loadPrizes(true, false).
        this.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadPrizes(true, false);
            }
        });
        this.refreshLayout.setOnRefreshListener(this);


        adapter = new PrizeAdapter(this, this, 1);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Load-more increments page, a plain load resets it to 1, and isRefresh=true keeps it. For
     * example, page 1 followed by two load-mores sends page=3 together with the same task_id.
     */
    private void loadPrizes(boolean isLoadMore, boolean isRefresh) {
        this.isLoadingMore = isLoadMore;
        this.isRefresh = isRefresh;
        if (isLoadMore) {
            this.page++;
        } else if (!isRefresh) {
            this.page = 1;
        }
        Map<Object, Object> map = new HashMap<>();
        map.put("task_id", prizeId);
        map.put("page", this.page + "");
        map.put("limit", "10");
        presenter.request(map);
    }

    @Override
    protected int getTopOffset() {
        return 0;
    }

    public void showEmpty(String empty) {
        emptyView.setText(R.string.no_see_prize);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        emptyContainer.setVisibility(View.VISIBLE);
        ClickUtils.setClickListener(emptyView, this);
        refreshLayout.setVisibility(View.GONE);
    }

    private void showPrizes(List<Prize> prizes, boolean hasLoadedFirst, boolean isDoLike, boolean isDelete, boolean isNotifyAll) {
        refreshLayout.setVisibility(View.VISIBLE);
        emptyContainer.setVisibility(View.GONE);
        adapter.setData(prizes, hasLoadedFirst, isDoLike, isDelete, isNotifyAll);
    }

    @Override
    public void onViewClick(View view, Object object) {
        int id = view.getId();
        if (id == R.id.close_iv) {
            AppManager.getInstance().popTo(MainActivity.class);
        } else if (id == R.id.back_iv) {
            finish();
        } else if (id == R.id.title_more_iv) {
            new MoreMenuDialog(this).showDialog();
        } else if (id == R.id.public_empty_view) {
            onRefresh(refreshLayout);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadPrizes(false, false);
    }

    @Override
    public void onComplete(String tag) {
    }

    @Override
    public void onLoadMoreFinish(String tag) {
        // The chained calls stop the header and footer animations in one statement.
        this.refreshLayout.finishRefresh().finishLoadMore();
    }

    @Override
    public void onError(String tag, String type, String msg) {
        if (!isFinishing()) {
            if (TextUtils.equals(tag, listTag)) {
                // A failed first load shows the empty view. A failed load-more rolls the page
                // back, so the next attempt asks for the same page again.
                if (!isLoadingMore) {
                    refreshLayout.finishRefresh(false);
                    showEmpty(tag);
                } else {
                    this.refreshLayout.finishLoadMore(false);
                    page -= 1;
                    showToast(msg);
                }
            } else {
                showToast(msg);
            }
        }
    }

    @Override
    public void onSuccess(String tag, Object info) {
        if (!isFinishing()) {
            if (TextUtils.equals(tag, listTag)) {
                List<Prize> newPrizes = (List<Prize>) info;

                // An empty response ends here. On a first load the empty view is shown. On a
                // load-more the footer is finished and the page is rolled back, while the list and
                // adapter stay unchanged.
                if (null == newPrizes || newPrizes.isEmpty()) {
                    if (!isLoadingMore) {
                        refreshLayout.finishRefresh(true);
                        showEmpty(tag);
                        return;
                    } else {
                        this.refreshLayout.finishLoadMore(true);
                        page -= 1;
                        return;
                    }
                }
                // hasMore is true only for a load-more page holding fewer than 10 items. For
                // example, a load-more returning 4 sets it true, and any first load sets it false.
                hasMore = newPrizes != null && newPrizes.size() < 10 && isLoadingMore;
                if (isLoadingMore && !isRefresh) {
                    prizes.addAll(newPrizes);
                } else {
                    prizes = newPrizes;
                }
                // This is false only when the first page has fewer than 10 items. For example,
                // page 1 with 7 prizes gives false, and page 1 with 10 gives true.
                boolean isDoLike = true;
                if (page == 1 && newPrizes.size() < 10) {
                    isDoLike = false;
                }
                // !hasMore is passed as isNotifyAll. For example, a first load passes true, and a
                // load-more returning 4 items passes false.
                showPrizes(prizes, isLoadingMore, false, isDoLike, !hasMore);
            }

        }
    }
}
