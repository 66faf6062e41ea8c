package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.bean.ShareSettingBean;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.HashMap;

/**
 * Loads the app's share settings and keeps them as the app config (background of the share page).
 */
public class ShareSettingPresenter extends BasePresenter {
    public ShareSettingPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void request() {
        send("app/share_setting", new HashMap<String, String>(), type(ShareSettingBean.class),
                data -> AMTApplication.setAppConfig((ShareSettingBean) data));
    }
}
