package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.PrizeManager;
import com.brarolia.mzzj.view.base.MvpView;

/**
 * One prize order (a winning code's order: the prize, the winner, the merchant, its redemption
 * and shipping state) by its id.
 */
public class PrizeDetailPresenter extends BasePresenter {
    public PrizeDetailPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void getPrizeDetail(String orderId) {
        send("prize/order_detail", params("id", orderId), type(PrizeManager.class));
    }
}
