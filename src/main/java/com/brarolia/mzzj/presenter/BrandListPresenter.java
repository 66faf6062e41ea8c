package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.Brand;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.Map;

/**
 * Loads a page (page, limit) of the signed-in merchant's brand qualification submissions, newest
 * first: each as a Brand (its id, the brand's name and logo, the qualification type's title and
 * pass_status).
 */
public class BrandListPresenter extends BasePresenter {
    public BrandListPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void getBrandList(Map<String, String> params) {
        send("brand_auth/list", params, listOf(Brand.class));
    }
}
