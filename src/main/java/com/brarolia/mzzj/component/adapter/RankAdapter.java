/*
 * Fills each item_prize_user row with one participant's picture, nickname and a line built from
 * their place and code count, using RowAdapter's image and text helpers; the listener goes to
 * RowAdapter, but bind registers no click.
 */
package com.brarolia.mzzj.component.adapter;

import android.content.Context;
import android.view.View;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.RankBean;
import com.brarolia.mzzj.listener.OnViewClickListener;
import com.brarolia.mzzj.view.adapter.RowAdapter;

/**
 * A draw's participants by rank: picture, nickname, place and number of codes.
 */
public class RankAdapter extends RowAdapter<RankBean.DataBean> {

    public RankAdapter(Context context, OnViewClickListener listener) {
        super(context, listener, R.layout.item_prize_user);
    }

    @Override
    protected void bind(View row, RankBean.DataBean item, int position) {
        image(row, R.id.head_iv, item.getHead_img());
        text(row, R.id.name_tv, item.getNickname());
        // For example, ranking 3 and count 5 read "第3名 · 5个抽奖码".
        text(row, R.id.info_tv, "第" + item.getRanking() + "名 · " + item.getCount() + "个抽奖码");
    }
}
