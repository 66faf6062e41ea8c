package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.Prize;
import com.brarolia.mzzj.view.base.MvpView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Stores goods entered by hand as one of the merchant's prize goods: "prize_name", the pictures
 * ("image1".."image9") and "id" when one is changed. The result is the stored {@link Prize}.
 */
public class PrizeGoodPresenter extends BasePresenter {
    public PrizeGoodPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void submit(Map<String, File> files, Map<String, String> fields) {
        Map<String, Object> params = new HashMap<>(fields);
        if (files != null) params.putAll(files);
        send("prize/goods_submit", params, type(Prize.class));
    }
}
