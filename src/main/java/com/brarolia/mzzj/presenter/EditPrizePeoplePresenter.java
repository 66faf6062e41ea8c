package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.PrizePeople;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.Map;

/**
 * Changes one of the signed-in merchant's prize initiators ("id"): "type", "account" and
 * "copywriting" as they are to be. The result is the stored {@link PrizePeople}.
 */
public class EditPrizePeoplePresenter extends BasePresenter {
    public EditPrizePeoplePresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void editPrizePeople(Map<String, String> params) {
        send("prize/people_save", params, type(PrizePeople.class));
    }
}
