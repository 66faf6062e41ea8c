package com.brarolia.mzzj.view.adapter;

import android.content.Context;
import android.view.View;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.WuLiuInfo;
import com.brarolia.mzzj.ui.view.ItemWuLiuTimeLine;

/**
 * The logistics steps of WuLiuActivity as a timeline, the latest first: each row an
 * ItemWuLiuTimeLine, the latest step's node and text marked.
 */
public class LogisticsAdapter extends RowAdapter<WuLiuInfo> {

    public LogisticsAdapter(Context context) {
        super(context, null, R.layout.item_wuliu);
    }

    @Override
    protected void bind(View row, WuLiuInfo item, int position) {
        ItemWuLiuTimeLine line = (ItemWuLiuTimeLine) row;
        boolean latest = position == 0;
        line.setTitle(item.getContext(), latest ? R.color.color_00c785 : R.color.color_959595);
        line.setDateTv(item.getTime());
        line.setNodeTv(latest ? R.mipmap.wuliu_node_now : R.mipmap.wuliu_node);
    }
}
