package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.UserBgSettingBean;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.HashMap;

/**
 * Loads the style of the user page background ({@link UserBgSettingBean}).
 */
public class UserBgSettingPresenter extends BasePresenter {
    public UserBgSettingPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void request() {
        send("app/user_bg_setting", new HashMap<String, String>(), type(UserBgSettingBean.class));
    }
}
