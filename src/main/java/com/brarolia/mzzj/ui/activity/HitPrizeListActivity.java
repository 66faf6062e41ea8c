/*
 * Shows a paged list of prize winners for the task id in the launching Intent's "prizeId" extra,
 * with pull-to-refresh, load-more and a tappable empty state. initData relies on the presenter
 * that initView creates, so initView must run first. loadPrizes records the request mode and page,
 * and the presenter answers through onRequestSuccess or onRequestFailed. Those callbacks read the
 * same fields to decide between replacing prizeList, appending to it or showing the empty view.
 * Tapping a row's copy control copies that winner's stored text and opens a confirm dialog with
 * code 285, the same code the copyWX bus handler listens for.
 */
package com.brarolia.mzzj.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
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
import com.brarolia.mzzj.bean.PrizeHit;
import com.brarolia.mzzj.presenter.HitPrizePresenter;
import com.brarolia.mzzj.common.adapter.PrizeHitAdapter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.view.dialog.MoreMenuDialog;
import com.brarolia.mzzj.util.AppManager;
import com.brarolia.mzzj.util.ClipboardUtils;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.util.WxUtils;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.widget.refresh.header.MzzjRefreshHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HitPrizeListActivity extends BaseActivity2 implements OnRefreshListener {
    ImageView backIv;

    ImageView closeIv;

    ImageView titleMoreIv;

    TextView titleTv;

    LinearLayout titleRightLayout;

    NestedScrollView emptyScroll;

    TextView emptyView;

    RecyclerView prizeRecycler;

    SmartRefreshLayout refreshLayout;

    PrizeHitAdapter adapter;
    /**
     * After a fresh load this is the very list object passed to onRequestSuccess, not a copy, and
     * later pages are appended into that object.
     */
    List<PrizeHit> prizeList = new ArrayList<>();

    HitPrizePresenter presenter;

    private String taskId;

    /**
     * Page last requested. A fresh load resets it to 1, load-more raises it, and it is lowered
     * again when a load-more page comes back empty or fails.
     */
    int pageNo = 1;
    /**
     * These hold the mode of the most recent loadPrizes call, and the result callbacks read them
     * rather than anything carried with the response.
     */
    boolean isLoadMore = false, isRefresh = false;
    /**
     * The same tag is handed to the presenter and compared with requestOp in the callbacks, so
     * changing it in one place alone makes every result fall through to the else branches.
     */
    String presenterTag = "GetHitPrizeListListPresenter";


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_hit_prize_list;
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
        // Registration lets copyWX receive bus events, and onDestroy removes it.
        RxBus.getDefault().register(this);

        presenter = new HitPrizePresenter(presenterTag, this);

        backIv = findViewById(R.id.back_iv);
        closeIv = findViewById(R.id.close_iv);
        titleMoreIv = findViewById(R.id.title_more_iv);
        titleTv = findViewById(R.id.title_tv);
        titleRightLayout = findViewById(R.id.title_right_ll);

        emptyScroll = (NestedScrollView) findViewById(R.id.nestedscrollview_empty);
        emptyView = (TextView) findViewById(R.id.public_empty_view);
        prizeRecycler = findViewById(R.id.rv);

        ShapeUtils.setShapeBackground(titleRightLayout, 1.0F, R.color.color_20969696, 25, R.color.color_ffffff);
        titleTv.setText("中奖名单");
        refreshLayout = findViewById(R.id.myswiperefresh);
        //刷新Header
        refreshLayout.setRefreshHeader(new MzzjRefreshHeader(this));
        // The header is read back and type-checked before setLabel, so the label is only applied
        // when the installed header really is an MzzjRefreshHeader.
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

        adapter = new PrizeHitAdapter(this, this);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        prizeRecycler.setHasFixedSize(false);//不固定
        prizeRecycler.setLayoutManager(manager);
        prizeRecycler.setAdapter(adapter);
    }

    /**
     * Load-more raises pageNo by one, and any other call with isRefresh false resets it to 1.
     * Every call shown passes false for isRefresh, so pull-to-refresh and the first load both
     * request page 1. For example, after two load-mores pageNo is 3, and a refresh sends page "1".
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
        // The page size of 10 must match the literal 10 used in onRequestSuccess to judge whether
        // more pages exist.
        param.put("limit", "10");
        presenter.request(param);
    }

    /**
     * The list layout is shown and the empty view hidden before the adapter gets the data, which
     * undoes an earlier showEmptyState.
     */
    private void showPrizes(List<PrizeHit> data, boolean isAdd, boolean isCache, boolean emptyViewVisible, boolean isEnableLoadMore) {
        refreshLayout.setVisibility(View.VISIBLE);
        emptyScroll.setVisibility(View.GONE);
        adapter.setData(data, isAdd, isCache, emptyViewVisible, isEnableLoadMore);
    }


    /**
     * Drawables are cleared and a click handler is bound so that tapping the empty text routes
     * through onViewClick to onRefresh and retries page 1.
     */
    public void showEmptyState(String requestOp) {
        emptyView.setText(R.string.no_hit_prize2);
        //清除TextView四周的图片
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        emptyScroll.setVisibility(View.VISIBLE);
        ClickUtils.bindClick(emptyView, this);
        refreshLayout.setVisibility(View.GONE);
    }

    /**
     * Runs for bus events with code 285 on the main thread. It starts the named package's launcher
     * activity in a new task if WxUtils reports it installed, and otherwise shows an install hint.
     */
    @RxSubscribe(code = 285, observeOnThread = EventThread.MAIN)
    public void copyWX(String wx) {
        if (WxUtils.isWxInstalled(this)) {
            Intent wxIntent = new Intent();
            ComponentName componentName = new ComponentName("com.tencent.mm",
                    "com.tencent.mm.ui.LauncherUI");
            wxIntent.setAction(Intent.ACTION_MAIN);
            wxIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            wxIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            wxIntent.setComponent(componentName);
            startActivity(wxIntent);
        } else ToastUtils.show(R.string.install_wx_hint);
    }

    @Override
    public void onViewClick(View v, Object extra) {
        int id = v.getId();

        if (id == R.id.public_title_left) {
            finish();

        } else if (id == R.id.public_empty_view) {
            onRefresh(refreshLayout);

        } else if (id == R.id.copy_tv) {
            // The row adapter must pass the clicked PrizeHit as extra here, or the cast throws.
            ClipboardUtils.copyText(this, ((PrizeHit) extra).getWx());
            showConfirmDialog(285, getString(R.string.open_wx_hint), getString(R.string.dialog_cancel), getString(R.string.dialog_open_wx), "2", true, View.GONE);

        } else if (id == R.id.close_iv) {
            // Close goes back to MainActivity through AppManager instead of just finishing this
            // screen.
            AppManager.getInstance().returnTo(MainActivity.class);

        } else if (id == R.id.back_iv) {
            finish();

        } else if (id == R.id.title_more_iv) {
            new MoreMenuDialog(this).show();

        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadPrizes(false, false);
    }

    @Override
    public void onRequestSuccess(String requestOp, Object object) {
        // Results that arrive while the activity is finishing are dropped, so no views are
        // touched.
        if (isFinishing()) return;
        if (TextUtils.equals(requestOp, presenterTag)) {
            List<PrizeHit> data = (List<PrizeHit>) object;
            // An empty first page shows the empty state. An empty later page undoes the page
            // increment, and a null list becomes an empty one so the code below can still run.
            if (data == null || data.isEmpty()) {
                if (!isLoadMore) {
                    refreshLayout.finishRefresh(true);
                    showEmptyState(requestOp);
                    return;
                } else {
                    refreshLayout.finishLoadMore(true);
                    pageNo--;
                    if (data == null) data = new ArrayList<>();
                }
            }
            // Only a load-more page shorter than 10 ends paging. For example, 4 rows on page 3
            // sets noMoreData and turns load-more off.
            noMoreData = (data != null && data.size() < 10 && isLoadMore);

            if (isLoadMore && !isRefresh) {
                prizeList.addAll(data);
            } else {
                prizeList = data;
            }
            // For example, a first page with 7 rows gives false, and an empty page 3 that was
            // rolled back to 2 gives true.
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
        // Both refresh and load-more animations are ended after each request, whichever one
        // started it.
        refreshLayout.finishRefresh().finishLoadMore();

    }

    @Override
    public void onRequestFailed(String requestOp, String errNo, String errMsg) {
        if (isFinishing()) return;
        if (TextUtils.equals(requestOp, presenterTag)) {
            // A failed first load shows the empty state so the user can tap to retry. A failed
            // load-more rolls pageNo back, so the next swipe asks for the same page again.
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


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the register call in initView.
        RxBus.getDefault().unregister(this);
    }
}
