package com.brarolia.mzzj.page.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.view.base.BaseFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of RankAndJoinActivity's tabs: a list of the users of the draw named by the "prizeId"
 * argument (the first 100), the empty text, and above them a line of the signed-in user's own
 * (hidden unless a tab fills it).
 */
public abstract class PrizeUsersFragment extends BaseFragment {
    protected TextView myTv;
    private TextView emptyTv;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_prize_users;
    }

    @Override
    public void initView(View view) {
        myTv = view.findViewById(R.id.my_tv);
        emptyTv = view.findViewById(R.id.empty_tv);
        RecyclerView recyclerView = view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(createAdapter());
    }

    @Override
    public void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("task_id", requireArguments().getString("prizeId"));
        map.put("page", "1");
        map.put("limit", "100");
        load(map);
    }

    protected abstract RecyclerView.Adapter<?> createAdapter();

    /** Sends the request for the users. */
    protected abstract void load(Map<String, String> params);

    /** Shows the empty text unless there are users. */
    protected void showEmpty(List<?> users) {
        emptyTv.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRequestError(String tag, String code, String msg) {
        emptyTv.setVisibility(View.VISIBLE);
        emptyTv.setText(msg);
    }
}
