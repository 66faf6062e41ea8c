package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.AddressBean;
import com.brarolia.mzzj.view.base.MvpView;

/**
 * Adds a delivery address (empty id) or changes one; isDefault "1" makes it the default.
 */
public class AddAddressPresenter extends BasePresenter {
    public AddAddressPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void saveAddress(String id, String name, String phone, String area, String address, String isDefault) {
        send("address/save", params("id", id, "name", name, "phone", phone, "area", area, "address", address,
                "is_default", isDefault), type(AddressBean.class));
    }
}
