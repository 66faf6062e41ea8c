package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.view.base.MvpView;

/**
 * Reports an album URL the merchant opens for collecting goods ("去采集"); the screens don't read
 * the answer.
 */
public class SupplyLinkPresenter extends BasePresenter {
    public SupplyLinkPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void supplyLink(String url) {
        send("link/supply", params("url", url), null);
    }
}
