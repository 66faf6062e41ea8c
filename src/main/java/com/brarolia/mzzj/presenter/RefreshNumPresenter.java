package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.view.base.MvpView;

/**
 * The quota screens' name for {@link GetMerchantReleaseOrRefreshNumberPresenter}: the same
 * request under getNumber().
 */
public class RefreshNumPresenter extends GetMerchantReleaseOrRefreshNumberPresenter {
    public RefreshNumPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void getNumber() {
        request();
    }
}
