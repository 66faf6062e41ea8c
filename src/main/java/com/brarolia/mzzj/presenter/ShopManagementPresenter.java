package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.ShopManagerBean;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.HashMap;

/**
 * Reads how often the signed-in merchant's posts were viewed today, yesterday and in all.
 */
public class ShopManagementPresenter extends BasePresenter {
    public ShopManagementPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void request() {
        send("shop/manage", new HashMap<String, String>(), type(ShopManagerBean.class));
    }
}
