package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.Prize;
import com.brarolia.mzzj.view.base.MvpView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Saves the prize setup's tiers: "data", the prizes as a JSON list each naming its pictures in
 * "img" ("img1|img2"), and the pictures uploaded under those names. The result is the stored
 * tier goods, a list of {@link Prize} with their ids.
 */
public class UploadPresenter2 extends BasePresenter {
    public UploadPresenter2(String tag, MvpView view) {
        super(tag, view);
    }

    public void upload(Map<String, File> files, Map<String, String> fields) {
        Map<String, Object> params = new HashMap<>(fields);
        if (files != null) params.putAll(files);
        send("prize/goods_save", params, listOf(Prize.class));
    }
}
