package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.ActivityBean;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.HashMap;

/**
 * Loads the current promotion shown in a popup ({@link ActivityBean}).
 */
public class ActivityListPresenter extends BasePresenter {
    public ActivityListPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void request() {
        send("app/activity", new HashMap<String, String>(), type(ActivityBean.class));
    }
}
