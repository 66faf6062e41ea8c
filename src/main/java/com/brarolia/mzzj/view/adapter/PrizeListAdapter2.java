package com.brarolia.mzzj.view.adapter;

import android.content.Context;
import android.view.View;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.Prize;
import com.brarolia.mzzj.listener.OnViewClickListener;

/**
 * The tiers set up on the publish screen, in tier order: grade, cover, name, count and claim
 * method.
 */
public class PrizeListAdapter2 extends RowAdapter<Prize> {

    public PrizeListAdapter2(Context context, OnViewClickListener listener) {
        super(context, listener, R.layout.item_prize_list2);
    }

    @Override
    protected void bind(View row, Prize item, int position) {
        text(row, R.id.grade_tv, grade(position + 1));
        image(row, R.id.cover_iv, item.getCover_img());
        text(row, R.id.name_tv, item.getPrize_name());
        text(row, R.id.num_tv, item.getPrize_number() + "份");
        text(row, R.id.type_tv, claim(item.getCollar_prize()));
    }
}
