package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.Prize;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.Map;

/**
 * The signed-in merchant's prize draw drafts, last saved first, a page at a time: keys "page",
 * "limit" and "content" (words of a tier's name). The result is a list of {@link Prize}.
 */
public class PrizeCaoGaoListPresenter extends BasePresenter {
    public PrizeCaoGaoListPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void getList(Map<String, String> params) {
        send("prize/draft_list", params, listOf(Prize.class));
    }

    public void request(Map<String, String> params) {
        getList(params);
    }
}
