/*
 * Lists the user's collection folders in a paged pull-to-refresh list and lets the user add, edit,
 * delete or open them. loadPage sends page and limit to CollectPacketListPresenter, and
 * onRequestSuccess and onFailure, matched by listTag or delTag, update `packets` and the adapter.
 * Row clicks in onViewClick store the folder in selectedPacket, which the RxBus handlers for the
 * action sheet (36) and the delete confirmation (37) read later. Opening a folder starts
 * CollectActivity with its id as "collectId". The handlers are registered in initViews and
 * unregistered in onDestroy.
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
import com.brarolia.mzzj.ui.widget.MzzjRefreshFooter;
import com.brarolia.mzzj.bean.CollectPacket;
import com.brarolia.mzzj.presenter.DelCollectPresenter;
import com.brarolia.mzzj.presenter.CollectPacketListPresenter;
import com.brarolia.mzzj.common.adapter.CollectPacketAdapter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.common.dialog.ActionSheetDialog;
import com.brarolia.mzzj.common.dialog.CollectPacketEditDialog;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.widget.PublicTitle;
import com.brarolia.mzzj.ui.widget.refresh.header.MzzjRefreshHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收藏夹
 */
public class CollectPacketActivity extends BaseActivity2 implements OnRefreshListener {

    //控件
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    CollectPacketAdapter adapter;
    TextView emptyView;
    NestedScrollView emptyContainer;
    PublicTitle titleBar;
    //数据
    List<CollectPacket> packets = new ArrayList<>();
    CollectPacketListPresenter collectPacketListPresenter;
    /**
     * 1-based page sent with each request. Load-more raises it, and it is stepped back when a
     * load-more fails or returns nothing.
     */
    int page = 1;
    boolean isLoadingMore = false;
    boolean isRefreshing = false;
    boolean noMoreData;
    //网络请求或其他需要tag
    String listTag = "CollectPacketListPresenter";
    /**
     * Tag of the delete request, used in onRequestSuccess to tell delete responses from list
     * responses.
     */
    String delTag = "DelCollectPresenter";
    //加载中
    boolean refreshing;
    DelCollectPresenter delCollectPresenter;
    /**
     * Folder of the last row or more-icon click. The edit and delete handlers act on it.
     */
    private CollectPacket selectedPacket;


    @Override
    protected int getLayoutId() {
        // The same layout as CollectActivity is reused, so the view ids looked up below match in
        // both screens.
        return R.layout.activity_collect;
    }

    @Override
    protected int getTitleLayoutId() {
        return 0;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        RxBus.getDefault().register(this);
        refreshLayout = findViewById(R.id.myswiperefresh);
        recyclerView = findViewById(R.id.attention_rv);
        emptyContainer = findViewById(R.id.nestedscrollview_empty);
        emptyView = findViewById(R.id.public_empty_view);
        titleBar = findViewById(R.id.public_title_fl);
        titleBar.setTitleTv("我的收藏");
        // The right icon is the add-folder button. Its click is bound in initListeners and handled
        // in onViewClick.
        titleBar.setRightIcon(R.mipmap.add_collect_packet, "");
    }

    @Override
    public void initData() {

        delCollectPresenter = new DelCollectPresenter(delTag, this);
        collectPacketListPresenter = new CollectPacketListPresenter(listTag, this);


        //刷新
        refreshLayout.setRefreshHeader(new MzzjRefreshHeader(this));
        com.scwang.smart.refresh.layout.api.RefreshHeader refreshHeader = refreshLayout.getRefreshHeader();
        if (refreshHeader instanceof MzzjRefreshHeader) {
            ((MzzjRefreshHeader) refreshHeader).setTitle("MZZJ");
        }
        refreshLayout.setPrimaryColorsId(R.color.color_00000000, R.color.color_000000);
        refreshLayout.setRefreshFooter(new MzzjRefreshFooter(this));

        //上拉加载更多
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Pulling up raises page before the request is sent.
                loadPage(true, false);
            }
        });
        //下拉刷新监听
        refreshLayout.setOnRefreshListener(this);

        //recyclerview
        adapter = new CollectPacketAdapter(this, this,false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        loadPage(false, false);

    }


    @Override
    public void initListeners() {
        ClickUtils.bindClick(titleBar.getLeftIv(), this);
        ClickUtils.bindClick(titleBar.getRightTv(), this);
    }


    /**
     * 加载列表数据
     *
     * @param isLoadMore
     */
    private void loadPage(boolean isLoadMore, boolean isRefresh) {
        isLoadingMore = isLoadMore;
        isRefreshing = isRefresh;
        if (isLoadMore) {
            // Example with page = 2: a load-more sends 3, and a plain reload sends 1.
            page++;
        } else if (!isRefresh) {
            page = 1;
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", page + "");
        params.put("limit", "10");
        collectPacketListPresenter.request(params);

    }

    /**
     * 显示列表
     */
    private void showPackets(List<CollectPacket> packets, boolean insertTop, boolean isDel, boolean hasBottomMargin, boolean hasDivider) {
        refreshLayout.setVisibility(View.VISIBLE);
        emptyContainer.setVisibility(View.GONE);
        adapter.setData(packets, insertTop, isDel, hasBottomMargin, hasDivider);
    }

    /**
     * 更多弹窗
     */
    private void showMoreMenu() {
        String[] items = getResources().getStringArray(R.array.collect_more);
        // 36 is the same code the more() handler subscribes to.
        new ActionSheetDialog(this, items, 1, 36)
                .showDialog();
    }

    /**
     * 显示空页面
     */
    public void showEmptyView(String type) {
        emptyView.setText(R.string.no_collect);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        emptyContainer.setVisibility(View.VISIBLE);
        ClickUtils.bindClick(emptyView, this);
        refreshLayout.setVisibility(View.GONE);
    }

    @RxSubscribe(code = 36, observeOnThread = EventThread.MAIN)
    public void more(int position) {
        // Position 0 opens the edit dialog for selectedPacket. Position 1 asks for confirmation
        // through a dialog tagged 37, which delCollect subscribes to.
        if (position == 0) {
            //编辑
            new CollectPacketEditDialog(this, true, selectedPacket).showDialog();

        } else if (position == 1) {
            //删除
            showConfirmDialog(37, getString(R.string.del_collect_hint), getString(R.string.dialog_cancel), getString(R.string.dialog_sure), "2", true, 8);
        }
    }

    @RxSubscribe(code = 37, observeOnThread = EventThread.MAIN)
    public void delCollect(String id) {
        //删除
        Map<String, String> params = new HashMap<>();
        // The id comes from selectedPacket, set by the more-icon click that opened the menu, not
        // from the event payload.
        params.put("folder_id", selectedPacket.getId());
        delCollectPresenter.request(params);
    }

    @Override
    public void onViewClick(View view, Object object) {
        int i = view.getId();
        if (i == R.id.public_title_right) {
            //添加
            selectedPacket = (CollectPacket) object;
            new CollectPacketEditDialog(this,false,null).showDialog();

        }else if (i == R.id.collect_rl) {
            selectedPacket = (CollectPacket) object;
            Intent intent = new Intent(this,CollectActivity.class);
            // CollectActivity reads collectId as the folder_id of its own list requests.
            intent.putExtra("collectId",selectedPacket.getId());
            intent.putExtra("collectName",selectedPacket.getName());
            startActivity(intent);

        } else if (i == R.id.more_iv) {
            //更多
            selectedPacket = (CollectPacket) object;
                showMoreMenu();

        } else if (i == R.id.public_title_left) {
            finish();

        } else if (i == R.id.public_empty_view) {
            onRefresh(refreshLayout);
        }
    }

    @Override
    public void onRequestFinished(String requestTag) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onLoadFailure(String rxTag) {

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        //下拉刷新的监听
        loadPage(false, false);
    }

    /**
     * 显示错误信息
     */
    @Override
    public void onFailure(String requestTag, String code, String errorMessage) {
        if (!isFinishing()) {
            if (TextUtils.equals(requestTag, listTag)) {
                if (!isLoadingMore) {
                    refreshLayout.finishRefresh(false);
                    showEmptyView(requestTag);

                } else {
                    refreshLayout.finishLoadMore(false);
                    page--;
                    showErrorMessage(errorMessage);
                }
            } else {
                showErrorMessage(errorMessage);
            }
        }
    }

    @Override
    public void onRequestSuccess(String requestTag, Object data) {

        if (!isFinishing()) {
            if (TextUtils.equals(requestTag, listTag)) {
                List<CollectPacket> list = (List<CollectPacket>) data;
                // Empty responses still finish the matching indicator. On a load-more, page is
                // stepped back so the same page is asked for again.
                if (list == null || list.isEmpty()) {
                    if (!isLoadingMore) {
                        refreshLayout.finishRefresh(true);
                        showEmptyView(requestTag);
                        return;
                    } else {
                        refreshLayout.finishLoadMore(true);
                        page--;
                        return;
                    }
                }

                // True only for a load-more page with fewer than 10 rows.
                noMoreData = list != null && list.size() < 10 && isLoadingMore;
                if (isLoadingMore && (!isRefreshing)) {
                    packets.addAll(list);
                } else {
                    packets = list;
                }
                // Example: page 1 with 4 folders gives false, while page 1 with 10 folders, or any
                // later page, gives true.
                boolean hasBottomMargin = page != 1 || list.size() >= 10;
                showPackets(packets, isLoadingMore, false, hasBottomMargin, !noMoreData);


            } else if (TextUtils.equals(requestTag, delTag)) {
                // After a delete, the list reloads from page 1 and event 30 is posted.
                ToastUtils.show("删除成功");
                onRefresh(refreshLayout);
                RxBus.getDefault().post(30, "");
            }
        }
    }

    @RxSubscribe(code = 35, observeOnThread = EventThread.MAIN)
    public void refreshList(String refresh) {
        // Bus event 35 reloads the folder list from page 1.
        onRefresh(refreshLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

}
