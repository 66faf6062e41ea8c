package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.Trend;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.Map;

/**
 * Saves the signed-in merchant's post "id" with its new text ("dynamic_title") and pictures in
 * order ("dynamic_img1".."dynamic_img9": a File to upload, or the URL of a picture it keeps).
 * The result is the {@link Trend}.
 */
public class EditTrendPresenter extends BasePresenter {
    public EditTrendPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void edit(Map<String, Object> params) {
        send("trend/edit", params, type(Trend.class));
    }
}
