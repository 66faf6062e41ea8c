package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.PrizeJieSao;
import com.brarolia.mzzj.view.base.MvpView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Saves a prize intro template: "title", "data" (its blocks as a JSON list, pictures named
 * "img1", "img2|img3"), the pictures uploaded under those names, and "id" to change one. The
 * result is the stored template.
 */
public class AddPrizeJieSaoPresenter extends BasePresenter {
    public AddPrizeJieSaoPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void submit(Map<String, File> files, Map<String, String> fields) {
        Map<String, Object> params = new HashMap<>(fields);
        if (files != null) params.putAll(files);
        send("prize/template_save", params, type(PrizeJieSao.class));
    }
}
