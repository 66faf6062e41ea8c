package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.PrizeManager;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.Map;

/**
 * The prize orders of the signed-in merchant's draws, a page at a time ("page", "limit"), of one
 * status ("status", -1 all) and matching a keyword ("keywords", may be empty).
 */
public class PrizeManagerShopPresenter extends BasePresenter {
    public PrizeManagerShopPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void getPrizeList(Map<String, String> params) {
        send("prize/shop_orders", params, listOf(PrizeManager.class));
    }
}
