/*
 * Sends one request to app/version with an empty parameter map and expects the answer as a
 * VersionInfo; the class keeps no state.
 */
package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.VersionInfo;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.HashMap;

/**
 * Asks for the newest app version ({@link VersionInfo}).
 */
public class UpdateChecker extends BasePresenter {
    public UpdateChecker(String tag, MvpView view) {
        super(tag, view);
    }

    public void check() {
        send("app/version", new HashMap<String, String>(), type(VersionInfo.class));
    }
}
