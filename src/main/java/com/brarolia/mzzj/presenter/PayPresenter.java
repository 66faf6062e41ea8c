package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.PayOrder;
import com.brarolia.mzzj.view.base.MvpView;

/**
 * Orders for payment: makes one (what is bought and the amount shown) and reads it back to learn
 * whether it is paid. Both results are the {@link PayOrder}.
 */
public class PayPresenter extends BasePresenter {
    public PayPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void createOrder(int kind, String amount) {
        send("order/create", params("kind", String.valueOf(kind), "amount", amount), type(PayOrder.class));
    }

    public void queryOrder(String orderId) {
        send("order/detail", params("order_id", orderId), type(PayOrder.class));
    }
}
