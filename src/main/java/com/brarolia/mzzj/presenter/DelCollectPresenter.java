package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.view.base.MvpView;

import java.util.Map;

/**
 * Deletes a favourite folder ("folder_id") and the favourites in it.
 */
public class DelCollectPresenter extends BasePresenter {
    public DelCollectPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void request(Map<String, String> params) {
        send("favorites/folder_delete", params, null);
    }
}
