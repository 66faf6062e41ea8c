package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.view.base.MvpView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends a complaint about a merchant: the form's fields ("content", "user_id_to",
 * "feedback_model_name", "wx", "phone") and up to three pictures ("file1".."file3"), or none.
 */
public class UploadPresenter extends BasePresenter {
    public UploadPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void upload(Map<String, File> files, Map<String, String> fields) {
        Map<String, Object> params = new HashMap<>(fields);
        if (files != null) params.putAll(files);
        send("complain/submit", params, null);
    }
}
