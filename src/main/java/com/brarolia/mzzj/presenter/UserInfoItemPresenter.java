package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.view.base.MvpView;

import java.util.Map;

/**
 * Saves one of the signed-in merchant's shop profile fields (nickname, tel, wx, qq or sign: the
 * merchant_* fields of the user).
 */
public class UserInfoItemPresenter extends BasePresenter {
    public UserInfoItemPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void updateUserInfo(Map<String, String> params) {
        send("merchant/update_info", params, null);
    }
}
