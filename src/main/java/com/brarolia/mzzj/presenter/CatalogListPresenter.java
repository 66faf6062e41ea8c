package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.Agreement;
import com.brarolia.mzzj.view.base.MvpView;

/**
 * Loads the help catalogue of a type: entries ({@link Agreement} with id and name) that
 * HelpActivity makes tabs of.
 */
public class CatalogListPresenter extends BasePresenter {
    public CatalogListPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void getCatalogList(String type) {
        send("help/catalog_list", params("type", type), listOf(Agreement.class));
    }
}
