package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.HeadBean;
import com.brarolia.mzzj.view.base.MvpView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads a picture ("file") as the signed-in merchant's shop avatar (merchant_head_img); the
 * result's head_img is its URL.
 */
public class UploadHeadPresenter2 extends BasePresenter {
    public UploadHeadPresenter2(String tag, MvpView view) {
        super(tag, view);
    }

    public void upload(File file) {
        Map<String, Object> params = new HashMap<>();
        params.put("file", file);
        send("merchant/upload_head", params, type(HeadBean.class));
    }
}
