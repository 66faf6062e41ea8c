package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.Trend;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.Map;

/**
 * The signed-in user's favourite posts, newest first, a page at a time ("page", "limit"), only
 * one folder's with "folder_id". The result is a list of {@link Trend}.
 */
public class CollectListPresenter extends BasePresenter {
    public CollectListPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void request(Map<String, String> params) {
        send("favorites/list", params, listOf(Trend.class));
    }
}
