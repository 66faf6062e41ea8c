package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.Prize;
import com.brarolia.mzzj.view.base.MvpView;

/**
 * The signed-in merchant's tier goods named by their ids ("12,15"), in that order: a list of
 * {@link Prize}.
 */
public class PrizeJiangListPresenter extends BasePresenter {
    public PrizeJiangListPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void getJiangList(String ids) {
        send("prize/goods_list", params("ids", ids), listOf(Prize.class));
    }
}
