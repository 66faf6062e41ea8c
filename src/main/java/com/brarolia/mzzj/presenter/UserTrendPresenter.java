package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.Trend;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.Map;

/**
 * The signed-in merchant's own posts, pinned first, a page at a time ("page", "limit"):
 * "status" 1 listed or 0 taken down (all when absent), "content" a keyword, and with
 * "dynamic_class_label_id" each post's is_add says whether it is in that category. The result is
 * a list of {@link Trend}.
 */
public class UserTrendPresenter extends BasePresenter {
    public UserTrendPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void loadUserTrends(Map<String, String> params) {
        send("trend/my_list", params, listOf(Trend.class));
    }
}
