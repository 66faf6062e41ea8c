package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.view.base.MvpView;

/**
 * Refreshes one of the signed-in merchant's posts (brings it to the top of the lists). A used-up
 * monthly refresh quota fails with code 10007.
 */
public class RefreshTrendPresenter extends BasePresenter {
    public RefreshTrendPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void refreshTrend(String trendId) {
        send("trend/refresh", params("id", trendId), null);
    }
}
