package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.FenLei;
import com.brarolia.mzzj.view.base.MvpView;

/**
 * Loads a merchant's post categories, a list of {@link FenLei} in the merchant's order.
 */
public class GetFenLeiListPresenter extends BasePresenter {
    public GetFenLeiListPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void getFenLeiList(String userId) {
        send("fenlei/list", params("user_id", userId), listOf(FenLei.class));
    }
}
