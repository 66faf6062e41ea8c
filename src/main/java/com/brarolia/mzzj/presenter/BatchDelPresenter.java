package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.view.base.MvpView;

/**
 * Deletes several of the signed-in merchant's posts ("|"-joined ids).
 */
public class BatchDelPresenter extends BasePresenter {
    public BatchDelPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void batchDelete(String ids) {
        send("trend/batch_del", params("ids", ids), null);
    }
}
