package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.Prize;
import com.brarolia.mzzj.view.base.MvpView;

import java.util.HashMap;
import java.util.Map;

/**
 * The users who viewed one draw ("task_id"), latest first, a page at a time.
 */
public class PrizeBrowsePresenter extends BasePresenter {
    public PrizeBrowsePresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void request(Map<Object, Object> params) {
        Map<String, Object> fields = new HashMap<>();
        for (Map.Entry<Object, Object> entry : params.entrySet()) fields.put(String.valueOf(entry.getKey()), entry.getValue());
        send("prize/views", fields, listOf(Prize.class));
    }
}
