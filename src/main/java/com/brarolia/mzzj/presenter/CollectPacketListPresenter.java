package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.CollectPacket;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.Map;

/**
 * The signed-in user's favourite folders with their counts, a page at a time ("page",
 * "limit"). The result is a list of {@link CollectPacket}.
 */
public class CollectPacketListPresenter extends BasePresenter {
    public CollectPacketListPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void request(Map<String, String> params) {
        send("favorites/folder_list", params, listOf(CollectPacket.class));
    }
}
