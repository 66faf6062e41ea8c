package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.VipQuanYi;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.HashMap;

/**
 * Loads the membership benefits, a list of {@link VipQuanYi}.
 */
public class VipQuanYiPresenter extends BasePresenter {
    public VipQuanYiPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void requestList() {
        send("vip/quanyi_list", new HashMap<String, String>(), listOf(VipQuanYi.class));
    }
}
