package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.Trend;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.Map;

/**
 * The listed posts of one category ("dynamic_class_label_id"), a page at a time ("page",
 * "limit"). The result is a list of {@link Trend}.
 */
public class FenLeiTrendPresenter extends BasePresenter {
    public FenLeiTrendPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void request(Map<String, String> params) {
        send("trend/fenlei_list", params, listOf(Trend.class));
    }
}
