package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.PrizeSucBean;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.Map;

/**
 * Saves a prize draw (save_type "0", a draft) or publishes it (save_type "1"): its tier goods,
 * intro template, draw type with time or head count, and task_id when it already exists. The
 * answer is the draw's id.
 */
public class PrizeSubmitPresenter extends BasePresenter {
    public PrizeSubmitPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void submit(Map<String, String> params) {
        send("prize/submit", params, type(PrizeSucBean.class));
    }
}
