package com.brarolia.mzzj.common.adapter;

import android.content.Context;
import android.view.View;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.Prize;
import com.brarolia.mzzj.listener.OnViewClickListener;
import com.brarolia.mzzj.view.adapter.RowAdapter;

/**
 * The users of a draw: its viewers (mode 1, with the time of the view) or its participants
 * (mode 2, with the time they joined and the codes they hold).
 */
public class PrizeAdapter extends RowAdapter<Prize> {
    private final int mode;

    public PrizeAdapter(Context context, OnViewClickListener listener, int mode) {
        super(context, listener, R.layout.item_prize_user);
        this.mode = mode;
    }

    @Override
    protected void bind(View row, Prize item, int position) {
        image(row, R.id.head_iv, item.getHead_img());
        text(row, R.id.name_tv, item.getNickname());
        text(row, R.id.info_tv, mode == 1 ? "浏览时间 " + item.getCreate_time()
                : "参与时间 " + item.getCreate_time() + " · " + item.getCount() + "个抽奖码");
    }
}
