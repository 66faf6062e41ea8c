package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.PrizeJieSao;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.Map;

/**
 * The signed-in merchant's prize intro templates (id, title), a page at a time: keys "page" and
 * "limit". The result is a list of {@link PrizeJieSao}.
 */
public class PrizeJieSaoListPresenter extends BasePresenter {
    public PrizeJieSaoListPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void getList(Map<String, String> params) {
        send("prize/template_list", params, listOf(PrizeJieSao.class));
    }
}
