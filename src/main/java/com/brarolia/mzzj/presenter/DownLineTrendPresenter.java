package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.view.base.MvpView;

/**
 * Takes one of the signed-in merchant's posts down (下架): it leaves the public lists.
 */
public class DownLineTrendPresenter extends BasePresenter {
    public DownLineTrendPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void downLineTrend(String trendId) {
        send("trend/down_line", params("id", trendId), null);
    }
}
