package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.view.base.MvpView;

/**
 * Deletes one of the signed-in merchant's categories; its posts are left without one.
 */
public class DelFenLeiPresenter extends BasePresenter {
    public DelFenLeiPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void deleteFenLei(String id) {
        send("fenlei/del", params("id", id), null);
    }
}
