package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.view.base.MvpView;

/**
 * Deletes one of the signed-in merchant's prize draw drafts.
 */
public class DeletePrizePresenter extends BasePresenter {
    public DeletePrizePresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void delete(String prizeId) {
        send("prize/draft_delete", params("id", prizeId), null);
    }
}
