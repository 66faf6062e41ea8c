package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.MessageBean;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.HashMap;

/**
 * Reads the signed-in merchant's reminders (what the shop still lacks) and certification state.
 */
public class MessagePresenter extends BasePresenter {
    public MessagePresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void request() {
        send("shop/remind", new HashMap<String, String>(), type(MessageBean.class));
    }
}
