/*
 * Shows one draw's ranking. The base class's request parameters go to the ranking endpoint, and
 * the answer fills the list and, when present, the signed-in user's own line above it.
 */
package com.brarolia.mzzj.page.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.mzzj.bean.RankBean;
import com.brarolia.mzzj.component.adapter.RankAdapter;
import com.brarolia.mzzj.presenter.RankingPresenter;

import java.util.Map;

/**
 * RankAndJoinActivity's "排行榜" tab: the draw's participants ranked by the codes they hold, with
 * the signed-in user's own place on top.
 */
public class RankFragment extends PrizeUsersFragment {
    private RankAdapter adapter;

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        adapter = new RankAdapter(getContext(), this);
        return adapter;
    }

    @Override
    protected void load(Map<String, String> params) {
        new RankingPresenter("GetLotterRankingListPresenter", this).getRankingList(params);
    }

    @Override
    public void onRequestSuccess(String tag, Object data) {
        RankBean rank = (RankBean) data;
        RankBean.MyDataBean mine = rank.getMy_data();
        // Without my_data, myTv is left as it was. For example, ranking 3 with 5 codes reads 我的排名:
        // 第3名 · 5个抽奖码.
        if (mine != null) {
            myTv.setVisibility(View.VISIBLE);
            myTv.setText("我的排名: 第" + mine.getRanking() + "名 · " + mine.getCount() + "个抽奖码");
        }
        // An empty data list shows the empty text and hands the adapter no rows.
        showEmpty(rank.getData());
        adapter.setData(rank.getData());
    }
}
