package com.brarolia.mzzj.presenter;

import com.brarolia.mzzj.bean.Agreement;
import com.brarolia.mzzj.view.base.MvpView;

/**
 * Loads a notice by id, shown like an agreement ({@link Agreement}).
 */
public class NoticeDetailPresenter extends BasePresenter {
    public NoticeDetailPresenter(String tag, MvpView view) {
        super(tag, view);
    }

    public void getNoticeDetail(String id) {
        send("notice/detail", params("id", id), type(Agreement.class));
    }
}
