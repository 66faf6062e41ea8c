/*
 * Shows the user's brands in a pull-to-refresh list that loads ten at a time. It opens
 * AddBrandActivity to add a brand, or to open a tapped one, under the qualification passed in as
 * "ziZhiId" and "ziZhiName". loadBrands records whether a request is a load-more and picks the
 * page number. onRequestSuccess reads those flags to append to or replace the list and to roll the
 * page back when a load-more brings nothing, and onRequestError rolls it back on failure.
 * Scrolling to the bottom, pulling down and RxBus event 217 all lead to loadBrands.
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
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.Brand;
import com.brarolia.mzzj.presenter.BrandListPresenter;
import com.brarolia.mzzj.view.adapter.BrandAdapter2;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.view.dialog.MoreMenuDialog;
import com.brarolia.mzzj.util.AppManager;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.widget.LoadMoreListener;
import com.brarolia.mzzj.ui.widget.refresh.header.MzzjRefreshHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrandAuthActivity extends BaseActivity2 implements OnRefreshListener {
    RecyclerView recyclerView;
    BrandAdapter2 brandAdapter;
    SmartRefreshLayout refreshLayout; //刷新

    RelativeLayout addBrandLayout;

    LoadMoreListener loadMoreListener;

    boolean hasLoaded;

    ImageView backIv;
    ImageView closeIv;
    ImageView titleMoreIv;
    TextView titleTv;
    LinearLayout titleRightLayout;

    String qualificationId;
    String qualificationName;
    BrandListPresenter brandListPresenter;
    List<Brand> brands = new ArrayList<>();
    /**
     * Last page requested, starting at 1; isLoadMore and isRefresh hold the flags of the latest
     * request, so the response handler knows what it is answering.
     */
    int page = 1;
    boolean isLoadMore = false;
    boolean isRefresh = false;
    /**
     * Set when a load-more returns fewer than 10 items; its inverse tells the adapter whether more
     * can be loaded.
     */
    boolean isLastPage;


    /**
     * Presenter的Action
     */
    String brandListTag = "GetBrandListPresenter";

    @Override
    public void onViewClick(View v, Object object) {
        switch (v.getId()) {
            case R.id.close_iv: {
               // Returns to MainActivity through AppManager instead of only closing this screen.
               AppManager.getInstance().returnToActivity(MainActivity.class);
                break;
            }
            case R.id.back_iv: {
                finish();
                break;
            }
            case R.id.item_brand_rl:{
                // For brand rows the adapter passes the clicked Brand as object; its id goes in
                // the "id" extra alongside the qualification id.
                selectedBrand = (Brand) object;
                Intent intent = new Intent(this, AddBrandActivity.class);
                intent.putExtra("ziZhiId", qualificationId);
                intent.putExtra("id", selectedBrand.getId());
                startActivity(intent);
                break;
            }
            case R.id.add_account_rl:{
                // The add row passes the qualification name as well, but no brand id.
                Intent intent = new Intent(this, AddBrandActivity.class);
                intent.putExtra("ziZhiId", qualificationId);
                intent.putExtra("ziZhiName", qualificationName);
                startActivity(intent);
                break;
            }
            case R.id.title_more_iv:{
                new MoreMenuDialog(this).show();
                break;
            }
        }
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        qualificationId = intent.getStringExtra("ziZhiId");
        qualificationName = intent.getStringExtra("ziZhiName");
    }

    @Override
    public void initClickListeners() {

        ClickUtils.setClickListener(addBrandLayout, this);
        ClickUtils.setClickListenerDirect(backIv, this);
        ClickUtils.setClickListenerDirect(closeIv, this);
        ClickUtils.setClickListenerDirect(titleMoreIv, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setStatusBar(true, true, findViewById(R.id.vStatusBar));
        // This registration lets refreshList receive event 217; onDestroy unregisters it.
        RxBus.getDefault().register(this);
        addBrandLayout = findViewById(R.id.add_account_rl);
        recyclerView = findViewById(R.id.account_rv);

        backIv = findViewById(R.id.back_iv);
        closeIv = findViewById(R.id.close_iv);
        titleMoreIv = findViewById(R.id.title_more_iv);
        titleTv = findViewById(R.id.title_tv);
        titleRightLayout = findViewById(R.id.title_right_ll);

        titleTv.setText("品牌认证");
        ShapeUtils.setRoundBackground(titleRightLayout, 1, R.color.color_20969696, 25, R.color.color_ffffff);
        brandListPresenter = new BrandListPresenter(brandListTag, this);

        refreshLayout = findViewById(R.id.myswiperefresh);
        ShapeUtils.setRoundBackground(addBrandLayout, 0, 0, 6, R.color.color_ffffff);
        refreshLayout.setRefreshHeader(new MzzjRefreshHeader(this));
        RefreshHeader refreshHeader = refreshLayout.getRefreshHeader();

        if (refreshHeader instanceof MzzjRefreshHeader) {
            MzzjRefreshHeader mzzjRefreshHeader = (MzzjRefreshHeader) refreshHeader;
            mzzjRefreshHeader.setHeaderText("MZZJ");
        }
        refreshLayout.setPrimaryColorsId(R.color.color_00000000, R.color.color_000000);
        refreshLayout.setOnRefreshListener(this);
        loadMoreListener = new LoadMoreListener(true) {
            @Override
            public void onLoadMore() {
                // Loads the next page at the bottom of the list, but not while a pull-to-refresh
                // is running, so a page increment cannot overlap a reset to page 1.
                if (!refreshLayout.isRefreshing()) {
                    loadBrands(true,false);
                }
            }
        };

        brandAdapter = new BrandAdapter2(this,this);


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(loadMoreListener);//滑动到底部时加载更多
        recyclerView.setAdapter(brandAdapter);
        // The first page is requested as soon as the views are set up.
        loadBrands(false, false);
    }

    private void loadBrands(boolean loadMore, boolean refresh) {
        //1.请求之间需要传递的状态
        this.isLoadMore = loadMore;
        this.isRefresh = refresh;
        //2.根据loadMore 和 refresh 进行page的置位
        if (loadMore) {
            page += 1;
        } else if (!refresh) {
            page = 1;
        }
        //3.进行网络请求
        Map<String, String> params = new HashMap<>();
        params.put("page", page + "");
        params.put("limit", "10");
        brandListPresenter.getBrandList(params);
    }

    private void showBrands(List<Brand> beans, boolean isLoadMore, boolean isNoDoingOrder, boolean isOpen, boolean isCanLoadMore) {

        refreshLayout.setVisibility(View.VISIBLE);
        brandAdapter.setData(beans, isLoadMore, isNoDoingOrder, isOpen, isCanLoadMore);
    }

    @Override
    public void onRequestSuccess(String action, Object result) {
        if (TextUtils.equals(action, brandListTag)) {
            List<Brand> pageBrands = (List<Brand>) result;
            // An empty or null first page hides the whole list and returns. For a load-more the
            // page steps back so the same page is asked for next time; a null result stops there,
            // while an empty one still updates the adapter so it can mark the end of the list.
            if (pageBrands == null || pageBrands.isEmpty()) {
                if (!isLoadMore) {
                    refreshLayout.setVisibility(View.GONE);
                    return;
                } else {
                    page -= 1;
                    if (pageBrands == null) {
                        return;
                    }
                }
            }
            // Only a load-more can set this: a first page of 3 items still reports more to load,
            // but a load-more with 4 or 0 items does not.
            isLastPage = pageBrands != null && pageBrands.size() < 10 && isLoadMore;
            // A load-more appends to the held list; any other load replaces it with the returned
            // list itself.
            if (isLoadMore && !isRefresh) {
                brands.addAll(pageBrands);
            } else {
                brands = pageBrands;
            }
            // Example: page 1 with 3 items gives false, and page 1 with 10 items or any later page
            // gives true; this value fills the adapter's isOpen argument, while its isNoDoingOrder
            // argument gets a literal false.
            boolean isNoDoingOrder = page != 1 || pageBrands.size() >= 10;
            showBrands(brands, isLoadMore, false, isNoDoingOrder, !isLastPage);
        }
    }


    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadBrands(false, false);
    }


    @Override
    public void onRequestError(String action, String code, String msg) {
        // A failed load-more undoes its page increment, so the next scroll retries the same page.
        if (TextUtils.equals(action, brandListTag) && isLoadMore) {
            page -= 1;
        }
    }

    @Override
    public void onRequestEnd(String action) {
        // Both indicators are stopped after any request ends, whichever one started it.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onRequestStart(String action) {

    }
    private Brand selectedBrand;
    /**
     * Event 217 on the main thread reloads from page 1 through onRefresh; the message text is
     * ignored.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN, code = 217)
    public void refreshList(String message){
        onRefresh(refreshLayout);
    }

    @Override
    protected int getTitleBarId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_brand_auth;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }
}
