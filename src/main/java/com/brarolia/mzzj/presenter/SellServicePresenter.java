package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.view.base.MvpView;

import java.util.HashMap;

/**
 * Lists the after-sales services a shop can choose (their names).
 */
public class SellServicePresenter extends BasePresenter {
    public SellServicePresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void getSellServiceList() {
        send("shop/sell_service_list", new HashMap<String, String>(), listOf(String.class));
    }
}
