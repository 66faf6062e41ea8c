/*
 * Fills one item_prize_user row per winner through RowAdapter's image and text helpers; the
 * position is not used.
 */
package com.brarolia.mzzj.component.adapter;

import android.content.Context;
import android.view.View;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.Prize;
import com.brarolia.mzzj.listener.OnViewClickListener;
import com.brarolia.mzzj.view.adapter.RowAdapter;

/**
 * The winners of one tier of a drawn draw: picture, nickname and winning code.
 */
public class HitPrizeUserAdapter extends RowAdapter<Prize> {

    public HitPrizeUserAdapter(Context context, OnViewClickListener listener) {
        super(context, listener, R.layout.item_prize_user);
    }

    @Override
    protected void bind(View row, Prize item, int position) {
        image(row, R.id.head_iv, item.getHead_img());
        text(row, R.id.name_tv, item.getNickname());
        // The code gets the same "中奖码: " prefix that the winning-codes list uses.
        text(row, R.id.info_tv, "中奖码: " + item.getCode());
    }
}
