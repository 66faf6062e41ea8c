package com.brarolia.mzzj.view.adapter;

import android.content.Context;
import android.view.View;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.Prize;
import com.brarolia.mzzj.listener.OnViewClickListener;

/**
 * The draws the user has joined: first prize, draw rule and state. A tap reports R.id.rl with the
 * row (its task_id is the draw).
 */
public class JoinPrizeAdapter extends RowAdapter<Prize> {
    private static final String[] STATES = {"未开始", "进行中", "已开奖"};

    public JoinPrizeAdapter(Context context, OnViewClickListener listener) {
        super(context, listener, R.layout.item_prize_record);
    }

    @Override
    protected void bind(View row, Prize item, int position) {
        Prize.PrizeBean first = item.getPrize().get(0);
        image(row, R.id.cover_iv, first.getCover_img());
        text(row, R.id.name_tv, "一等奖: " + first.getPrize_name() + " x" + first.getPrize_number() + "份");
        text(row, R.id.info_tv, item.getDraw_type() == 1 ? item.getDraw_time() + " 定时开奖" : "满" + item.getDraw_count() + "人自动开奖");
        text(row, R.id.status_tv, STATES[item.getStatus()]);
        click(row.findViewById(R.id.rl), item);
    }
}
