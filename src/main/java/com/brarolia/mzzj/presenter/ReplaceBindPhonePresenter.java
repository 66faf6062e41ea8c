package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.view.base.MvpView;

import java.util.Map;

/**
 * Replaces the bound phone: the current phone and its code, the new phone (new_phone) and its code
 * (new_code).
 */
public class ReplaceBindPhonePresenter extends BasePresenter {
    public ReplaceBindPhonePresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void bindPhone(Map<String, String> params) {
        send("user/replace_phone", params, null);
    }
}
