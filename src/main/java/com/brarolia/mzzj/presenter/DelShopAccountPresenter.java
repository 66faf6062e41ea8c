package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.view.base.MvpView;

/**
 * Unbinds a merchant account from the main account.
 */
public class DelShopAccountPresenter extends BasePresenter {
    public DelShopAccountPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void delete(String userId) {
        send("shop_account/del", params("user_id", userId), null);
    }
}
