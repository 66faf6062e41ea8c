package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.Prize;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.Map;

/**
 * The participants of one draw ("task_id"), latest first, a page at a time: each row is a user
 * (user_id, nickname, head_img) with the time joined and the codes held (count).
 */
public class JoinPrizePresenter2 extends BasePresenter {
    public JoinPrizePresenter2(String tag, MvpView view) {
        super(tag, view);
    }

    public void request(Map<String, String> params) {
        send("prize/join_list", params, listOf(Prize.class));
    }

    public void getJoinList(Map<String, String> params) {
        request(params);
    }
}
