package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.FenLeiAddSucBean;
import com.brarolia.mzzj.view.base.MvpView;

/**
 * Adds a category of the signed-in merchant's posts (no id), or renames one. The result is a
 * {@link FenLeiAddSucBean} with the category's id.
 */
public class AddFenLeiPresenter extends BasePresenter {
    public AddFenLeiPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void saveFenLei(String id, String name) {
        send("fenlei/save", params("id", id == null ? "" : id, "class_name", name), type(FenLeiAddSucBean.class));
    }
}
