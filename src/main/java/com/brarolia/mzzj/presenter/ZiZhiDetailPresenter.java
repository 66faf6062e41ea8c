/*
 * Fetches a single brand qualification submission from brand_auth/detail and expects it as a
 * ZiZhiDetailBean.
 */
package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.ZiZhiDetailBean;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads one of the signed-in merchant's brand qualification submissions (id).
 */
public class ZiZhiDetailPresenter extends BasePresenter {
    public ZiZhiDetailPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void getDetail(String id) {
        // Each call builds a new map holding only the id key, so no parameters carry over from an
        // earlier call.
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        send("brand_auth/detail", params, type(ZiZhiDetailBean.class));
    }
}
