/*
 * Shows a paged, server-side list of the merchant accounts (type 1) or stall accounts (any other
 * type) tied to the stored main user id, and lets the user switch, add or unbind them.
 * requestAccountList picks the page and the presenter that matches accountType. onRequestSuccess
 * merges or replaces accountList, moves the main account to the top, and passes the list to the
 * adapter through showAccountList. Unbinding runs as a chain of RxBus codes: the row's action
 * sheet posts 187 to more, the confirm dialog uses 186 for delLink, and a successful delete posts
 * 185, which makes refreshList reload page 1. Tapping a row sends a login request at once, and the
 * RxBus registration made in initViews is released in onDestroy.
 */
package com.brarolia.mzzj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.brarolia.mzzj.R;
import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.bean.UserInfo;
import com.brarolia.mzzj.db.dao.UserInfoDao;
import com.brarolia.mzzj.presenter.DelAccountPresenter;
import com.brarolia.mzzj.presenter.DelShopAccountPresenter;
import com.brarolia.mzzj.presenter.GetAccountListPresenter;
import com.brarolia.mzzj.presenter.GetShopAccountListPresenter;
import com.brarolia.mzzj.presenter.LoginPresenter2;
import com.brarolia.mzzj.view.adapter.ArchiveAccountAdapter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.common.dialog.ActionSheetDialog;
import com.brarolia.mzzj.view.dialog.MoreMenuDialog;
import com.brarolia.mzzj.util.ActivityUtils;
import com.brarolia.mzzj.util.AppManager;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.util.SpUtils;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.widget.refresh.header.MzzjRefreshHeader;
import com.brarolia.mzzj.ui.widget.MzzjRefreshFooter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description：切换账号
 */
public class ChangeAccountActivity2 extends BaseActivity2 implements OnRefreshListener {
    ImageView closeIv;
    ImageView backIv;
    RecyclerView accountRecyclerView;
    SmartRefreshLayout refreshLayout;
    ImageView moreIv;//右上角更多
    TextView hintTv;//点击列表项提示
    TextView addTv;//添加按钮
    TextView titleTv;//标题

    LinearLayout titleRightLayout;
    RelativeLayout addAccountLayout;//添加账号按钮

    ArchiveAccountAdapter accountAdapter;
    List<UserInfo> accountList = new ArrayList<>();

    LoginPresenter2 loginPresenter;
    String loginTag = "login";
    String delAccountTag = "DelAccountPresenter";
    String delShopAccountTag = "DelShopAccountPresenter";

    DelAccountPresenter delAccountPresenter;//删除档口账号
    DelShopAccountPresenter delShopAccountPresenter;//删除商家账号

    private UserInfo currentUser;

    //当前页码
    int pageNo = 1;

    //是否已到达没有更多，没有更多后就不在加载更多
    boolean noMoreData;

    /**
     * These flags belong to the most recent list request and are read back in onRequestSuccess, so
     * only the last request's mode decides whether results are appended or replace the list.
     */
    boolean isLoadMore, isRefresh;
    String getAccountListTag = "GetAccountListPresenter";//账号列表
    String getShopAccountListTag = "GetShopAccountListPresenter";//账号列表
    GetAccountListPresenter getAccountListPresenter;
    GetShopAccountListPresenter getShopAccountListPresenter;
    /**
     * Read from the "type" intent extra, defaulting to 1. It sets the title and hint texts,
     * chooses which list and delete presenters are used, and is passed on to AddAccountActivity.
     */
    int accountType = 1;//1-商家账号 其他-档口账号

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_account2;
    }

    @Override
    protected int getTitleStyle() {
        return 0;
    }

    @Override
    public void onRequestStart(String tag) {
    }

    @Override
    public void onRequestEnd(String tag) {
        // For either list request, both the refresh and the load-more animations are stopped
        // whatever the outcome, since only one of them is running at a time.
        if (TextUtils.equals(tag, getAccountListTag) || TextUtils.equals(tag, getShopAccountListTag)) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onRequestSuccess(String tag, Object result) {
        if (TextUtils.equals(tag, getAccountListTag) || TextUtils.equals(tag, getShopAccountListTag)) {
            List<UserInfo> list = (List<UserInfo>) result;
            // An empty load-more page moves pageNo back, so the next pull asks for the same page
            // again (page 3 empty makes pageNo 2), and null becomes an empty list so the size
            // checks below work. An empty first page or refresh hides the list and returns,
            // leaving the adapter's old data in place.
            if (list == null || list.isEmpty()) {
                if (isLoadMore) {
                    //保持刷新前页码
                    refreshLayout.finishLoadMore(true);
                    pageNo--;
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                } else {
                    //空数据
                    refreshLayout.finishRefresh(true);
                    refreshLayout.setVisibility(View.GONE);
                    return;
                }
            }
            // True only for a load-more page shorter than the page size of 10. For example, page 2
            // returning 4 items sets it; a first page of 4 leaves it false and relies on hasMore
            // instead.
            noMoreData = list != null && list.size() < 10 && isLoadMore;
            //如果是刷新就直接替换
            if ((isLoadMore && !isRefresh)) {
                //不为空，将解析出来的数据加入集合
                this.accountList.addAll(list);
            } else {
                //是刷新
                accountList = list;
            }
            // Stays true except when page 1 returns fewer than 10 items, meaning everything fits
            // on one page. Pages after the first never change it.
            boolean hasMore = true;
            if (pageNo == 1) {
                if (list.size() < 10) {
                    //就一页
                    hasMore = false;
                }
            }
            //交换主账号到最顶上
            for (int i = 0; i < accountList.size(); i++) {
                // Every entry whose id equals KEY_MAIN_USER_ID is swapped with index 0. For
                // example, with the main account at index 3, the old first entry moves to index 3,
                // so the rest of the order is not preserved.
                if (TextUtils.equals(accountList.get(i).getUserId(), (CharSequence) SpUtils.get("KEY_MAIN_USER_ID", ""))) {
                    Collections.swap(accountList, i, 0);
                }
            }
            // hasMore is passed as isComplete and the inverse of noMoreData as isFinishing, and
            // the first row is never auto-selected.
            showAccountList(accountList, isLoadMore, false, hasMore, !noMoreData);
        } else if (TextUtils.equals(tag, delAccountTag) || TextUtils.equals(tag, delShopAccountTag)) {
            //解绑
            UserInfoDao.getInstance().deleteByUserId(currentUser.getUserId());
            // Code 185 is what refreshList subscribes to here, so the list reloads from page 1
            // after an unbind.
            RxBus.getDefault().post(185, "");
            ToastUtils.show("解绑成功");
            // Unbinding the logged-in account clears the token, VIP flags, login id and main user
            // id, posts events 23 and 30, and sends the user to LoginActivity. Unbinding any other
            // account only triggers the reload above.
            if (TextUtils.equals(currentUser.getUserId(), (CharSequence) SpUtils.get("KEY_LOGIN_USERID", "0"))) {
                //解绑的是当前登录账号
                SpUtils.put("KEY_IS_LOGIN", false);
                SpUtils.put("KEY_TOKEN", "");
                AMTApplication.setUserInfo(null);
                SpUtils.put("KEY_IS_VIP", 0);
                SpUtils.put("KEY_IS_DK", 0);
                SpUtils.put("KEY_IS_LOGIN", false);
                SpUtils.put("KEY_LOGIN_USERID", "0");
                SpUtils.put("KEY_MAIN_USER_ID", "");
                AMTApplication.setLoggedIn(false);
                RxBus.getDefault().post(23, "");
                RxBus.getDefault().post(30, "");
                ActivityUtils.startActivity(this, LoginActivity.class, true);
                ChangeAccountActivity2.this.finish();
            }
        }else if (TextUtils.equals(loginTag, tag)) {
            // The login success path matches ChangeAccountActivity's: the new user's token, flags
            // and id are stored before MainActivity is opened.
            UserInfo userInfo = (UserInfo) result;
            SpUtils.put("KEY_TOKEN", userInfo.getToken());
            AMTApplication.setUserInfo(userInfo);
            UserInfoDao.getInstance().insert(userInfo);
            SpUtils.put("KEY_IS_VIP", userInfo.getIs_vip());
            SpUtils.put("KEY_IS_DK", userInfo.getDk_is_vip());
            SpUtils.put("KEY_IS_LOGIN", true);
            SpUtils.put("KEY_LOGIN_USERID", userInfo.getUserId());
            ActivityUtils.startActivity(this, MainActivity.class, true);
            ToastUtils.showSuccess("登录成功");
        }
    }

    @Override
    public void onRequestFailed(String tag, String status, String msg) {
        // A failed list request hides the list instead of showing stale rows. Every other failure
        // falls through to the status "-2" or login check below, which clears the login state.
        if (TextUtils.equals(tag, getAccountListTag) || TextUtils.equals(tag, getShopAccountListTag)) {
            refreshLayout.finishRefresh(false);
            refreshLayout.finishLoadMore(false);
            refreshLayout.setVisibility(View.GONE);
        } else {
            if (TextUtils.equals("-2", status) | TextUtils.equals(loginTag, tag)) {
                SpUtils.put("KEY_IS_LOGIN", false);
                AMTApplication.setUserInfo(null);
                SpUtils.put("KEY_LOGIN_USERID", "0");
                ActivityUtils.startActivity(this, LoginActivity.class, true);
            }
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setStatusBar(true, true, findViewById(R.id.vStatusBar));

        // Registered in initViews because codes 185, 186 and 187 can only reach this activity once
        // it is subscribed.
        RxBus.getDefault().register(this);
        hintTv = (TextView) findViewById(R.id.hint_tv);
        addTv = (TextView) findViewById(R.id.add_tv);
        addAccountLayout = (RelativeLayout) findViewById(R.id.add_account_rl);
        accountRecyclerView = (RecyclerView) findViewById(R.id.account_rv);
        backIv = (ImageView) findViewById(R.id.back_iv);
        closeIv = (ImageView) findViewById(R.id.close_iv);
        moreIv = (ImageView) findViewById(R.id.title_more_iv);
        titleTv = (TextView) findViewById(R.id.title_tv);
        titleRightLayout = (LinearLayout) findViewById(R.id.title_right_ll);
        accountType = getIntent().getIntExtra("type", 1);
        if (accountType == 1) {
            titleTv.setText("切换商家账号");
            addTv.setText("添加商家账号");
            hintTv.setText("轻触头像以选择商家账号");
        } else {
            titleTv.setText("切换档口账号");
            addTv.setText("添加档口账号");
            hintTv.setText("轻触头像以选择档口账号");
        }
        ShapeUtils.setRoundBackground(titleRightLayout, 1.0F, R.color.color_20969696, 25, R.color.color_ffffff);

        delAccountPresenter = new DelAccountPresenter(delAccountTag, this);
        delShopAccountPresenter = new DelShopAccountPresenter(delShopAccountTag, this);
        getAccountListPresenter = new GetAccountListPresenter(getAccountListTag, this);
        getShopAccountListPresenter = new GetShopAccountListPresenter(getShopAccountListTag, this);
        refreshLayout = findViewById(R.id.myswiperefresh);
        ShapeUtils.setRoundBackground(addAccountLayout, 0.0F, 0, 6, R.color.color_ffffff);
        refreshLayout.setRefreshHeader(new MzzjRefreshHeader(this));

        RefreshHeader refreshHeader = refreshLayout.getRefreshHeader();
        if (refreshHeader instanceof MzzjRefreshHeader) {
            ((MzzjRefreshHeader) refreshHeader).setTitle("MZZJ");
        }
        refreshLayout.setPrimaryColorsId(R.color.color_00000000, R.color.color_000000);
        refreshLayout.setRefreshFooter(new MzzjRefreshFooter(this));
        // Pulling up asks for the next page through requestAccountList with loadMore set.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                requestAccountList(true, false);
            }
        });
        refreshLayout.setOnRefreshListener(this);
        accountAdapter = new ArchiveAccountAdapter(this, this, (String) SpUtils.get("KEY_LOGIN_USERID", "0"));
        LinearLayoutManager manager = new LinearLayoutManager(this);
        accountRecyclerView.setHasFixedSize(false);
        accountRecyclerView.setLayoutManager(manager);
        accountRecyclerView.setAdapter(accountAdapter);
        // The first request goes out only after the presenters, the refresh layout and the adapter
        // exist, because its callbacks use all of them.
        requestAccountList(false, false);
    }

    /**
     * 获取历史账号列表
     *
     * @param loadMore 是否加载更多
     * @param refresh  不加载更多时是否保留当前页码，并整体替换列表
     */
    private void requestAccountList(boolean loadMore, boolean refresh) {
        // Stored for onRequestSuccess, which reads both flags to decide whether to append or
        // replace the list and whether to step pageNo back.
        isLoadMore = loadMore;
        isRefresh = refresh;
        //没有加载更多就初始化页码
        if (loadMore) {
            // Load-more advances the page. A plain call resets to page 1, and refresh true without
            // load-more would keep the current page; every call in this class passes false for
            // refresh.
            pageNo = pageNo + 1;
        } else {
            if (!refresh) {
                pageNo = 1;
            }
        }
        Map<String, String> map = new HashMap<>();
        map.put("page", pageNo + "");
        map.put("limit", "10");
        // Sends the stored main user id, or "" when none is stored, so the server lists that
        // user's linked accounts.
        map.put("main_user_id", (String) SpUtils.get("KEY_MAIN_USER_ID", ""));
        // Type 1 goes to the merchant-list presenter, anything else to the stall-list presenter.
        // Each has its own tag, and both are handled the same way in the callbacks.
        if (accountType == 1) {
            getShopAccountListPresenter.request(map);
        } else {
            getAccountListPresenter.request(map);
        }
    }

    /**
     * 账号列表
     */
    private void showAccountList(List<UserInfo> list, boolean isLoadMore, boolean selectFirst,
                                 boolean isComplete, boolean isFinishing) {
        // Shows the list again, since an empty or failed load earlier may have hidden it.
        refreshLayout.setVisibility(View.VISIBLE);
        accountAdapter.setData(list, isLoadMore, selectFirst,
                isComplete, isFinishing);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListeners() {
        ClickUtils.bindClick(addAccountLayout, this);
        ClickUtils.bindIconClick(backIv, this);
        ClickUtils.bindIconClick(closeIv, this);
        ClickUtils.bindIconClick(moreIv, this);
    }

    @RxSubscribe(code = 185, observeOnThread = EventThread.MAIN)
    public void refreshList(String string) {
        onRefresh(refreshLayout);
    }

    @Override
    public void onClick(View v, Object t) {
        int id = v.getId();
        if (id == R.id.close_iv) {
            AppManager.getInstance().finishAllExcept(MainActivity.class);
        } else if (id == R.id.back_iv) {
            finish();
        } else if (id == R.id.item_history_rl) {//选择历史登录账号
            // Unlike ChangeAccountActivity, a tap logs in straight away with no confirm button,
            // and KEY_TOKEN is not overwritten before the request.
            currentUser = (UserInfo) t;
            if (TextUtils.equals(currentUser.getUserId(), (CharSequence) SpUtils.get("KEY_LOGIN_USERID", "0"))) {
                //选中的是当前登录账号
                ToastUtils.show("当前账号已登录,请选择其他账号进行登录");
                return;
            }
            loginPresenter = new LoginPresenter2(loginTag, this);
            Map<String, String> map = new HashMap<>();
            map.put("user_id", currentUser.getUserId());
            loginPresenter.request(map);
        } else if (id == R.id.add_account_rl) {//添加商家或者档口账号
            Intent intent = new Intent(this, AddAccountActivity.class);
            intent.putExtra("type", accountType);
            startActivity(intent);
        } else if (id == R.id.more_iv) {//更多
            // The row's account is remembered here because delLink reads currentUser after the
            // action sheet and the confirm dialog.
            currentUser = (UserInfo) t;
            showMoreMenu();
        } else if (id == R.id.title_more_iv) {//右上角更多
            new MoreMenuDialog(this).show();
        }
    }

    /**
     * Dialog显示更多操作选项
     */
    private void showMoreMenu() {
        String[] items = getResources().getStringArray(R.array.account_more);
        // The sheet is created with code 187, the code that more subscribes to, and it lists the
        // entries of R.array.account_more.
        new ActionSheetDialog(this, items,
                4,
                187).show();
    }

    @RxSubscribe(code = 187, observeOnThread = EventThread.MAIN)
    public void more(int position) {
        // Only position 0, unbind, is handled, and it opens a confirm dialog with code 186; any
        // other position does nothing.
        if (position == 0) {
            //解绑
            showConfirmDialog(186, getString(R.string.del_account_hint),
                    getString(R.string.dialog_cancel), getString(R.string.dialog_sure_del),
                    "2", true, 8);
        }
    }

    @RxSubscribe(code = 186, observeOnThread = EventThread.MAIN)
    public void delLink(String string) {
        // The delete goes to the merchant or stall presenter according to accountType, and its
        // result comes back through delShopAccountTag or delAccountTag in onRequestSuccess.
        if (accountType == 1) {
            delShopAccountPresenter.delete(currentUser.getUserId());
        } else {
            delAccountPresenter.delete(currentUser.getUserId());
        }
    }

    /**
     * A pull-down always starts again from page 1, the same call that refreshList makes after an
     * unbind.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        //下拉刷新无分页
        requestAccountList(false, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }
}
