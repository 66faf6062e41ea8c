package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.view.base.MvpView;

import java.util.Map;

/**
 * Submits a certification for review: type (1 personal: real_name, identity_id,
 * identity_img_front, identity_img_contrary; 2 company: license_name, license_code, license_img).
 * A picture is a File to upload, or the URL of one sent before.
 */
public class AuthSubmitPresenter extends BasePresenter {
    public AuthSubmitPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void submit(Map<String, Object> params) {
        send("auth/submit", params, null);
    }
}
