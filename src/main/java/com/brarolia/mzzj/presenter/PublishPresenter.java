package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.view.base.MvpView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Publishes a post of the signed-in merchant: its text ("dynamic_title") and pictures
 * ("dynamic_img1".."dynamic_img9", uploaded), or no pictures when files is null. A used-up
 * monthly publish quota fails with code 10008.
 */
public class PublishPresenter extends BasePresenter {
    public PublishPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void publish(Map<String, File> files, Map<String, String> fields) {
        Map<String, Object> params = new HashMap<>(fields);
        if (files != null) params.putAll(files);
        send("trend/publish", params, null);
    }
}
