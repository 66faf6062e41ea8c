/*
 * Shows the user's saved links as a list with pull-to-refresh and load-more, fetched ten per page
 * through GetLinkListPresenter. requestLinks records the page and the kind of request in fields,
 * and onSuccess and onError read those same fields to append to or replace linkList and to roll
 * the page back. Tapping a row reports the link through SupplyLinkPresenter and opens one of two
 * web screens chosen by the isNew extra. The row menu runs over RxBus: code 181 carries the menu
 * choice, 182 the delete confirmation, and 183, posted after a delete succeeds, reloads page one.
 * The activity registers with RxBus in initViews and unregisters in onDestroy.
 */
package com.brarolia.mzzj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.brarolia.mzzj.R;
import com.brarolia.mzzj.ui.widget.MzzjRefreshFooter;
import com.brarolia.mzzj.bean.WsUrlSearchBean2;
import com.brarolia.mzzj.presenter.DelLinkPresenter;
import com.brarolia.mzzj.presenter.GetLinkListPresenter;
import com.brarolia.mzzj.presenter.SupplyLinkPresenter;
import com.brarolia.mzzj.view.adapter.LinkListAdapter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.common.dialog.ActionSheetDialog;
import com.brarolia.mzzj.util.ActivityUtils;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.widget.PublicTitle;
import com.brarolia.mzzj.ui.widget.refresh.header.MzzjRefreshHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WSXCCopyActivity2 extends BaseActivity2 implements OnRefreshListener {


    PublicTitle publicTitle;
    RecyclerView historyRecyclerView;
    SmartRefreshLayout refreshLayout;
    RelativeLayout addLayout;
    LinkListAdapter linkAdapter;
    SupplyLinkPresenter supplyPresenter;//去采集请求
    /**
     * Set on each row or menu tap and read later by more and delLink, which receive only an index
     * or a string and not the item.
     */
    private WsUrlSearchBean2 selectedBean; //当前选中的链接

    DelLinkPresenter delPresenter;//删除链接
    GetLinkListPresenter listPresenter;//获取链接
    boolean flagR;
    /**
     * True only after a load-more that returned a full page of ten, which keeps the footer
     * offering more.
     */
    boolean hasMore;
    List<WsUrlSearchBean2> linkList = new ArrayList<>();
    String supplyLinkTag = "SupplyLinkPresenter";
    String delLinkTag = "DelLinkPresenter";
    /**
     * One-based page number; it is raised before a load-more request and lowered again when that
     * request fails or comes back empty.
     */
    int page = 1;
    /**
     * loadingMore and resetList record the kind of the request in flight so the callbacks know
     * whether to append or replace.
     */
    boolean loadingMore = false;
    boolean resetList = false;
    String getLinkListTag = "GetLinkListPresenter";
    boolean isNew = false;

    @Override
    protected int getToolbarId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wsxccopy2;
    }

    @Override
    public void onClick(View view, Object o) {
        int viewId = view.getId();
        if (viewId == R.id.public_title_left) {//左边
            finish();
        } else if (viewId == R.id.more_iv) {//更多
            selectedBean = (WsUrlSearchBean2) o;
            showMoreMenu();
        } else if (viewId == R.id.item_history_rl) {
            // Both branches report the link and pass the same extras; only the target screen
            // differs by the isNew flag.
            if (isNew) {
                selectedBean = (WsUrlSearchBean2) o;
                supplyPresenter.supplyLink(selectedBean.getUrl());
                Intent intent = new Intent(this, WSXCCopyWebActivity2.class);
                intent.putExtra("url", selectedBean.getUrl());
                intent.putExtra("name", selectedBean.getLink_name());
                startActivity(intent);
            } else {
                selectedBean = (WsUrlSearchBean2) o;
                supplyPresenter.supplyLink(selectedBean.getUrl());
                Intent intent = new Intent(this, WSXCCopyWebActivity.class);
                intent.putExtra("url", selectedBean.getUrl());
                intent.putExtra("name", selectedBean.getLink_name());
                startActivity(intent);
            }
        } else if (viewId == R.id.add_rl) {
            // Adding a link opens EditLinkActivity with no bean, while the menu's edit choice
            // opens it with the selected bean.
            ActivityUtils.startActivity(this, EditLinkActivity.class, false);
        }
    }

    /**
     * Code 181 is the one showMoreMenu gives ActionSheetDialog, so the tapped index arrives here:
     * 0 edits selectedBean, 1 asks for delete confirmation.
     */
    @RxSubscribe(code = 181, observeOnThread = EventThread.MAIN)
    public void more(int position) {
        if (position == 0) {
            Intent intent = new Intent(this, EditLinkActivity.class);
            intent.putExtra("bean", selectedBean);
            startActivity(intent);
        } else if (position == 1) {//删除
            // The dialog is given code 182, so confirming lands in delLink.
            showConfirmDialog(182, getString(R.string.del_link_hint),
                    getString(R.string.dialog_cancel), getString(R.string.dialog_sure), "2", true, View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initViews so bus events stop reaching this activity once it
        // is destroyed.
        RxBus.getDefault().unregister(this);

    }

    @RxSubscribe(code = 182, observeOnThread = EventThread.MAIN)
    public void delLink(String position) {
        // Deletes the bean from the most recent more-icon tap; the list is reloaded only after the
        // presenter reports success.
        delPresenter.delLink(selectedBean.getId());
    }

    @RxSubscribe(code = 183, observeOnThread = EventThread.MAIN)
    public void refreshList(String position) {
        onRefresh(refreshLayout);
    }

    @Override
    public void initData() {
        supplyPresenter = new SupplyLinkPresenter(supplyLinkTag, this);
    }

    @Override
    public void bindListeners() {
        ClickUtils.setOnClickListener(publicTitle.getLeftIv(), this);
        ClickUtils.setOnClickListener(addLayout, this);
    }


    @Override
    public void initViews(Bundle bundles) {
        // Read once here and then used by every row tap.
        isNew = getIntent().getBooleanExtra("isNew", false);
        delPresenter = new DelLinkPresenter(delLinkTag, this);
        listPresenter = new GetLinkListPresenter(getLinkListTag, this);
        // Registered before the first request so menu and delete events can arrive for the whole
        // life of the screen.
        RxBus.getDefault().register(this);
        publicTitle = findViewById(R.id.public_title_fl);
        historyRecyclerView = findViewById(R.id.history_rv);
        refreshLayout = findViewById(R.id.myswiperefresh);
        addLayout = findViewById(R.id.add_rl);
        publicTitle.setTitleTv("微商相册链接");


        linkAdapter = new LinkListAdapter(this, this);
        historyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        historyRecyclerView.setHasFixedSize(false);
        historyRecyclerView.setAdapter(linkAdapter);
        ShapeUtils.setShape(addLayout, 0, 0, 6, R.color.color_ffffff);


        //下拉刷新
        refreshLayout.setRefreshHeader(new MzzjRefreshHeader(this));

        RefreshHeader refreshHeader = refreshLayout.getRefreshHeader();//获取刷新头部

        // The header was just set to MzzjRefreshHeader, so this check lets only that type receive
        // its text.
        if (refreshHeader instanceof MzzjRefreshHeader) {
            ((MzzjRefreshHeader) refreshHeader).setText("MZZJ");
        }
        refreshLayout.setPrimaryColorsId(R.color.color_00000000, R.color.color_000000);
        refreshLayout
                .setRefreshFooter(new MzzjRefreshFooter(this));
        refreshLayout // 加载更多的监听事件
                .setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

                        // Asks for the next page and marks the request as a load-more.
                        requestLinks(true, false);
                    }
                });//加载更多
        refreshLayout.setOnRefreshListener(this);
        //设置布局管理器
        historyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        historyRecyclerView.setHasFixedSize(false);
        //设置Adapter
        historyRecyclerView.setAdapter(linkAdapter);
        // First load of page one, made as soon as the views and listeners are ready.
        requestLinks(false, false);

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout smartRefreshLayout) {
        requestLinks(false, false);
    }


    @Override
    public void onSuccess(String tag, Object data) {

        // The presenter tag picks the handler: list results are shown, a delete result triggers a
        // reload.
        if (TextUtils.equals(tag, getLinkListTag)) {
            List<WsUrlSearchBean2> list = (List<WsUrlSearchBean2>) data;
            if (list == null) {
                list = new ArrayList<>();
            }
            // An empty refresh hides the list and stops. An empty load-more closes the footer,
            // steps the page back, and goes on to append nothing.
            if (list == null || list.isEmpty()) {
                if (!loadingMore) {
                    refreshLayout.finishRefresh(true);
                    refreshLayout.setVisibility(View.GONE);
                    return;
                }
                refreshLayout.finishLoadMore(true);
                page--;
            }
            // Example: a refresh returning ten items gives false because loadingMore is false; a
            // load-more returning ten gives true; one returning seven gives false.
            hasMore = list != null && list.size() >= 10 && loadingMore;
            // A load-more appends to the current list; any other request replaces it with the
            // returned list object.
            if (loadingMore && !resetList) {
                linkList.addAll(list);
            } else {
                linkList = list;
            }
            // hasNext is, on page one, whether at least ten items came back, and on later pages
            // always true. A page-one refresh of seven items gives hasNext false and noMore true.
            showLinks(linkList, loadingMore, false, page == 1 ? list.size() >= 10 ? true : false : true, !hasMore);
        } else if (TextUtils.equals(tag, delLinkTag)) {
            // Posting 183 routes through refreshList, which reloads page one without the deleted
            // link.
            RxBus.getDefault().post(183, "");
        }
    }

    @Override
    public void onLoading(String tag) {
        if (TextUtils.equals(tag, getLinkListTag)) {
            // The refresh and load-more indicators are closed as soon as the list request starts.
            refreshLayout.finishRefresh().finishLoadMore();
        }
    }

    @Override
    public void onError(String tag, String code, String msg) {
        if (TextUtils.equals(tag, getLinkListTag)) {
            refreshLayout.finishRefresh(false);
            refreshLayout.finishLoadMore(false);
            // A failed load-more steps the page back so the next attempt asks for the same page; a
            // failed refresh hides the list.
            if (loadingMore) {
                page--;
            } else {
                refreshLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLoaded(String tag) {
        if (TextUtils.equals(tag, getLinkListTag)) {
        }
    }

    /**
     * Load-more raises the page by one, a plain refresh sets it to 1, and resetList true keeps the
     * current page. Example: from page 2, load-more asks for 3, refresh asks for 1.
     */
    private void requestLinks(boolean loadingMore, boolean resetList) {
        this.loadingMore = loadingMore;
        this.resetList = resetList;
        if (loadingMore) {//加载更多
            page++;
        } else if (!resetList) {//下拉刷新
            page = 1;
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", "" + page);
        // The limit of ten matches the size checks in onSuccess that decide whether more pages
        // exist.
        params.put("limit", "10");
        listPresenter.getLinkList(params);
    }

    private void showLinks(List<WsUrlSearchBean2> linkList, boolean loadingMore, boolean hasList, boolean hasNext, boolean noMore) {
        refreshLayout.setVisibility(View.VISIBLE);
        linkAdapter.setData(linkList, loadingMore, hasList, hasNext, noMore);
    }

    private void showMoreMenu() {
        // The order of this array defines the indexes more() receives: 0 edit, 1 delete.
        String[] strings = getResources().getStringArray(R.array.link_more);
        new ActionSheetDialog(this, strings, 4, 181)
                .show();
    }


}
