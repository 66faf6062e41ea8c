package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.Prize;
import com.brarolia.mzzj.view.base.MvpView;

/**
 * One prize draw by its id: its tiers, rule, intro blocks, publisher and counts (a published draw
 * or the merchant's own draft).
 */
public class PrizeDetailPresenter2 extends BasePresenter {
    public PrizeDetailPresenter2(String tag, MvpView view) {
        super(tag, view);
    }

    public void getPrizeDetail(String prizeId) {
        send("prize/detail", params("id", prizeId), type(Prize.class));
    }

    public void getDetail(String prizeId) {
        getPrizeDetail(prizeId);
    }
}
