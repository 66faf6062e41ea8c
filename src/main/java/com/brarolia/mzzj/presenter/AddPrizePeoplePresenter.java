package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.PrizePeople;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.Map;

/**
 * Adds a prize initiator of the signed-in merchant: "type" ("2" WeChat, "1" QQ), "account" and
 * "copywriting". The result is the stored {@link PrizePeople}.
 */
public class AddPrizePeoplePresenter extends BasePresenter {
    public AddPrizePeoplePresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void addPrizePeople(Map<String, String> params) {
        send("prize/people_save", params, type(PrizePeople.class));
    }
}
