/*
 * Shows a paged list of posts that match an image search and lets the user open, contact or share
 * each one. initView reads the image (base64), a user id and an isShop flag from the launching
 * intent, then calls loadData. loadData sends the page number and image to one of two presenters.
 * The presenter answers through onDataLoaded or onLoadError, which use the shared page, isLoadMore
 * and trendList fields to either replace or extend the list in the adapter. onChildClick receives
 * every item and title click and routes it to another screen, the clipboard or a dialog.
 */
package com.brarolia.mzzj.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.SharedElementCallback;
import androidx.core.content.ContextCompat;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.brarolia.mzzj.R;
import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.bean.Trend;
import com.brarolia.mzzj.presenter.DynamicFavoritesPresenter;
import com.brarolia.mzzj.presenter.ShopTrendPresenter;
import com.brarolia.mzzj.presenter.UserTrendPresenter2;
import com.brarolia.mzzj.view.adapter.TrendListAdapter3;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.view.dialog.TipDialog;
import com.brarolia.mzzj.util.ActivityUtils;
import com.brarolia.mzzj.util.ChannelUtils;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ClipboardUtils;
import com.brarolia.mzzj.util.DensityUtil;
import com.brarolia.mzzj.util.SpUtils;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.ui.widget.PublicSwipeRecyclerView;
import com.brarolia.mzzj.ui.widget.PublicTitle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchImgActivity extends BaseActivity2 implements OnRefreshListener {
    List<Trend> trendList;
    TrendListAdapter3 adapter;
    PublicSwipeRecyclerView recyclerView;
    /**
     * Set in onDataLoaded and passed to the adapter on each update.
     */
    boolean noMoreData;
    /**
     * One-based page number sent with every request. It is raised before a load-more request and
     * lowered again when that request fails or returns nothing, so the next attempt asks for the
     * same page.
     */
    int page = 1;
    /**
     * Remembers what kind of request was sent last, because the result callbacks do not say
     * whether to append to the list or replace it.
     */
    boolean isLoadMore = false;
    PublicTitle titleBar;
    ShopTrendPresenter shopPresenter;
    /**
     * Both keys are passed to the presenters; the callbacks receive a key but do not look at it.
     */
    String shopPresenterKey = "ShopTrendListPresenter";
    UserTrendPresenter2 userPresenter;
    String userPresenterKey = "UserTrendListPresenter";
    List<String> imageUrls;
    /**
     * The item behind the most recent head, name, card, contact or share click.
     */
    Trend selectedTrend;
    boolean flagO = false;
    DynamicFavoritesPresenter dataHelper;
    String favoritesPresenterKey = "DynamicFavoritesPresenter";
    private String userId;
    /**
     * Sent as "content" in every request, whichever presenter handles it.
     */
    private String imgBase64;
    /**
     * Chooses the presenter in loadData; only the isShop branch sends user_id.
     */
    boolean isShop = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_img;
    }

    @Override
    protected int getHeaderLayoutId() {
        return 0;
    }

    /**
     * 请求数据
     */
    private void loadData(boolean isLoadMore, boolean loading) {
        // Works out the page before sending. For example, with page at 3, a load-more call moves
        // it to 4, a plain refresh resets it to 1, and a non-load-more call with loading set to
        // true keeps 3.
        recyclerView.setVisibility(View.VISIBLE);
        this.isLoadMore = isLoadMore;
        if (isLoadMore) {
            page++;
        } else {
            if (!loading) {
                page = 1;
            }
        }

        // Both presenters are created once, on the first call, and reused afterwards, even though
        // each call uses only one of them.
        if (userPresenter == null) {
            userPresenter = new UserTrendPresenter2(userPresenterKey, this);
        }

        if (shopPresenter == null) {
            shopPresenter = new ShopTrendPresenter(shopPresenterKey, this);
        }

        // The limit of "10" must stay equal to the page size of 10 that onDataLoaded checks to
        // detect the last page.
        if(isShop) {
            Map map = new HashMap();
            map.put("page", page + "");
            map.put("limit", "10");
            map.put("user_id", userId);//店铺id
            map.put("content", imgBase64);
            userPresenter.requestTrendList(map);
        }else{
            Map map = new HashMap();
            map.put("page", page + "");
            map.put("limit", "10");
            map.put("content", imgBase64);
            shopPresenter.requestTrendList(map);
        }

    }

    /**
     * Hides the list and shows the no-results text. Clicks on the empty view reach onChildClick as
     * public_empty_view, which runs a refresh.
     */
    private void showEmptyView() {
        recyclerView.setRefreshLayoutVisibility(View.INVISIBLE);
        recyclerView.setEmptyView(0, getString(R.string.no_search));
        recyclerView.setEmptyViewOnClick(this);
    }

    /**
     * Reverses showEmptyView. It is called after every non-empty result.
     */
    public void showContent() {
        recyclerView.setEmptyViewVisibility(View.INVISIBLE);
        recyclerView.setRefreshLayoutVisibility(View.VISIBLE);
    }

    @Override
    public void onChildClick(View v, Object object) {
        // The meaning of object depends on the view id. For trend_iv it is an int position; for
        // the other item views it is cast to a Trend.
        switch (v.getId()) {
            case R.id.public_title_left:
                finish();
                break;
            case R.id.trend_iv:
                // The position and view are kept so the exit shared-element callback can map the
                // image back to this view when the user returns.
                selectedPosition = (int) object;
                selectedView = v;
                Intent intent2 = new Intent(this, TouchImageViewActivity.class);
                intent2.putExtra("images", trendList.get(selectedPosition).getDynamic_img());
                intent2.putExtra("position", 0);
                intent2.putExtra("isUserTrend", false);
                intent2.putExtra("trend", trendList.get(selectedPosition));
                // The transition name is the first part of the pipe-separated image string. For
                // example, "a.jpg|b.jpg" gives "a.jpg".
                ContextCompat.startActivity(this, intent2, ActivityOptionsCompat.makeSceneTransitionAnimation(this, v, trendList.get(selectedPosition).getDynamic_img().split("\\|")[0]).toBundle());
                break;
            case R.id.public_empty_view:
                // Retrying from the empty view always starts again at page 1.
                onRefresh(recyclerView.getSmartRefreshLayout());
                break;
            // Tapping the avatar and tapping the nickname lead to the same user detail screen.
            case R.id.head_iv:
            case R.id.name_tv://昵称
                selectedTrend = (Trend) object;
                intent2 = new Intent(this, UserDetailActivity.class);
                intent2.putExtra("userId", selectedTrend.getUser_id());
                startActivity(intent2);
                break;
            case R.id.trend_rl:
                selectedTrend = (Trend) object;
                Intent intent = new Intent(this, TrendDetailActivity.class);
                intent.putExtra("trendId", selectedTrend.getId());
                startActivity(intent);
                break;
            case R.id.contact_tv:
                // There are three possible outcomes: open the in-app chat, copy the seller's
                // WeChat id and show a tip, or open the VIP center. Which one happens depends on
                // the channel, membership and values stored in SpUtils.
                selectedTrend = (Trend) object;
                //先判断是否是oppo
                if (TextUtils.equals(ChannelUtils.getChannel(), "oppo")) {
                    //是会员
                    if (AMTApplication.getUserInfo().getIs_member() == 1) {
                        //是否是专用id
                        String id = AMTApplication.getUserInfo().getUserId();
                        //专用id
                        String idnum = (String) SpUtils.get("SPECIAL_ID_NUM", "");
                        // On the oppo channel, a member only gets the in-app chat when their user
                        // id equals the stored SPECIAL_ID_NUM.
                        if (TextUtils.equals(id, idnum)) {
                            intent = new Intent(this, ChatActivity.class);
                            intent.putExtra("name", selectedTrend.getNickname());
                            intent.putExtra("userId", selectedTrend.getUser_id());
                            startActivity(intent);
                        } else {
                            // Copies the seller's WeChat id, posts event 295 with the seller's
                            // user id on RxBus, and then shows the tip dialog. The vivo branch and
                            // the default branch do the same.
                            ClipboardUtils.copy(this, selectedTrend.getWx());
                            RxBus.getDefault().post(295, selectedTrend.getUser_id());
                            new TipDialog(this, "商家微信号已复制成功", "立即前往微信添加").show();
                        }

                    } else {
                        // On the oppo channel, non-members are sent to the VIP center instead.
                        ActivityUtils.startActivity(this, VipCenterActivity.class, false);
                    }
                } else if (TextUtils.equals(ChannelUtils.getChannel(), "vivo")) {
                    //当前版本
                    String version = DensityUtil.getSystemVersion(this);
                    //专用version
                    String versionSer = (String) SpUtils.get("VERSION_SERVICE", "");
                    // On the vivo channel, the chat opens only when the system version equals the
                    // stored VERSION_SERVICE.
                    if (TextUtils.equals(version, versionSer)) {
                        intent = new Intent(this, ChatActivity.class);
                        intent.putExtra("name", selectedTrend.getNickname());
                        intent.putExtra("userId", selectedTrend.getUser_id());
                        startActivity(intent);
                    } else {
                        ClipboardUtils.copy(this, selectedTrend.getWx());
                        RxBus.getDefault().post(295, selectedTrend.getUser_id());
                        new TipDialog(this, "商家微信号已复制成功", "立即前往微信添加").show();
                    }
                } else {
                    ClipboardUtils.copy(this, selectedTrend.getWx());
                    RxBus.getDefault().post(295, selectedTrend.getUser_id());
                    new TipDialog(this, "商家微信号已复制成功", "立即前往微信添加").show();
                }
                break;
            case R.id.share_tv:
                selectedTrend = (Trend) object;
                if (selectedTrend == null) return;
                intent = new Intent(this, OneKeyShareActivity.class);
                intent.putExtra("trend", selectedTrend);
                startActivity(intent);
                break;
        }
    }

    /**
     * 刷新数据
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-to-refresh always reloads from page 1.
        loadData(false, false);
    }

    @Override
    public void onLoadError(String key, String errorId, String msg) {
        // A failed load-more ends the footer animation as failed and lowers page. A failed refresh
        // shows the empty view instead. The toast appears in both cases.
        if (isLoadMore) {
            recyclerView.getSmartRefreshLayout().finishLoadMore(false);
            page -= 1;
        } else {
            recyclerView.getSmartRefreshLayout().finishRefresh(false);
            showEmptyView();
        }
        ToastUtils.showToast(msg);
    }

    /**
     * 数据回调
     */
    @Override
    public void onDataLoaded(String key, Object data) {
        // data must be a List of Trend or null.
        List<Trend> trends = (List<Trend>) data;
        if (trends == null || trends.isEmpty()) {
            //首页的情况,给予空视图
            if(!isLoadMore) {
                recyclerView.getSmartRefreshLayout().finishRefresh(true);
                showEmptyView();
                return;
            }else{
                recyclerView.getSmartRefreshLayout().finishLoadMore(true);
                //加载更多无数据时使page - 1
                page -= 1;
                return;
            }
        }
        // A load-more page shorter than the limit marks the end. For example, 7 items on page 3
        // sets noMoreData to true.
        if (trends != null && trends.size() < 10 && isLoadMore) {
            noMoreData = true;
        } else {
            noMoreData = false;
        }
        // Results are appended only for load-more when a list already exists. Otherwise the
        // returned list becomes the whole list.
        if (isLoadMore && trendList != null) {
            trendList.addAll(trends);
        } else {
            trendList = trends;
        }
        showContent();

        // A new callback is registered after each successful load, replacing the previous one. It
        // acts only when reenterBundle and selectedView are set and the view is still attached. It
        // then maps the image name at the saved index to selectedView and clears reenterBundle, so
        // the mapping is used only once.
        ActivityCompat.setExitSharedElementCallback(this, new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                if (null == reenterBundle) return;
                if (null == selectedView) return;
                int index = reenterBundle.getInt("index", 0);
                sharedElements.clear();
                names.clear();
                if (selectedView.getParent() != null)
                    if (selectedView.getParent().getParent() != null) {
                        sharedElements.put(trendList.get(selectedPosition).getDynamic_img().split("\\|")[index], selectedView);
                        reenterBundle = null;
                    }
            }
        });
        if(page == 1 && trends.size() < 10) {
            noMoreData = false;
        }
        // Passes the full list, whether it was appended to, and the end-of-data flag to the
        // adapter.
        adapter.updateData(trendList, isLoadMore, false, true, noMoreData);

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // These extras come from the launching screen. imgBase64 is sent with every request.
        userId = intent.getStringExtra("userId");
        isShop = intent.getBooleanExtra("isShop", false);
        imgBase64 = intent.getStringExtra("base64ImgCode");

        titleBar = findViewById(R.id.public_title_fl);

        titleBar.setTitleTv("拍图找货");

        recyclerView = findViewById(R.id.public_swipe_recyclerview);
        // The adapter and listeners are set up before the first loadData, so the first result
        // already finds them in place.
        adapter = new TrendListAdapter3(this, this);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setRecyclerViewAdapter(adapter);
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Loading more always goes through the load-more branch of loadData.
                loadData(true, false);
            }
        });

        // The back icon is routed to onChildClick, where public_title_left finishes the screen.
        ClickUtils.bindClick(titleBar.getLeftIv(), this);
        loadData(false, false);
    }

    /**
     * Shared-element state used by onChildClick and the exit callback.
     */
    private int selectedPosition;
    private View selectedView;
    private Bundle reenterBundle;

    /**
     * The presenter lifecycle callbacks do nothing on this screen.
     */
    @Override
    public void onStart(String key) {

    }

    @Override
    public void onCancel(String key) {

    }

    @Override
    public void onShowLoading() {

    }

    @Override
    public void onHideLoading() {

    }

    private Dialog loadingDialog;
    private Dialog tipDialog;


}
