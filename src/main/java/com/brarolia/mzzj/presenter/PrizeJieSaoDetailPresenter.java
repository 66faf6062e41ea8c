package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.PrizeJieSao;
import com.brarolia.mzzj.view.base.MvpView;

/**
 * The blocks of one prize intro template, for editing it: a list of {@link PrizeJieSao} (type,
 * data).
 */
public class PrizeJieSaoDetailPresenter extends BasePresenter {
    public PrizeJieSaoDetailPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void loadDetail(String templateId) {
        send("prize/template_detail", params("id", templateId), listOf(PrizeJieSao.class));
    }
}
