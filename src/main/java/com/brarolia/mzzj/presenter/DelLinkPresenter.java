package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.view.base.MvpView;

/**
 * Deletes one of the merchant's saved album links.
 */
public class DelLinkPresenter extends BasePresenter {
    public DelLinkPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void delLink(String id) {
        send("link/del", params("id", id), null);
    }
}
