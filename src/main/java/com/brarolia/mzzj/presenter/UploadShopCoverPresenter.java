package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.HeadBean;
import com.brarolia.mzzj.view.base.MvpView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads a picture ("file") as the signed-in merchant's shop cover (cover_head_img); the
 * result's head_img is its URL.
 */
public class UploadShopCoverPresenter extends BasePresenter {
    public UploadShopCoverPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void upload(File file) {
        Map<String, Object> params = new HashMap<>();
        params.put("file", file);
        send("merchant/upload_cover", params, type(HeadBean.class));
    }
}
