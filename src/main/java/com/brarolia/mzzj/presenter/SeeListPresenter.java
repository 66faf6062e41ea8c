package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.Trend;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.Map;

/**
 * The posts the signed-in user opened, last opened first, a page at a time ("page", "limit").
 * The result is a list of {@link Trend}.
 */
public class SeeListPresenter extends BasePresenter {
    public SeeListPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    @SuppressWarnings("unchecked")
    public void request(Map<?, ?> params) {
        send("trend/browse_list", (Map<String, ?>) params, listOf(Trend.class));
    }
}
