package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.view.base.MvpView;

/**
 * Asks the server to send a verification code by SMS to {@code phone}; {@code type} names what it
 * is for ("4" binding a phone, "5" replacing it).
 */
public class SendCodePresenter extends BasePresenter {
    public SendCodePresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void sendCode(String phone, String type) {
        send("sms/send", params("phone", phone, "type", type), null);
    }
}
