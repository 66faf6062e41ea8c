package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.view.base.MvpView;

import java.util.HashMap;

/**
 * Reads the price (yuan, as text) of the shop's guarantee service (担保服务).
 */
public class GuaranteePricePresenter extends BasePresenter {
    public GuaranteePricePresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void request() {
        send("shop/guarantee_price", new HashMap<String, String>(), type(String.class));
    }
}
