package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.CollectPacket;
import com.brarolia.mzzj.view.base.MvpView;

/**
 * Makes a favourite folder, or renames one (given its id). The result is the {@link CollectPacket}.
 */
public class CollectPacketEditPresenter extends BasePresenter {
    public CollectPacketEditPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void save(String folderId, String name) {
        send("favorites/folder_save", params("id", folderId, "name", name), type(CollectPacket.class));
    }
}
