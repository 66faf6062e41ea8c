package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.Agreement;
import com.brarolia.mzzj.view.base.MvpView;

/**
 * Loads the help articles of one catalogue entry ({@link Agreement} with id and title).
 */
public class ArticleListPresenter extends BasePresenter {
    public ArticleListPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void getArticleList(String catalogId) {
        send("help/article_list", params("catalog_id", catalogId), listOf(Agreement.class));
    }
}
