/*
 * Shows one draw's participants. The base class gives load the first page of 100, and the returned
 * list fills the adapter and shows or hides the empty text.
 */
package com.brarolia.mzzj.page.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.mzzj.bean.Prize;
import com.brarolia.mzzj.common.adapter.PrizeAdapter;
import com.brarolia.mzzj.presenter.JoinPrizePresenter2;

import java.util.List;
import java.util.Map;

/**
 * RankAndJoinActivity's "参与者" tab: the draw's participants, latest first.
 */
public class ParticipantFragment extends PrizeUsersFragment {
    private PrizeAdapter adapter;

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        // Kept in a field because the result arrives later in onRequestSuccess. initView builds it
        // before initData sends the request, so it is set by then.
        adapter = new PrizeAdapter(getContext(), this, 2);
        return adapter;
    }

    @Override
    protected void load(Map<String, String> params) {
        new JoinPrizePresenter2("GetLotterTaskJoinListPresenter", this).request(params);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onRequestSuccess(String tag, Object data) {
        List<Prize> participants = (List<Prize>) data;
        showEmpty(participants);
        adapter.setData(participants);
    }
}
