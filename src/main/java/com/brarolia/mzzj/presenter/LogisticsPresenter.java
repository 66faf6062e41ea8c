package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.WuLiuInfo;
import com.brarolia.mzzj.view.base.MvpView;

/**
 * The logistics steps of a shipped prize order, the latest first.
 */
public class LogisticsPresenter extends BasePresenter {
    public LogisticsPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void getLogistics(String orderId) {
        send("prize/logistics", params("id", orderId), listOf(WuLiuInfo.class));
    }

    public void getWuLiuInfo(String orderId) {
        getLogistics(orderId);
    }
}
