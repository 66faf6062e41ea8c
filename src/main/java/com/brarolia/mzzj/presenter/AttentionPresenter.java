package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.view.base.MvpView;

/**
 * Follows a merchant, or stops following one already followed (the screens flip their label from
 * the state they had). The result is the new state, 1 or 0.
 */
public class AttentionPresenter extends BasePresenter {
    public AttentionPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void request(String userId) {
        send("user/attention", params("user_id", userId), type(Integer.class));
    }

    public void attention(String userId) {
        request(userId);
    }
}
