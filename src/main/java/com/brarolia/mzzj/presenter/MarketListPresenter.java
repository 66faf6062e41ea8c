package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.view.base.MvpView;

import java.util.HashMap;

/**
 * Lists the market directions a shop can choose (their names).
 */
public class MarketListPresenter extends BasePresenter {
    public MarketListPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void getMarketList() {
        send("shop/market_list", new HashMap<String, String>(), listOf(String.class));
    }
}
