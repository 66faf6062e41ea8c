package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.view.base.MvpView;

/**
 * Records that the signed-in user shared a post (the "my shares" list).
 */
public class SharePresenter extends BasePresenter {
    public SharePresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void share(String trendId) {
        send("trend/share", params("dynamic_id", trendId), null);
    }
}
