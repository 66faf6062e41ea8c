/*
 * Fetches the brand qualification types from qualification/type_list with an empty parameter map,
 * expecting a list of ZiZhiBean.
 */
package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.ZiZhiBean;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.HashMap;

/**
 * Lists the brand qualification types.
 */
public class ZiZhiListPresenter extends BasePresenter {
    public ZiZhiListPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void request() {
        send("qualification/type_list", new HashMap<String, String>(), listOf(ZiZhiBean.class));
    }
}
