package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.Prize;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.Map;

/**
 * The draws the signed-in user has joined, newest first, a page at a time ("page", "limit");
 * each row's task_id is the draw.
 */
public class JoinPrizePresenter extends BasePresenter {
    public JoinPrizePresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void getList(Map<String, String> params) {
        send("prize/my_joins", params, listOf(Prize.class));
    }
}
