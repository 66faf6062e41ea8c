package com.brarolia.mzzj.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.Prize;
import com.brarolia.mzzj.listener.OnViewClickListener;
import com.brarolia.mzzj.ui.activity.DuiJiangActivity;
import com.brarolia.mzzj.view.adapter.RowAdapter;

/**
 * The prizes the user has won: tier, prize, winning code and the order's state (status 0 to
 * redeem, 2 waiting for shipping, 3 shipped, 9 expired, 10 done). "去兑奖" on a prize still to
 * redeem opens DuiJiangActivity for its order (id); a tap on the row reports R.id.rl with the row
 * (its task_id is the draw).
 */
public class PrizeAllAdapter extends RowAdapter<Prize> {

    public PrizeAllAdapter(Context context, OnViewClickListener listener) {
        super(context, listener, R.layout.item_prize_record);
    }

    @Override
    protected void bind(View row, Prize item, int position) {
        image(row, R.id.cover_iv, item.getCover_img());
        text(row, R.id.name_tv, grade(item.getPrize_grade()) + ": " + item.getPrize_name());
        text(row, R.id.info_tv, "中奖码: " + item.getCode());
        text(row, R.id.status_tv, state(item.getStatus()));
        View redeem = row.findViewById(R.id.action_tv);
        redeem.setVisibility(item.getStatus() == 0 ? View.VISIBLE : View.GONE);
        redeem.setOnClickListener(v -> context.startActivity(new Intent(context, DuiJiangActivity.class).putExtra("prizeId", item.getId())));
        click(row.findViewById(R.id.rl), item);
    }
}
