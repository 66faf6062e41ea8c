/*
 * Sends the post's id under the key "id" to "trend/del", passing null where other presenters give
 * a result type.
 */
package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.view.base.MvpView;

/**
 * Deletes one of the signed-in merchant's posts.
 */
public class DelTrendPresenter extends BasePresenter {
    public DelTrendPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void delTrend(String trendId) {
        send("trend/del", params("id", trendId), null);
    }
}
