/*
 * Fills one item_prize_record row per winning entry through RowAdapter's image and text helpers;
 * the position is not used.
 */
package com.brarolia.mzzj.component.adapter;

import android.content.Context;
import android.view.View;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.HitPrizeBean;
import com.brarolia.mzzj.listener.OnViewClickListener;
import com.brarolia.mzzj.view.adapter.RowAdapter;

/**
 * The signed-in user's winning codes in a drawn draw: the tier's prize and the code.
 */
public class HitPrizeAdapter extends RowAdapter<HitPrizeBean.IsPrizeBean> {

    public HitPrizeAdapter(Context context, OnViewClickListener listener) {
        super(context, listener, R.layout.item_prize_record);
    }

    @Override
    protected void bind(View row, HitPrizeBean.IsPrizeBean item, int position) {
        image(row, R.id.cover_iv, item.getCover_img());
        // prize_grade arrives as a String and is parsed for grade(); a non-numeric value throws
        // NumberFormatException while the row binds.
        text(row, R.id.name_tv, grade(Integer.parseInt(item.getPrize_grade())) + ": " + item.getPrize_name());
        text(row, R.id.info_tv, "中奖码: " + item.getCode());
    }
}
