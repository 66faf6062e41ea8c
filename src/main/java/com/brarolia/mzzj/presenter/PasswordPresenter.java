package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.view.base.MvpView;

import java.util.Map;

/**
 * Sets the signed-in account's password, or changes it (old_password): password and old_password as
 * MD5, as sign-in sends them.
 */
public class PasswordPresenter extends BasePresenter {
    public PasswordPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void setPassword(Map<String, String> params) {
        send("user/set_password", params, null);
    }
}
