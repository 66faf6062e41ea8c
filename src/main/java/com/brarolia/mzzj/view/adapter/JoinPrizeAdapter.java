package com.brarolia.mzzj.view.adapter;

import android.content.Context;
import android.view.View;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.Prize;
import com.brarolia.mzzj.listener.OnViewClickListener;

/**
 * The draws the user has joined: first prize, draw rule and state. A tap reports R.id.rl with the
 * row (its task_id is the draw). The published draws' lists use these rows too (their id is the
 * draw); the merchant's own draws (isShop) show 中奖名单, 参与记录 and 浏览记录, reporting
 * R.id.hit_list_tv, join_list_tv and see_list_tv with the row.
 */
public class JoinPrizeAdapter extends RowAdapter<Prize> {
    private static final String[] STATES = {"未开始", "进行中", "已开奖"};

    private final boolean isShop;

    public JoinPrizeAdapter(Context context, OnViewClickListener listener) {
        this(context, listener, false);
    }

    public JoinPrizeAdapter(Context context, OnViewClickListener listener, boolean isShop) {
        super(context, listener, R.layout.item_prize_record);
        this.isShop = isShop;
    }

    @Override
    protected void bind(View row, Prize item, int position) {
        Prize.PrizeBean first = item.getPrize().get(0);
        image(row, R.id.cover_iv, first.getCover_img());
        text(row, R.id.name_tv, "一等奖: " + first.getPrize_name() + " x" + first.getPrize_number() + "份");
        text(row, R.id.info_tv, item.getDraw_type() == 1 ? item.getDraw_time() + " 定时开奖" : "满" + item.getDraw_count() + "人自动开奖");
        text(row, R.id.status_tv, STATES[item.getStatus()]);
        click(row.findViewById(R.id.rl), item);
        row.findViewById(R.id.shop_ll).setVisibility(isShop ? View.VISIBLE : View.GONE);
        click(row.findViewById(R.id.hit_list_tv), item);
        click(row.findViewById(R.id.join_list_tv), item);
        click(row.findViewById(R.id.see_list_tv), item);
    }
}
