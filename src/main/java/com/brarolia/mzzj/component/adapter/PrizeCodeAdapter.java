package com.brarolia.mzzj.component.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.Prize;
import com.brarolia.mzzj.listener.OnViewClickListener;
import com.brarolia.mzzj.view.adapter.RowAdapter;

/**
 * The user's prize codes in a draw, one cell each with how it was got (type 1 joining, 2 a
 * video). A row without a code (the draw page's filler) offers a video for one more. A tap
 * reports R.id.code_rl_d with the row.
 */
public class PrizeCodeAdapter extends RowAdapter<Prize> {

    public PrizeCodeAdapter(Context context, OnViewClickListener listener) {
        super(context, listener, R.layout.item_prize_code);
    }

    @Override
    protected void bind(View row, Prize item, int position) {
        boolean filler = TextUtils.isEmpty(item.getCode());
        text(row, R.id.code_tv, filler ? "看视频领抽奖码" : item.getCode());
        text(row, R.id.type_tv, filler ? "点击观看" : item.getType() == 2 ? "观看视频获得" : "参与抽奖获得");
        click(row.findViewById(R.id.code_rl_d), item);
    }
}
