package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.view.base.MvpView;

/**
 * Signs out: ends the session of the token the app holds on the server. The settings screen clears
 * its own login state when this succeeds.
 */
public class LoginPresenter extends BasePresenter {
    public LoginPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    /** {@code logout} is true for signing out, as the settings screen calls it. */
    public void request(boolean logout) {
        send("user/logout", params(), null);
    }
}
