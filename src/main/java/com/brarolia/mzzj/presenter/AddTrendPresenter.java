package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.view.base.MvpView;

/**
 * Puts the signed-in merchant's posts ("|"-joined ids) into one of their categories.
 */
public class AddTrendPresenter extends BasePresenter {
    public AddTrendPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void addTrends(String ids, String fenLeiId) {
        send("trend/add_fenlei", params("ids", ids, "dynamic_class_label_id", fenLeiId), null);
    }
}
