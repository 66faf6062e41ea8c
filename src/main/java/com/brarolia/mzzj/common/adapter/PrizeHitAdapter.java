/*
 * Fills each winner row of the shared item_prize_user layout with head picture, nickname and an
 * info text of tier, prize and WeChat id, and binds the copy button to the row's PrizeHit.
 */
package com.brarolia.mzzj.common.adapter;

import android.app.Activity;
import android.view.View;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.PrizeHit;
import com.brarolia.mzzj.listener.OnViewClickListener;
import com.brarolia.mzzj.view.adapter.RowAdapter;

/**
 * A draw's winners with their tier, prize and WeChat id; "复制微信" reports R.id.copy_tv with the
 * winner.
 */
public class PrizeHitAdapter extends RowAdapter<PrizeHit> {

    public PrizeHitAdapter(Activity activity, OnViewClickListener listener) {
        super(activity, listener, R.layout.item_prize_user);
    }

    @Override
    protected void bind(View row, PrizeHit item, int position) {
        image(row, R.id.head_iv, item.getHead_img());
        text(row, R.id.name_tv, item.getNickname());
        // The newline puts the WeChat id on a second line under the tier and prize.
        text(row, R.id.info_tv, grade(item.getPrize_grade()) + ": " + item.getPrize_name() + "\n微信: " + item.getWx());
        View copy = row.findViewById(R.id.copy_tv);
        copy.setVisibility(View.VISIBLE);
        click(copy, item);
    }
}
