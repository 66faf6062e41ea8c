package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.UserInfo;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads a user's profile (user_id) as the server keeps it. The first argument is the callers'
 * flag (false in every caller); it is not sent.
 */
public class UserDetailPresenter extends BasePresenter {
    public UserDetailPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void getUserDetail(boolean flag, String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        send("user/detail", params, type(UserInfo.class));
    }

    public void requestUserDetail(boolean flag, String userId) {
        getUserDetail(flag, userId);
    }
}
