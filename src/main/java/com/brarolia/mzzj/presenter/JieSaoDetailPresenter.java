package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.PrizeJieSao;
import com.brarolia.mzzj.view.base.MvpView;

/**
 * The blocks (text, pictures, contact accounts) of one prize intro template.
 */
public class JieSaoDetailPresenter extends BasePresenter {
    public JieSaoDetailPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void getJieSaoDetail(String templateId) {
        send("prize/template_detail", params("id", templateId), listOf(PrizeJieSao.class));
    }

    public void getDetail(String templateId) {
        getJieSaoDetail(templateId);
    }
}
