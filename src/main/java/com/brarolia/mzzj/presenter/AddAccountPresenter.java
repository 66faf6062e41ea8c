package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.UserInfo;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.Map;

/**
 * Adds a merchant (type 1) or stall (type 2) account under the signed-in user's main account: type,
 * nickname, phone, password (MD5). The result is the new account ({@link UserInfo}).
 */
public class AddAccountPresenter extends BasePresenter {
    public AddAccountPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void addAccount(Map<String, String> params) {
        send("account/add", params, type(UserInfo.class));
    }
}
