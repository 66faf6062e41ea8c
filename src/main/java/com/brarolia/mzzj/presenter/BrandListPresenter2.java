package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.Brand;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.HashMap;

/**
 * Lists the platform's brand catalogue (id, name, pinyin, initial letter, logo).
 */
public class BrandListPresenter2 extends BasePresenter {
    public BrandListPresenter2(String tag, MvpView view) {
        super(tag, view);
    }

    public void getBrandList() {
        send("brand/list", new HashMap<String, String>(), listOf(Brand.class));
    }
}
