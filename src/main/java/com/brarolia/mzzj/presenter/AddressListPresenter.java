package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.AddressBean;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.Map;

/**
 * The signed-in user's delivery addresses, a page at a time ("page", "limit").
 */
public class AddressListPresenter extends BasePresenter {
    public AddressListPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void loadAddresses(Map<String, String> params) {
        send("address/list", params, listOf(AddressBean.class));
    }

    public void getAddressList(Map<String, String> params) {
        loadAddresses(params);
    }
}
