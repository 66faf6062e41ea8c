package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.AuthDetailBean;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.HashMap;

/**
 * Reads the signed-in merchant's latest certification (实名认证: personal or company) and its
 * review state; fails when none has been submitted.
 */
public class AuthDetailPresenter extends BasePresenter {
    public AuthDetailPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void request() {
        send("auth/detail", new HashMap<String, String>(), type(AuthDetailBean.class));
    }

    public void loadData() {
        request();
    }
}
