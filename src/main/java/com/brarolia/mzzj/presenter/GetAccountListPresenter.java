package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.UserInfo;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.Map;

/**
 * Loads a page of the stall accounts (档口账号) under the signed-in user's main account, the main one
 * first: page, limit, main_user_id.
 */
public class GetAccountListPresenter extends BasePresenter {
    public GetAccountListPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void request(Map<String, String> params) {
        send("account/list", params, listOf(UserInfo.class));
    }
}
