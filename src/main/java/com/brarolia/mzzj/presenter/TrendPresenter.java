package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.Trend;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.Map;

/**
 * The posts the signed-in user shared, last share first, each with its share_time, a page at a
 * time ("page", "limit"). The result is a list of {@link Trend}.
 */
public class TrendPresenter extends BasePresenter {
    public TrendPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void getShareList(Map<String, String> params) {
        send("trend/share_list", params, listOf(Trend.class));
    }
}
