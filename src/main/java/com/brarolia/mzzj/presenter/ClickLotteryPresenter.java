package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.PrizeCodeBean;
import com.brarolia.mzzj.view.base.MvpView;

/**
 * Joins a draw with the WeChat id the winner is reached by; the answer is the fresh prize code.
 */
public class ClickLotteryPresenter extends BasePresenter {
    public ClickLotteryPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void clickLottery(String prizeId, String wx) {
        send("prize/join", params("task_id", prizeId, "wx", wx), type(PrizeCodeBean.class));
    }
}
