/*
 * Fetches one agreement by id through BasePresenter's send and reports it to the view as an
 * Agreement under this presenter's tag.
 */
package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.Agreement;
import com.brarolia.mzzj.view.base.MvpView;

/**
 * Loads an agreement document by id ({@link Agreement}).
 */
public class AgreementPresenter extends BasePresenter {
    public AgreementPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void getAgreement(String id) {
        send("agreement/detail", params("id", id), type(Agreement.class));
    }
}
