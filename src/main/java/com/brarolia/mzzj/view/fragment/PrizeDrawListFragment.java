package com.brarolia.mzzj.view.fragment;

import android.content.Intent;
import android.view.View;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.bean.Prize;
import com.brarolia.mzzj.component.fragment.LotteryManageFragment;
import com.brarolia.mzzj.presenter.PrizeListPresenter;
import com.brarolia.mzzj.ui.activity.HitPrizeListActivity;
import com.brarolia.mzzj.ui.activity.JoinPrizeActivity;
import com.brarolia.mzzj.ui.activity.PrizeDetailActivity;
import com.brarolia.mzzj.ui.activity.SeePrizeActivity;
import com.brarolia.mzzj.view.adapter.JoinPrizeAdapter;
import com.brarolia.mzzj.view.base.PagedListFragment;

import java.util.List;
import java.util.Map;

/**
 * The published prize draws under a tab page's entries, ten a page with pull to refresh and load
 * more: on the "发现" tab the running draws, on the "抽奖管理" page (LotteryManageFragment) the
 * signed-in merchant's. A row opens the draw (PrizeDetailActivity); a merchant's row also opens
 * its winners (HitPrizeListActivity), participants (JoinPrizeActivity) and viewers
 * (SeePrizeActivity).
 */
public class PrizeDrawListFragment extends PagedListFragment<Prize> {
    private JoinPrizeAdapter adapter;
    private PrizeListPresenter presenter;
    private boolean isShop;

    @Override
    protected int getLayoutId() {
        return R.layout.view_prize_list;
    }

    @Override
    public void initView(View view) {
        isShop = getParentFragment() instanceof LotteryManageFragment;
        adapter = new JoinPrizeAdapter(getContext(), this, isShop);
        initList(view, R.id.myswiperefresh, R.id.rv, R.id.nestedscrollview_empty, R.id.public_empty_view,
                R.string.no_data, adapter);
    }

    @Override
    public void initData() {
        presenter = new PrizeListPresenter("PrizeListPresenter", this);
        load(1);
    }

    @Override
    protected void request(Map<String, String> params) {
        if (isShop) params.put("user_id", AMTApplication.getUserInfo().getUserId());
        presenter.getList(params);
    }

    @Override
    protected void show(List<Prize> rows, boolean hasMore) {
        adapter.setData(rows);
    }

    @Override
    public void onClick(View v, Object data) {
        int id = v.getId();
        Class<?> screen = id == R.id.hit_list_tv ? HitPrizeListActivity.class : id == R.id.join_list_tv ? JoinPrizeActivity.class
                : id == R.id.see_list_tv ? SeePrizeActivity.class : PrizeDetailActivity.class;
        startActivity(new Intent(getContext(), screen).putExtra("prizeId", ((Prize) data).getId()));
    }
}
