package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.Trend;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.Map;

/**
 * All merchants' listed posts, newest first, a page at a time: keys "page", "limit", and
 * "content" (a keyword, or a picture as base64) to search. The result is a list of {@link Trend}.
 */
public class ShopTrendPresenter extends BasePresenter {
    public ShopTrendPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    @SuppressWarnings("unchecked")
    public void getTrendList(Map<?, ?> params) {
        send("trend/list", (Map<String, ?>) params, listOf(Trend.class));
    }

    public void requestTrendList(Map<?, ?> params) {
        getTrendList(params);
    }
}
