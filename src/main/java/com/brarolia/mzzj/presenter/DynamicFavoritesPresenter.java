package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.view.base.MvpView;

/**
 * Favourites a post into a folder ("" for the default one), or unfavourites it when it is
 * already a favourite; the screens flip their own state. The result is the new state, 1 or 0.
 */
public class DynamicFavoritesPresenter extends BasePresenter {
    public DynamicFavoritesPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void favorite(String trendId, String folderId) {
        send("favorites/toggle", params("dynamic_id", trendId, "folder_id", folderId), type(Integer.class));
    }
}
