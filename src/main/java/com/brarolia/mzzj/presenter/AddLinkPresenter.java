package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.view.base.MvpView;

import java.util.Map;

/**
 * Saves an album link ("link_name", "url"): a new one, or with "id" the merchant's link of that id.
 */
public class AddLinkPresenter extends BasePresenter {
    public AddLinkPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void saveLink(Map<String, String> params) {
        send("link/save", params, null);
    }
}
