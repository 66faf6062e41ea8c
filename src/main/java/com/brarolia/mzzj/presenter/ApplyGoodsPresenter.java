package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.view.base.MvpView;

import java.util.HashMap;
import java.util.Map;

/**
 * Applies to settle as a merchant (商家入驻) with a WeChat id and a phone number.
 */
public class ApplyGoodsPresenter extends BasePresenter {
    public ApplyGoodsPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void submitApply(String wx, String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("wx", wx);
        params.put("phone", phone);
        send("apply/submit", params, null);
    }
}
