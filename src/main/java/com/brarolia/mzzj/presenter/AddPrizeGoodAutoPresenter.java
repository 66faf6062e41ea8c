package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.Prize;
import com.brarolia.mzzj.view.base.MvpView;

/**
 * Makes prize goods of one of the merchant's posts (its title and pictures). The result is the
 * stored {@link Prize}.
 */
public class AddPrizeGoodAutoPresenter extends BasePresenter {
    public AddPrizeGoodAutoPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void importTrend(String trendId) {
        send("prize/goods_import", params("dynamic_id", trendId), type(Prize.class));
    }
}
