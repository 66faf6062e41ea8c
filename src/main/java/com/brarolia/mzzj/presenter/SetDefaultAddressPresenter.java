package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.view.base.MvpView;

/**
 * Makes a delivery address the default ("1") or no longer the default ("0").
 */
public class SetDefaultAddressPresenter extends BasePresenter {
    public SetDefaultAddressPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void setDefault(String id, String isDefault) {
        send("address/set_default", params("id", id, "is_default", isDefault), type(Object.class));
    }
}
