package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.Prize;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.Map;

/**
 * The prizes the signed-in user has won, newest first, a page at a time: each row is the prize
 * order (id) of a draw (task_id) with the tier, the winning code and the order's state (status).
 */
public class PrizeAllListPresenter extends BasePresenter {
    public PrizeAllListPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void getPrizeAllList(Map<String, String> params) {
        send("prize/my_hits", params, listOf(Prize.class));
    }
}
