package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.WxAppBean;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.HashMap;

/**
 * Loads the WeChat mini-program the app links to ({@link WxAppBean}).
 */
public class GetAppletsConfigPresenter extends BasePresenter {
    public GetAppletsConfigPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void request() {
        send("app/applets_config", new HashMap<String, String>(), type(WxAppBean.class));
    }
}
