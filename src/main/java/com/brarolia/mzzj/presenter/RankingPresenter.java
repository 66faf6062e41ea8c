package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.RankBean;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.Map;

/**
 * The ranking of one draw's participants by the number of codes they hold ("task_id", "page",
 * "limit"), with the signed-in user's own place.
 */
public class RankingPresenter extends BasePresenter {
    public RankingPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void getRankingList(Map<String, String> params) {
        send("prize/ranking", params, type(RankBean.class));
    }
}
