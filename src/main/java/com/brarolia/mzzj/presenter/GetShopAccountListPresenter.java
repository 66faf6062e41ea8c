package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.UserInfo;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.Map;

/**
 * Loads a page of the merchant accounts (商家账号) under the signed-in user's main account, the main
 * one first: page, limit, main_user_id.
 */
public class GetShopAccountListPresenter extends BasePresenter {
    public GetShopAccountListPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void request(Map<String, String> params) {
        send("shop_account/list", params, listOf(UserInfo.class));
    }
}
