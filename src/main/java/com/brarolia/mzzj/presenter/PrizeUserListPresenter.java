package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.Prize;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.Map;

/**
 * The winners of one tier ("task_id", "prize_grade") of a drawn draw, a page at a time.
 */
public class PrizeUserListPresenter extends BasePresenter {
    public PrizeUserListPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void getPrizeUserList(Map<String, String> params) {
        send("prize/hit_users", params, listOf(Prize.class));
    }
}
