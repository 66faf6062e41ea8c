package com.brarolia.mzzj.view.fragment;

import android.content.Intent;
import android.view.View;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.PrizeManager;
import com.brarolia.mzzj.presenter.PrizeManagerShopPresenter;
import com.brarolia.mzzj.presenter.PrizeManagerUserPresenter;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.activity.PrizeManagerDetailActivity;
import com.brarolia.mzzj.ui.activity.PrizeManagerUserActivity;
import com.brarolia.mzzj.view.adapter.PrizeManagerAdapter;
import com.brarolia.mzzj.view.base.PagedListFragment;

import java.util.List;
import java.util.Map;

/**
 * A status tab of the prize order screens: the orders of one status (argument "position": -1
 * all, 0 to redeem, 2 to ship, 3 to receive, 10 done, 9 expired), ten a page with pull to refresh
 * and load more; the merchant's orders on PrizeManagerShopActivity, the signed-in winner's on
 * PrizeManagerUserActivity. The screen's search posts the keyword on RxBus 270 and a shipment
 * posts 269: the list loads again. A row opens the order (PrizeManagerDetailActivity).
 */
public class PrizeListFragment extends PagedListFragment<PrizeManager> {
    private final String listTag = "PrizeManagerListPresenter";
    private PrizeManagerAdapter adapter;
    private PrizeManagerShopPresenter shopPresenter;
    private PrizeManagerUserPresenter userPresenter;
    private boolean isUser;
    private int status;
    private String keywords = "";

    @Override
    protected int getLayoutId() {
        return R.layout.view_prize_list;
    }

    @Override
    public void initView(View view) {
        isUser = getActivity() instanceof PrizeManagerUserActivity;
        status = getArguments().getInt("position", -1);
        adapter = new PrizeManagerAdapter(getContext(), this, isUser);
        initList(view, R.id.myswiperefresh, R.id.rv, R.id.nestedscrollview_empty, R.id.public_empty_view,
                R.string.no_prize_order, adapter);
    }

    @Override
    public void initData() {
        RxBus.getDefault().register(this);
        if (isUser) {
            userPresenter = new PrizeManagerUserPresenter(listTag, this);
        } else {
            shopPresenter = new PrizeManagerShopPresenter(listTag, this);
        }
        load(1);
    }

    @Override
    protected void request(Map<String, String> params) {
        params.put("status", String.valueOf(status));
        params.put("keywords", keywords);
        if (isUser) {
            userPresenter.getPrizeList(params);
        } else {
            shopPresenter.getPrizeList(params);
        }
    }

    @Override
    protected void show(List<PrizeManager> rows, boolean hasMore) {
        adapter.setData(rows, page > 1, false, true, hasMore);
    }

    /** The screen's keyword search; "" shows all again. */
    @RxSubscribe(code = 270, observeOnThread = EventThread.MAIN)
    public void search(String keywords) {
        this.keywords = keywords;
        load(1);
    }

    /** A prize was shipped or its shipment changed. */
    @RxSubscribe(code = 269, observeOnThread = EventThread.MAIN)
    public void refreshList(String s) {
        load(1);
    }

    @Override
    public void onClick(View v, Object data) {
        if (v.getId() == R.id.rl) {
            Intent intent = new Intent(getContext(), PrizeManagerDetailActivity.class);
            intent.putExtra("prizeId", ((PrizeManager) data).getId());
            intent.putExtra("isUser", isUser);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }
}
