package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.view.base.MvpView;

/**
 * Deletes one of the signed-in merchant's prize intro templates.
 */
public class PrizeJieSaoDeletePresenter extends BasePresenter {
    public PrizeJieSaoDeletePresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void delete(String templateId) {
        send("prize/template_delete", params("id", templateId), null);
    }
}
