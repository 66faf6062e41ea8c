package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.ShopSettingBean;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.HashMap;

/**
 * Reads the signed-in merchant's shop settings: after-sales service, market direction and
 * guarantee status.
 */
public class ShopSettingPresenter2 extends BasePresenter {
    public ShopSettingPresenter2(String tag, MvpView view) {
        super(tag, view);
    }

    public void request() {
        send("shop/setting", new HashMap<String, String>(), type(ShopSettingBean.class));
    }

    public void loadData() {
        request();
    }
}
