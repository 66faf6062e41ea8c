package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.view.base.MvpView;

/**
 * Unbinds a stall account from the main account.
 */
public class DelAccountPresenter extends BasePresenter {
    public DelAccountPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void delete(String userId) {
        send("account/del", params("user_id", userId), null);
    }
}
