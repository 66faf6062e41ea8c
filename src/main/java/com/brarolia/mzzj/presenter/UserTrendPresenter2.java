package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.Trend;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.Map;

/**
 * One merchant's listed posts, pinned first, a page at a time: keys "user_id", "page", "limit",
 * and "content" (a keyword, or a picture as base64) to search among them. The result is a list
 * of {@link Trend}.
 */
public class UserTrendPresenter2 extends BasePresenter {
    public UserTrendPresenter2(String tag, MvpView view) {
        super(tag, view);
    }

    @SuppressWarnings("unchecked")
    public void getTrendList(Map<?, ?> params) {
        send("trend/user_list", (Map<String, ?>) params, listOf(Trend.class));
    }

    public void request(Map<?, ?> params) {
        getTrendList(params);
    }

    public void requestTrendList(Map<?, ?> params) {
        getTrendList(params);
    }
}
