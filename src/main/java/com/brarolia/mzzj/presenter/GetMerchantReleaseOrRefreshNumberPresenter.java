package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.PublishAndRefreshBean;
import com.brarolia.mzzj.view.base.MvpView;

/**
 * The signed-in merchant's monthly quotas of publishes, refreshes and prize draws: each month's
 * total and what is used ({@link PublishAndRefreshBean}).
 */
public class GetMerchantReleaseOrRefreshNumberPresenter extends BasePresenter {
    public GetMerchantReleaseOrRefreshNumberPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void request() {
        send("user/quota", params(), type(PublishAndRefreshBean.class));
    }
}
