package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.SupportBean;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.HashMap;

/**
 * Loads the service promises (seven-day return, size and style exchange, real-name) as {@link SupportBean}s.
 */
public class SupportListPresenter extends BasePresenter {
    public SupportListPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void request() {
        send("app/support_list", new HashMap<String, String>(), listOf(SupportBean.class));
    }
}
