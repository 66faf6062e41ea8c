package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.PrizePeople;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.Map;

/**
 * The signed-in merchant's prize initiators, a page at a time: keys "page" and "limit". The
 * result is a list of {@link PrizePeople}.
 */
public class PrizePeopleListPresenter extends BasePresenter {
    public PrizePeopleListPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void loadList(Map<String, String> params) {
        send("prize/people_list", params, listOf(PrizePeople.class));
    }
}
