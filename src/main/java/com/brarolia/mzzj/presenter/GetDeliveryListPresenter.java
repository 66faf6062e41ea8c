/*
 * Requests the available couriers from "prize/delivery_list" and expects the answer as a list of
 * WuLiuType.
 */
package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.WuLiuType;
import com.brarolia.mzzj.view.base.MvpView;

/**
 * The couriers a prize can be shipped with.
 */
public class GetDeliveryListPresenter extends BasePresenter {
    public GetDeliveryListPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void getDeliveryList() {
        // params() with no arguments means the request carries no fields.
        send("prize/delivery_list", params(), listOf(WuLiuType.class));
    }
}
