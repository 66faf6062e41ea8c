package com.brarolia.mzzj.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.PrizePeople;
import com.brarolia.mzzj.listener.OnViewClickListener;
import com.brarolia.mzzj.view.adapter.RowAdapter;

/**
 * The merchant's prize initiators: a WeChat (type 2) or QQ (type 1) account with its copy text.
 * A row reports R.id.people_rl, edit_tv and del_tv, and in choose mode its tick R.id.check_iv,
 * each with the PrizePeople.
 */
public class PrizePeopleAdapter extends RowAdapter<PrizePeople> {
    private final boolean isChoose;

    public PrizePeopleAdapter(Context context, OnViewClickListener listener, boolean isChoose) {
        super(context, listener, R.layout.item_prize_people);
        this.isChoose = isChoose;
    }

    @Override
    protected void bind(View row, PrizePeople item, int position) {
        ((ImageView) row.findViewById(R.id.type_iv)).setImageResource(item.getType() == 1 ? R.mipmap.qq_people_s : R.mipmap.wx_people_s);
        text(row, R.id.account_tv, (item.getType() == 1 ? "QQ号: " : "微信号: ") + item.getAccount());
        text(row, R.id.copywriting_tv, TextUtils.isEmpty(item.getCopywriting()) ? "点击按钮一键复制" : item.getCopywriting());
        ImageView checkIv = row.findViewById(R.id.check_iv);
        checkIv.setVisibility(isChoose ? View.VISIBLE : View.GONE);
        checkIv.setImageResource(item.isCheck() ? R.mipmap.red_check_p : R.mipmap.red_check_n);
        click(checkIv, item);
        click(row.findViewById(R.id.people_rl), item);
        click(row.findViewById(R.id.edit_tv), item);
        click(row.findViewById(R.id.del_tv), item);
    }
}
