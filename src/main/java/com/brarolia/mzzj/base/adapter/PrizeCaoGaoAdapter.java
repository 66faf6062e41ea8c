package com.brarolia.mzzj.base.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.Prize;
import com.brarolia.mzzj.listener.OnViewClickListener;
import com.brarolia.mzzj.view.adapter.RowAdapter;

import java.util.List;

/**
 * The merchant's prize draw drafts: the first tier's cover, the tiers' names, the draw rule and
 * when it was saved. A row reports R.id.caogao_rl, edit_tv and del_tv with the Prize; in choose
 * mode (importing a draft) it shows a tick, R.id.check_iv, instead of edit and delete.
 */
public class PrizeCaoGaoAdapter extends RowAdapter<Prize> {
    private final boolean isChoose;

    public PrizeCaoGaoAdapter(Context context, OnViewClickListener listener, boolean isChoose) {
        super(context, listener, R.layout.item_prize_caogao);
        this.isChoose = isChoose;
    }

    @Override
    protected void bind(View row, Prize item, int position) {
        List<Prize.PrizeBean> tiers = item.getPrize();
        StringBuilder names = new StringBuilder();
        for (int i = 0; tiers != null && i < tiers.size(); i++) {
            if (i > 0) names.append("、");
            names.append(tiers.get(i).getPrize_name());
        }
        image(row, R.id.cover_iv, tiers == null || tiers.isEmpty() ? null : tiers.get(0).getCover_img());
        text(row, R.id.name_tv, names);
        text(row, R.id.rule_tv, item.getDraw_type() == 1 ? "定时开奖 " + item.getDraw_time() : "满" + item.getDraw_count() + "人开奖");
        text(row, R.id.time_tv, "保存于 " + item.getCreate_time());
        ImageView checkIv = row.findViewById(R.id.check_iv);
        checkIv.setVisibility(isChoose ? View.VISIBLE : View.GONE);
        checkIv.setImageResource(item.isCheck() ? R.mipmap.red_check_p : R.mipmap.red_check_n);
        row.findViewById(R.id.edit_tv).setVisibility(isChoose ? View.GONE : View.VISIBLE);
        row.findViewById(R.id.del_tv).setVisibility(isChoose ? View.GONE : View.VISIBLE);
        click(checkIv, item);
        click(row.findViewById(R.id.caogao_rl), item);
        click(row.findViewById(R.id.edit_tv), item);
        click(row.findViewById(R.id.del_tv), item);
    }
}
