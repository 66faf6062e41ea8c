package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.Prize;
import com.brarolia.mzzj.util.SpUtils;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.List;
import java.util.Map;

/**
 * The signed-in user's codes in one draw ("task_id"), a page at a time. Each row carries the
 * user's total number of codes there (count), which is kept as the String setting
 * KEY_PRIZE_CODE_NUM that the screens show.
 */
public class PrizeCodeListPresenter extends BasePresenter {
    public PrizeCodeListPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    @SuppressWarnings("unchecked")
    public void getPrizeCodeList(Map<String, String> params) {
        send("prize/codes", params, listOf(Prize.class), data -> {
            List<Prize> codes = (List<Prize>) data;
            SpUtils.put("KEY_PRIZE_CODE_NUM", String.valueOf(codes == null || codes.isEmpty() ? 0 : codes.get(0).getCount()));
        });
    }
}
