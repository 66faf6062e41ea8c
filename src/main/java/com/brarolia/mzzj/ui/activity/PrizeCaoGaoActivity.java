/*
 * Lists prize drafts page by page, 10 at a time, in a RecyclerView inside a SmartRefreshLayout,
 * and swaps to an empty view when the first page has nothing. loadData sets page, loadingMore and
 * refreshing. The list presenter's onSuccess or onError reads those fields to decide whether to
 * replace or append, step page back, and enable further loading. Deleting goes through confirm
 * dialog code 245, whose RxBus handler calls the delete presenter with selectedPrize. A successful
 * delete, or an event with code 234, reloads the first page.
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
import com.brarolia.mzzj.presenter.DeletePrizePresenter;
import com.brarolia.mzzj.presenter.PrizeCaoGaoListPresenter;
import com.brarolia.mzzj.base.adapter.PrizeCaoGaoAdapter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.widget.PublicTitle;
import com.brarolia.mzzj.ui.widget.refresh.header.MzzjRefreshHeader;
import com.brarolia.mzzj.ui.widget.MzzjRefreshFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrizeCaoGaoActivity extends BaseActivity2 implements OnRefreshListener {
    PublicTitle titleBar;
    SmartRefreshLayout refreshLayout;
    RecyclerView draftRecyclerView;
    PrizeCaoGaoAdapter draftAdapter;
    NestedScrollView emptyContainer;
    TextView emptyView;
    List<Prize> prizes = new ArrayList<>();
    private Bundle extras;
    PrizeCaoGaoListPresenter listPresenter;
    DeletePrizePresenter deletePresenter;
    /**
     * Current page, starting at 1. loadData moves it forward for load-more, and onSuccess or
     * onError move it back when that load brings nothing or fails.
     */
    int page = 1;
    boolean loadingMore = false, refreshing = false, unusedFlag;
    /**
     * True once a load-more returns fewer than 10 items; it switches load-more off in showPrizes.
     */
    boolean noMoreData;
    private int lastIndex;
    private View lastView;
    private Prize selectedPrize;
    /**
     * Tags given to the presenters. onSuccess and onError compare against them to tell which
     * request finished.
     */
    String listPresenterTag = "PrizeCaoGaoListPresenter";
    String deletePresenterTag = "DelPrizeCaoGaoPresenter";

    /**
     * loadingMore increments page. A plain refresh (reload false) resets page to 1. reload true
     * reloads the current page without changing it.
     */
    private void loadData(boolean loadingMore, boolean reload) {
        // Copied into the fields so that onSuccess and onError, which run after the request
        // returns, know what kind of load it was.
        this.loadingMore = loadingMore;
        refreshing = reload;
        if (loadingMore) {
            page++;
        } else if (!reload) {
            page = 1;
        }
        Map<String, String> map = new HashMap<>();
        // Page and limit go as strings. The limit of 10 must match the size checks in onSuccess
        // that decide whether more pages exist.
        map.put("page", "" + page);
        map.put("limit", "" + 10);
        listPresenter.request(map);
    }

    private void showPrizes(List<Prize> list, boolean isLoadMore, boolean isRefresh, boolean hasMore, boolean enableLoadMore) {
        // Makes the list visible again after an earlier empty state.
        refreshLayout.setVisibility(View.VISIBLE);
        emptyContainer.setVisibility(View.GONE);
        draftAdapter.setData(list, isLoadMore, isRefresh, hasMore, enableLoadMore);
    }

    /**
     * Binding the click here lets a tap on the empty view retry the first page through onRefresh.
     */
    public void showEmpty(String tag) {
        emptyView.setText("暂时还没有草稿");
        // Removes any drawable around the empty text so only the message shows.
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        emptyContainer.setVisibility(View.VISIBLE);
        ClickUtils.bindClick(emptyView, this);
        refreshLayout.setVisibility(View.GONE);
    }

    /**
     * Item clicks arrive with the Prize as the second argument. Delete stores it in selectedPrize
     * before showing dialog 245, because the clear handler reads selectedPrize later, not the tag.
     */
    @Override
    public void onClick(View v, Object tag) {
        switch (v.getId()) {
            case R.id.public_empty_view:
                onRefresh(refreshLayout);
                break;
            case R.id.caogao_rl:
                selectedPrize = (Prize) tag;
                Intent intent = new Intent(this, PrizeDetailActivity.class);
                intent.putExtra("prizeId", selectedPrize.getId());
                startActivity(intent);
                break;
            case R.id.public_title_left:
                finish();
                break;
            case R.id.del_tv:
                selectedPrize = (Prize) tag;
                showConfirmDialog(245, "确定要删除该抽奖草稿吗？", getString(R.string.dialog_cancel), getString(R.string.dialog_sure), "2", true, 8);
                break;
            case R.id.edit_tv:
                selectedPrize = (Prize) tag;
                Intent editIntent = new Intent(this, ReleasePrizeActivity.class);
                // Passing the whole Prize as an extra requires Prize to be Parcelable or
                // Serializable.
                editIntent.putExtra("prize", selectedPrize);
                startActivity(editIntent);
                break;
        }
    }

    /**
     * Handles dialog code 245 by deleting the draft last stored in selectedPrize. The result comes
     * back in onSuccess under deletePresenterTag.
     */
    @RxSubscribe(code = 245, observeOnThread = EventThread.MAIN)
    public void clear(String data) {
        deletePresenter.delete(selectedPrize.getId());
    }

    // 下拉刷新
    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        // A pull-down passes false, false, which sets page back to 1.
        loadData(false, false);
    }

    /**
     * Stops both the refresh and the load-more indicator, since this callback gives only the tag,
     * not which gesture started the request.
     */
    @Override
    public void onFinish(String TAG) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * A failed first-page load replaces the list with the empty view. A failed load-more keeps the
     * loaded items, steps page back and shows a toast.
     */
    @Override
    public void onError(String TAG, String error, String msg) {
        // Skips late callbacks once the activity is finishing, so no view is touched.
        if (isFinishing()) {
            return;
        }
        if (TextUtils.equals(TAG, listPresenterTag)) {
            if (!loadingMore) {
                refreshLayout.finishRefresh(false);
                showEmpty(TAG);
            } else {
                refreshLayout.finishLoadMore(false);
                // Undoes the page++ from loadData. For example, if page 3 fails, page goes back to
                // 2, and the next load-more asks for 3 again.
                page--;
                showToast(msg);
            }
        } else {
            showToast(msg);
        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // Keeps a copy of the extras handed back on reentry.
        extras = new Bundle(data.getExtras());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void onSuccess(String TAG, Object result) {
        if (isFinishing()) {
            return;
        }
        if (TextUtils.equals(TAG, listPresenterTag)) {
            List<Prize> list = (List<Prize>) result;
            // An empty first page shows the empty view and stops. An empty or null load-more page
            // steps page back and continues with an empty list, so the size checks below never see
            // null.
            if (list == null || list.isEmpty()) {
                if (!loadingMore) {
                    refreshLayout.finishRefresh(true);
                    showEmpty(TAG);
                    return;
                } else {
                    refreshLayout.finishLoadMore(true);
                    page--;
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                }
            }
            // Only a load-more can mark the end. A load-more returning 4 items gives true and
            // disables further loading, while a first page of 4 leaves it enabled.
            noMoreData = (list != null && list.size() < 10) && loadingMore;
            // A load-more appends to the items already shown; a refresh or reload replaces them.
            if (loadingMore && !refreshing) {
                prizes.addAll(list);
            } else {
                prizes = list;
            }
            // The footer is hidden only when page 1 holds fewer than 10 items. For example, a
            // first page of 7 gives false, while any later page gives true.
            boolean showFooter = !(page == 1 && list.size() < 10);
            showPrizes(prizes, loadingMore, false, showFooter, !noMoreData);
        } else if (TextUtils.equals(deletePresenterTag, TAG)) {
            // After a delete, the list reloads from page 1 so the removed draft no longer shows.
            ToastUtils.show("删除成功");
            onRefresh(refreshLayout);
        }
    }

    @Override
    protected int getLayoutId() {
        // Uses the activity_collect layout; initView looks up myswiperefresh, attention_rv,
        // nestedscrollview_empty and the title in it.
        return R.layout.activity_collect;
    }

    /**
     * Any RxBus event with code 234 reloads the first page.
     */
    @RxSubscribe(code = 234, observeOnThread = EventThread.MAIN)
    public void refreshList(String data) {
        onRefresh(refreshLayout);
    }

    @Override
    public void initData() {
        titleBar.setTitleTv("抽奖草稿箱");
        // Both presenters are created before the first loadData at the end of this method, which
        // calls listPresenter.request.
        listPresenter = new PrizeCaoGaoListPresenter(listPresenterTag, this);
        deletePresenter = new DeletePrizePresenter(deletePresenterTag, this);
        // 下拉刷新头部
        refreshLayout.setRefreshHeader(new MzzjRefreshHeader(this));
        com.scwang.smart.refresh.layout.api.RefreshHeader header = refreshLayout.getRefreshHeader();
        // The title is set only when the installed header is a MzzjRefreshHeader, the type set
        // just above.
        if (header instanceof MzzjRefreshHeader) {
            ((MzzjRefreshHeader) header).setTitle("MZZJ");
        }
        refreshLayout.setPrimaryColorsId(R.color.color_00000000, R.color.color_000000);
        refreshLayout.setRefreshFooter(new MzzjRefreshFooter(this));
        // 上拉加载更多
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                // Load-more passes true, so loadData moves to the next page and onSuccess appends.
                loadData(true,false);
            }
        });
        refreshLayout.setOnRefreshListener(this);
        // 创建 RecyclerView 的 adapter
        draftAdapter = new PrizeCaoGaoAdapter(this, this,false);
        // 配置 RecyclerView 的 layout管理器
        LinearLayoutManager manager = new LinearLayoutManager(this);
        draftRecyclerView.setHasFixedSize(false);
        draftRecyclerView.setLayoutManager(manager);
        draftRecyclerView.setAdapter(draftAdapter);
        // Initial load of page 1, once the presenters, layout and adapter are ready.
        loadData(false,false);
    }

    @Override
    public void initListener() {
        // Only the back arrow is bound here. The empty view is bound in showEmpty, and item clicks
        // come through the adapter, which receives this activity.
        ClickUtils.bindClick(titleBar.getLeftIv(), this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so handlers 234 and 245 are live for the
        // activity's lifetime.
        RxBus.getDefault().register(this);
        refreshLayout = findViewById(R.id.myswiperefresh);
        draftRecyclerView = findViewById(R.id.attention_rv);
        emptyContainer = findViewById(R.id.nestedscrollview_empty);
        emptyView = findViewById(R.id.public_empty_view);
        titleBar = findViewById(R.id.public_title_fl);
    }

    @Override
    protected int getMenuLayoutId() {
        return 0;
    }

    /**
     * Nothing happens on screen when a request starts.
     */
    @Override
    public void onStart(String TAG) {
    }
}
