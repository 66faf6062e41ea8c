package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.UserInfo;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.Map;

/**
 * Signs in: phone and password (type 2), WeChat (type 3), another account of the same owner (user_id), or, with no fields, reads the signed-in user again. The result is the {@link UserInfo} with its token.
 */
public class LoginPresenter2 extends BasePresenter {
    public LoginPresenter2(String tag, MvpView view) {
        super(tag, view);
    }

    public void login(Map<String, String> params) {
        send("user/login", params, type(UserInfo.class));
    }

    public void request(Map<String, String> params) {
        login(params);
    }
}
