/*
 * Asks the server to delete one delivery address by its id, reading the answer only as a generic
 * Object.
 */
package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.view.base.MvpView;

/**
 * Deletes a delivery address.
 */
public class DelAddressPresenter extends BasePresenter {
    public DelAddressPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void deleteAddress(String id) {
        send("address/delete", params("id", id), type(Object.class));
    }
}
