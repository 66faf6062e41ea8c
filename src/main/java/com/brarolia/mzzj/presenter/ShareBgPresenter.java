/*
 * Requests the share-poster background for one draw from prize/share_bg, sending the caller's
 * prizeId under the key task_id.
 */
package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.ShareBg;
import com.brarolia.mzzj.view.base.MvpView;

/**
 * The background picture of a draw's share poster.
 */
public class ShareBgPresenter extends BasePresenter {
    public ShareBgPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void requestBackground(String prizeId) {
        send("prize/share_bg", params("task_id", prizeId), type(ShareBg.class));
    }
}
