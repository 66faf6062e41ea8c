package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.view.base.MvpView;

/**
 * The winner confirms receipt of a shipped prize; the order is then done.
 */
public class ReceivePresenter extends BasePresenter {
    public ReceivePresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void setReceiving(String orderId) {
        send("prize/receive", params("id", orderId), type(Object.class));
    }
}
