/*
 * Lists the user's lottery intros page by page, in one of two modes chosen by the isChoose extra:
 * picking an intro to hand back, or managing intros. loadJieSaos builds each page request, and
 * onSuccess or onFailure, matched by listTag, either merges the page into jieSaoList for the
 * adapter or falls back to the empty view. Row actions reach onViewClick with the row's
 * PrizeJieSao: in pick mode a tap posts event 256 and closes, while edit, copy and view open other
 * screens. Deleting goes through a confirm dialog answered on event 252 and then
 * PrizeJieSaoDeletePresenter, whose answer under deleteTag posts event 279 and reloads. Event 227
 * also reloads.
 */
package com.brarolia.mzzj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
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
import com.brarolia.mzzj.bean.PrizeJieSao;
import com.brarolia.mzzj.common.adapter.PrizeJieSaoAdapter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.presenter.PrizeJieSaoDeletePresenter;
import com.brarolia.mzzj.presenter.PrizeJieSaoListPresenter;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.widget.PublicTitle;
import com.brarolia.mzzj.ui.widget.refresh.header.MzzjRefreshHeader;
import com.brarolia.mzzj.util.ActivityUtils;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.brarolia.mzzj.ui.widget.MzzjRefreshFooter;

/**
 * 抽奖介绍管理
 */
public class PrizeJieSaoManagerActivity extends BaseActivity2 implements OnRefreshListener {

    SmartRefreshLayout refreshLayout;
    boolean hasMore;
    boolean noMoreData;
    RecyclerView recyclerView;
    TextView emptyView;
    NestedScrollView emptyScrollView;
    PublicTitle titleBar;
    PrizeJieSaoAdapter adapter;
    /**
     * Row from the latest row action. clear reads it when the delete is confirmed, so it must
     * still be the row whose delete button opened the dialog.
     */
    private PrizeJieSao selectedJieSao;
    RelativeLayout addJieSaoLayout;

    PrizeJieSaoDeletePresenter deletePresenter;
    PrizeJieSaoListPresenter listPresenter;
    //删除的抽奖介绍id
    private String deletedJieSaoId;
    /**
     * Page number of the last request, starting at 1. A load-more raises it, and an empty or
     * failed load-more steps it back.
     */
    int page = 1;
    boolean isLoadingMore = false;
    boolean keepExistingList = false;
    List<PrizeJieSao> jieSaoList = new ArrayList<>();
    /**
     * These tags are compared in onSuccess and onFailure to tell list answers from delete answers.
     */
    String deleteTag = "DelPrizeJieSaoPresenter";
    String listTag = "PrizeJieSaoListPresenter";

    TextView hintTv;
    /**
     * Read once from the isChoose extra in initView. It switches the title, the hint line and what
     * a row tap does.
     */
    boolean isChooseMode = false;

    /**
     * 上一个界面传入的抽奖介绍id
     */
    String jieSaoId = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_prize_jiesao_manager;
    }

    @Override
    protected int getStatusBarColor() {
        return 0;
    }

    @Override
    public void showLoading(String from) {

    }

    @Override
    public void hideLoading(String from) {
        // Ends both the refresh and the load-more animations for any tag.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * 是否需要加载更多内容
     * keepExistingList 是否保留当前列表
     */
    private void loadJieSaos(boolean isLoadingMore, boolean keepExistingList) {
        this.isLoadingMore = isLoadingMore;
        this.keepExistingList = keepExistingList;
        Map<String, String> params = new HashMap<>();
        // Example: after page 1, a load-more requests page 2, while a refresh goes back to page 1.
        // Unlike the draft screen, no search text is sent.
        if (isLoadingMore) {
            ++page;
        } else {
            if (!keepExistingList) {
                page = 1;
            }
        }
        params.put("page", "" + page);
        // A page size of 10 matches the size checks in onSuccess.
        params.put("limit", "10");
        listPresenter.getList(params);
    }

    /**
     * 展示列表内容
     */
    private void showJieSaoList(List<PrizeJieSao> jieSaos, boolean isLoadMore, boolean loadMoreError, boolean hasMore, boolean canLoadMore) {
        refreshLayout.setVisibility(View.VISIBLE);
        emptyScrollView.setVisibility(View.GONE);
        adapter.setData(jieSaos, isLoadMore, loadMoreError, hasMore, canLoadMore);
    }

    //展示空内容
    public void showEmptyView(String from) {
        // The same message appears for an empty list and for a failed first load, and tapping it
        // reloads through onViewClick.
        emptyView.setText("请添加抽奖介绍");
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        emptyScrollView.setVisibility(View.VISIBLE);
        ClickUtils.setOnClick(emptyView, this);
        refreshLayout.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        RxBus.getDefault().register(this);

        deletePresenter = new PrizeJieSaoDeletePresenter(deleteTag, this);
        listPresenter = new PrizeJieSaoListPresenter(listTag, this);
        // The presenters are built before the first loadJieSaos, which calls listPresenter.
        loadJieSaos(false, false);
    }

    @Override
    public void initListener() {
        ClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ClickUtils.setOnClick(titleBar.getRightTv(), this);
        ClickUtils.setOnClick(addJieSaoLayout, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        //获得上一个页面传入的抽奖介绍id
        Intent intent = getIntent();
        // Both extras are read before the adapter is built, because its constructor takes them.
        isChooseMode = intent.getBooleanExtra("isChoose", false);
        // jieSaoId becomes null when the extra is absent, replacing the field's empty default.
        jieSaoId = intent.getStringExtra("jieSaoId");
        adapter = new PrizeJieSaoAdapter(this, this, isChooseMode,jieSaoId);

        titleBar = findViewById(R.id.public_title_fl);
        addJieSaoLayout = findViewById(R.id.add_people_rl);
        recyclerView = findViewById(R.id.people_rv);
        refreshLayout = findViewById(R.id.myswiperefresh);
        emptyScrollView = findViewById(R.id.nestedscrollview_empty);
        emptyView = findViewById(R.id.public_empty_view);
        hintTv = findViewById(R.id.hint_tv);

        // Pick mode retitles the screen and shows the hint line; manage mode hides it.
        if (isChooseMode) {
            titleBar.setTitleTv("选择抽奖介绍");
            hintTv.setVisibility(View.VISIBLE);
        } else {
            titleBar.setTitleTv("抽奖介绍管理");
            hintTv.setVisibility(View.GONE);
        }

        refreshLayout.setRefreshHeader(new MzzjRefreshHeader(this));
        com.scwang.smart.refresh.layout.api.RefreshHeader header = refreshLayout.getRefreshHeader();
        if (header instanceof MzzjRefreshHeader) {
            ((MzzjRefreshHeader) header).setTitleText("MZZJ");
        }
        refreshLayout.setPrimaryColorsId(R.color.color_00000000, R.color.color_000000);
        refreshLayout.setRefreshFooter(new MzzjRefreshFooter(this));
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                loadJieSaos(true, false);
            }
        });
        refreshLayout.setOnRefreshListener(this);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onSuccess(String from, Object object) {
        if (!isFinishing()) {
            if (TextUtils.equals(from, listTag)) {
                // On a first load, a null or empty answer shows the empty view. On a load-more, a
                // null answer steps page back and stops, while an empty list steps back and
                // carries on below.
                List<PrizeJieSao> pageJieSaos = (List<PrizeJieSao>) object;
                if (pageJieSaos == null || pageJieSaos.isEmpty()) {
                    if (!isLoadingMore) {
                        refreshLayout.finishRefresh(true);
                        showEmptyView(from);
                        return;
                    } else {
                        refreshLayout.finishLoadMore(true);
                        --page;
                        if (pageJieSaos == null) {
                            return;
                        }
                    }
                }
                // Example: a load-more that returns 3 rows sets noMoreData, so the adapter gets
                // canLoadMore false. A first load clears it.
                if (pageJieSaos != null && pageJieSaos.size() < 10 && isLoadingMore) {
                    noMoreData = true;
                } else {
                    noMoreData = false;
                }

                // Load-more pages are appended; a first load makes the new page the whole list.
                if (isLoadingMore && !keepExistingList) {
                    jieSaoList.addAll(pageJieSaos);
                } else {
                    jieSaoList = pageJieSaos;
                }
                boolean hasMorePages = true;
                // Example: 6 rows on page 1 report no more pages. An empty load-more that stepped
                // page back to 1 also reports none.
                if (page == 1 && pageJieSaos.size() < 10) {
                    hasMorePages = false;
                }

                showJieSaoList(jieSaoList, isLoadingMore, false, hasMorePages, !noMoreData);
            } else if (TextUtils.equals(from, deleteTag)) {
                //删除成功，刷新列表
                ToastUtils.show("已删除");
                // Event 279 carries the id of the removed intro. The list then reloads from page 1
                // through onRefresh.
                RxBus.getDefault().post(279, deletedJieSaoId);
                onRefresh(refreshLayout);
            }
        }
    }

    @Override
    public void onFailure(String from, String code, String errMsg) {
        if (!isFinishing()) {
            if (TextUtils.equals(from, listTag)) {
                // A failed first load falls back to the tappable empty view. A failed load-more
                // keeps the current rows, steps page back and shows the error.
                if (!isLoadingMore) {
                    refreshLayout.finishRefresh(false);
                    showEmptyView(from);
                } else {
                    refreshLayout.finishLoadMore(false);
                    --page;
                    showError(errMsg);
                }

            } else {
                // A failed delete shows the error and leaves the list unchanged.
                showError(errMsg);
            }
        }
    }

    @Override
    public void onViewClick(View view, Object object) {
        int id = view.getId();
        if (id == R.id.public_title_left) {
            finish();
        } else if (id == R.id.jiesao_rl) {
            selectedJieSao = (PrizeJieSao) object;
            if (isChooseMode) {
                //选择模式，回传所选介绍并关闭
                if (selectedJieSao == null) {
                    ToastUtils.show("请选择抽奖介绍");
                    return;
                } else {
                    RxBus.getDefault().post(256, selectedJieSao);
                    finish();
                }
            } else {
                Intent editIntent = new Intent(this, AddPrizeJieSaoActivity.class);
                editIntent.putExtra("jieSaoId", selectedJieSao.getId());
                editIntent.putExtra("jieSaoTitle", selectedJieSao.getTitle());
                startActivity(editIntent);
            }
        } else if (id == R.id.public_empty_view) {
            onRefresh(refreshLayout);
        } else if (id == R.id.add_people_rl) {
            ActivityUtils.startActivity(this, AddPrizeJieSaoActivity.class, false);
        } else if (id == R.id.edit_tv) {
            selectedJieSao = (PrizeJieSao) object;
            Intent editIntent = new Intent(this, AddPrizeJieSaoActivity.class);
            editIntent.putExtra("jieSaoId", selectedJieSao.getId());
            editIntent.putExtra("jieSaoTitle", selectedJieSao.getTitle());
            startActivity(editIntent);
        } else if (id == R.id.del_tv) {
            selectedJieSao = (PrizeJieSao) object;
            // The dialog carries code 252, the same code that clear subscribes to, and the row to
            // delete is the one just stored in selectedJieSao.
            showConfirmDialog(252, "确认要删除该抽奖介绍？",//弹出框内容
                    getString(R.string.dialog_cancel),
                    "删除",
                    "2",
                    true, 8);
        } else if (id == R.id.copy_tv) {
            selectedJieSao = (PrizeJieSao) object;
            // The copy opens the editor with the source id and title plus isCopy true, and the
            // toast appears before the editor opens.
            ToastUtils.show("复制成功");
            Intent copyIntent = new Intent(this, AddPrizeJieSaoActivity.class);
            copyIntent.putExtra("jieSaoId", selectedJieSao.getId());
            copyIntent.putExtra("jieSaoTitle", selectedJieSao.getTitle());
            copyIntent.putExtra("isCopy", true);
            startActivity(copyIntent);
        } else if (id == R.id.see_tv) {
            selectedJieSao = (PrizeJieSao) object;
            Intent browseIntent = new Intent(this, BrowseJieSaoActivity.class);
            // The whole PrizeJieSao is put into the extra, so putExtra only accepts it as a
            // Serializable or Parcelable value.
            browseIntent.putExtra("PrizeJieSao", selectedJieSao);
            startActivity(browseIntent);
        }
    }

    @RxSubscribe(code = 252, observeOnThread = EventThread.MAIN)
    public void clear(String from) {
        // The id is kept in deletedJieSaoId so that onSuccess can post it on event 279 once the
        // delete answer arrives, even if selectedJieSao has changed by then.
        deletedJieSaoId = selectedJieSao.getId();
        deletePresenter.delete(selectedJieSao.getId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        loadJieSaos(false, false);
    }

    /**
     * 接收上一个页面选择的抽奖介绍id
     */
    @RxSubscribe(code = 227, observeOnThread = EventThread.MAIN)
    public void refresh(String content) {
        // Null or empty content keeps the current jieSaoId; in both cases the list reloads from
        // page 1.
        if (!TextUtils.isEmpty(content)) {
            jieSaoId=content;
        }
        onRefresh(refreshLayout);
    }

}
