package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.Trend;
import com.brarolia.mzzj.view.base.MvpView;

/**
 * Loads one post ({@link Trend}) with the viewer's favourite and follow flags; the server adds it
 * to a signed-in viewer's browsing history.
 */
public class GetTrendDetailPresenter extends BasePresenter {
    public GetTrendDetailPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void getTrendDetail(String trendId) {
        send("trend/detail", params("id", trendId), type(Trend.class));
    }
}
