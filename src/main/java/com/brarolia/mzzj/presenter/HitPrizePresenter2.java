package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.HitPrizeBean;
import com.brarolia.mzzj.view.base.MvpView;

/**
 * The outcome of a drawn draw: the signed-in user's winning codes and the first winners of each
 * tier.
 */
public class HitPrizePresenter2 extends BasePresenter {
    public HitPrizePresenter2(String tag, MvpView view) {
        super(tag, view);
    }

    public void getHitPrizeList(String prizeId) {
        send("prize/hit", params("task_id", prizeId), type(HitPrizeBean.class));
    }
}
