package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.view.base.MvpView;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Submits a brand qualification for review: the material pictures (image1..imageN) with
 * brand_qualification_type_id, brand_id, channel, remarks, and id when a rejected submission is
 * sent again.
 */
public class QualificationSubmitPresenter extends BasePresenter {
    public QualificationSubmitPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void submit(LinkedHashMap<String, File> images, Map<String, String> fields) {
        Map<String, Object> params = new HashMap<>(fields);
        params.putAll(images);
        send("brand_auth/submit", params, null);
    }
}
