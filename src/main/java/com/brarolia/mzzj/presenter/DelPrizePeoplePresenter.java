package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.view.base.MvpView;

/**
 * Deletes one of the signed-in merchant's prize initiators.
 */
public class DelPrizePeoplePresenter extends BasePresenter {
    public DelPrizePeoplePresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void delete(String peopleId) {
        send("prize/people_delete", params("id", peopleId), null);
    }
}
