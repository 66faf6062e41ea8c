package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.WsUrlSearchBean2;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.Map;

/**
 * Loads a page ("page", "limit") of the merchant's saved album links as {@link WsUrlSearchBean2}s.
 */
public class GetLinkListPresenter extends BasePresenter {
    public GetLinkListPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void getLinkList(Map<String, String> params) {
        send("link/list", params, listOf(WsUrlSearchBean2.class));
    }
}
