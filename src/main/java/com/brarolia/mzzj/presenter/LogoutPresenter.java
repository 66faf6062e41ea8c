package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.view.base.MvpView;

/**
 * Cancels (deletes) the signed-in account on the server; the cancel-account screen reports it
 * through onLogoutSuccess.
 */
public class LogoutPresenter extends BasePresenter {
    public LogoutPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void cancelAccount() {
        send("user/cancel", params(), null);
    }
}
