package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.UserHead;
import com.brarolia.mzzj.view.base.MvpView;

/**
 * Loads a merchant's page header ({@link UserHead}): profile, badges, counts and whether the
 * viewer follows the merchant.
 */
public class UserHeadPresenter extends BasePresenter {
    public UserHeadPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void request(String userId) {
        send("user/head", params("user_id", userId), type(UserHead.class));
    }
}
