package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.UserInfo;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.Map;

/**
 * Saves the signed-in user's signature ("sign") through the profile save; the result is the
 * user as saved.
 */
public class PrefectUserInfoPresenter extends BasePresenter {
    public PrefectUserInfoPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void updateSign(Map<String, String> params) {
        send("user/update_info", params, type(UserInfo.class));
    }
}
