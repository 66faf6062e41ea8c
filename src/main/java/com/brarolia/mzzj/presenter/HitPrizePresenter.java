package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.PrizeHit;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.Map;

/**
 * All winners of one drawn draw ("task_id"), by tier, a page at a time, with the WeChat id each
 * joined with.
 */
public class HitPrizePresenter extends BasePresenter {
    public HitPrizePresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void request(Map<String, String> params) {
        send("prize/hit_list", params, listOf(PrizeHit.class));
    }
}
