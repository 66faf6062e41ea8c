package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.view.base.MvpView;

/**
 * The merchant ships a redeemed prize, or changes its shipment: the courier as "name:code", the
 * tracking number and a remark.
 */
public class AddLogisticsPresenter extends BasePresenter {
    public AddLogisticsPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void addLogistics(String orderId, String deliveryType, String deliveryNo, String remarks) {
        send("prize/add_logistics", params("id", orderId, "delivery_type", deliveryType, "delivery_no", deliveryNo,
                "deliver_remarks", remarks), type(Object.class));
    }
}
