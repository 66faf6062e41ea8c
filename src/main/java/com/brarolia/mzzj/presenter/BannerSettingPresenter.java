/*
 * Fetches the banner style and, before the view sees it, records whether data came back.
 */
package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.BannerSettingBean;
import com.brarolia.mzzj.util.SpUtils;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.HashMap;

/**
 * Loads the banner style; once it arrives, MainActivity stops asking (KEY_GET_BANNER_SETTING_SUCCESS).
 */
public class BannerSettingPresenter extends BasePresenter {
    public BannerSettingPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void request() {
        // The hook runs only on success, so a failed request leaves the flag unchanged, while a
        // null result writes false.
        send("app/banner_setting", new HashMap<String, String>(), type(BannerSettingBean.class),
                data -> SpUtils.put("KEY_GET_BANNER_SETTING_SUCCESS", data != null));
    }
}
