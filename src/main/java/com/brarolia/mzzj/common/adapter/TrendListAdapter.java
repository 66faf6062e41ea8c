package com.brarolia.mzzj.common.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.Trend;
import com.brarolia.mzzj.listener.OnViewClickListener;
import com.brarolia.mzzj.view.adapter.RowAdapter;

/**
 * The merchant's posts to pick one from (a prize made of a post): the first picture, the text and
 * a tick. The row (R.id.trend_rl), its tick (check_iv) and its picture (public_image_view) report
 * the Integer position.
 */
public class TrendListAdapter extends RowAdapter<Trend> {

    public TrendListAdapter(Context context, OnViewClickListener listener) {
        super(context, listener, R.layout.item_trend_check);
    }

    @Override
    protected void bind(View row, Trend item, int position) {
        String pictures = item.getDynamic_img();
        image(row, R.id.public_image_view, pictures == null ? null : pictures.split("\\|")[0]);
        text(row, R.id.title_tv, item.getDynamic_title());
        ((ImageView) row.findViewById(R.id.check_iv)).setImageResource(item.isCheck() ? R.mipmap.red_check_p : R.mipmap.red_check_n);
        click(row.findViewById(R.id.trend_rl), position);
        click(row.findViewById(R.id.check_iv), position);
        click(row.findViewById(R.id.public_image_view), position);
    }
}
