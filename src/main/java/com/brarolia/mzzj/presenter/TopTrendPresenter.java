package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.view.base.MvpView;

/**
 * Pins one of the signed-in merchant's posts to the top of their list, or unpins a pinned one.
 * The result is the post's new sort (0 unpinned).
 */
public class TopTrendPresenter extends BasePresenter {
    public TopTrendPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void topTrend(String trendId) {
        send("trend/top", params("id", trendId), type(Integer.class));
    }
}
