package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.view.base.MvpView;

import java.util.HashMap;
import java.util.Map;

/**
 * Saves the signed-in merchant's market direction (market_name) and after-sales service
 * (content); an empty one is left as it was.
 */
public class ShopSettingPresenter extends BasePresenter {
    public ShopSettingPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void saveShopSetting(String marketName, String content) {
        Map<String, String> params = new HashMap<>();
        params.put("market_name", marketName);
        params.put("content", content);
        send("shop/save_setting", params, null);
    }
}
