package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.UserInfo;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.Map;

/**
 * Saves the signed-in user's own profile fields that are posted (nickname, tel, wx, qq, sign);
 * the result is the user as saved.
 */
public class UserInfoPresenter extends BasePresenter {
    public UserInfoPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void updateUserInfo(Map<String, String> params) {
        send("user/update_info", params, type(UserInfo.class));
    }
}
