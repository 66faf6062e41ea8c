package com.brarolia.mzzj.view.adapter;

import android.content.Context;
import android.view.View;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.PrizeManager;
import com.brarolia.mzzj.listener.OnViewClickListener;

/**
 * Prize orders of the order screens (PrizeListFragment): tier and prize, the other side (the
 * winner for the merchant, the merchant for the winner) with the winning code, and the order's
 * state. A tap reports R.id.rl with the order.
 */
public class PrizeManagerAdapter extends RowAdapter<PrizeManager> {
    private final boolean isUser;

    public PrizeManagerAdapter(Context context, OnViewClickListener listener, boolean isUser) {
        super(context, listener, R.layout.item_prize_record);
        this.isUser = isUser;
    }

    @Override
    protected void bind(View row, PrizeManager item, int position) {
        image(row, R.id.cover_iv, item.getCover_img());
        text(row, R.id.name_tv, grade(item.getPrize_grade()) + ": " + item.getPrize_name());
        text(row, R.id.info_tv, (isUser ? "发起人: " + item.getMerchant_nickname() : "中奖人: " + item.getUser_nickname())
                + "  中奖码: " + item.getCode());
        text(row, R.id.status_tv, state(item.getExchange_prize_status()));
        click(row.findViewById(R.id.rl), item);
    }
}
