package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.view.base.MvpView;

/**
 * Redeems a won prize: the order's id, the delivery address as "name|phone|address" and a remark
 * for the merchant. The order then waits for the merchant to ship.
 */
public class ExchangePresenter extends BasePresenter {
    public ExchangePresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void exchangePrize(String orderId, String address, String remarks) {
        send("prize/exchange", params("id", orderId, "address", address, "remarks", remarks), type(Object.class));
    }
}
