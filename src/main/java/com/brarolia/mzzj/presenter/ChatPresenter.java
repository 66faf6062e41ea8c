package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.view.base.MvpView;

/**
 * Tells the server that the user took a merchant's contact (type "1": the WeChat id was copied).
 */
public class ChatPresenter extends BasePresenter {
    public ChatPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void request(String type, String userId) {
        send("contact/record", params("type", type, "user_id", userId), null);
    }
}
