package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.view.base.MvpView;

/**
 * Stores the order of the signed-in merchant's categories: a JSON array [{"id": ...}, ...] in
 * the new order.
 */
public class SortFenLeiPresenter extends BasePresenter {
    public SortFenLeiPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void sortFenLei(String json) {
        send("fenlei/sort", params("data", json), null);
    }
}
