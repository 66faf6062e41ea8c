package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.Agreement;
import com.brarolia.mzzj.view.base.MvpView;

/**
 * Loads a help article by catalogue type and id, shown like an agreement ({@link Agreement}).
 */
public class ArticleDetailsPresenter extends BasePresenter {
    public ArticleDetailsPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void getArticleDetails(String helpType, String id) {
        send("article/detail", params("help_type", helpType, "id", id), type(Agreement.class));
    }
}
