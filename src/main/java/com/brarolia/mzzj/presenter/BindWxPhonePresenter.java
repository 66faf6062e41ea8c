package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.view.base.MvpView;

import java.util.Map;

/**
 * Binds a phone to the signed-in account (one a WeChat sign-in made has none): phone, code,
 * unionid.
 */
public class BindWxPhonePresenter extends BasePresenter {
    public BindWxPhonePresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void bindPhone(Map<String, String> params) {
        send("user/bind_phone", params, null);
    }
}
