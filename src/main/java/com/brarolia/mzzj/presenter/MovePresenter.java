package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.MoveSucBean;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.Map;

/**
 * Moves goods into the merchant's posts: "data" is a JSON array of {imgs, title, goods_number}.
 * The result says how many were posted ({@link MoveSucBean}); error 10008 when the month's
 * publish quota can't take them.
 */
public class MovePresenter extends BasePresenter {
    public MovePresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void move(Map<String, String> params) {
        send("goods/move", params, type(MoveSucBean.class));
    }
}
