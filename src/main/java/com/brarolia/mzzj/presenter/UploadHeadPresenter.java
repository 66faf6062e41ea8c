package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.HeadBean;
import com.brarolia.mzzj.view.base.MvpView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads a picture ("file") as the signed-in user's avatar; the result's head_img is its URL.
 */
public class UploadHeadPresenter extends BasePresenter {
    public UploadHeadPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void upload(File file) {
        Map<String, Object> params = new HashMap<>();
        params.put("file", file);
        send("user/upload_head", params, type(HeadBean.class));
    }

    public void uploadHead(File file) {
        upload(file);
    }
}
