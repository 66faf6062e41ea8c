package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.Prize;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.Map;

/**
 * Published prize draws, a page at a time ("page", "limit"): one merchant's ("user_id"), or
 * without it the draws still running. The result is a list of {@link Prize}.
 */
public class PrizeListPresenter extends BasePresenter {
    public PrizeListPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void getList(Map<String, String> params) {
        send("prize/list", params, listOf(Prize.class));
    }
}
