package com.brarolia.mzzj.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.Trend;
import com.brarolia.mzzj.listener.OnViewClickListener;
import com.brarolia.mzzj.util.ImageLoader;

import java.util.List;

/**
 * Rows of posts (R.layout.item_trend) for the post lists: the merchant's head and name, the
 * post's time, text and first picture (with the picture count), and the contact and share
 * buttons. Taps reach the listener's onViewClick: R.id.trend_iv with the post's index in the
 * list (an Integer), every other part of the row (trend_rl, content_tv, head_iv, name_tv,
 * contact_tv, share_tv) with the {@link Trend}. The screens keep the list and hand the whole of
 * it over after each page.
 */
public class BaseTrendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final Context context;
    protected final OnViewClickListener listener;
    protected List<Trend> trends;
    private final boolean merchantShown;

    /** {@code merchantShown} false leaves out the merchant and the contact and share buttons (a merchant's own page). */
    protected BaseTrendAdapter(Context context, OnViewClickListener listener, boolean merchantShown) {
        this.context = context;
        this.listener = listener;
        this.merchantShown = merchantShown;
    }

    /** Shows the list (kept, not copied). */
    protected void show(List<Trend> trends) {
        this.trends = trends;
        notifyDataSetChanged();
    }

    /** Rows before the posts (a header). */
    protected int headerCount() {
        return 0;
    }

    /** The time shown on the row. */
    protected String timeOf(Trend trend) {
        return trend.getRefresh_time();
    }

    @Override
    public int getItemCount() {
        return headerCount() + (trends == null ? 0 : trends.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TrendHolder(LayoutInflater.from(context).inflate(R.layout.item_trend, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (!(viewHolder instanceof TrendHolder)) return;
        TrendHolder holder = (TrendHolder) viewHolder;
        final int index = position - headerCount();
        final Trend trend = trends.get(index);
        String[] images = TextUtils.isEmpty(trend.getDynamic_img()) ? new String[0] : trend.getDynamic_img().split("\\|");
        holder.merchantRow.setVisibility(merchantShown ? View.VISIBLE : View.GONE);
        holder.actionRow.setVisibility(merchantShown ? View.VISIBLE : View.GONE);
        holder.nameTv.setText(TextUtils.isEmpty(trend.getRemark_name()) ? trend.getNickname() : trend.getRemark_name());
        ImageLoader.getInstance().loadCircleImage(holder.headIv, trend.getHead_img(), 0);
        holder.timeTv.setText(timeOf(trend));
        holder.contentTv.setText(trend.getDynamic_title());
        holder.countTv.setText(String.valueOf(images.length));
        holder.trendIv.setVisibility(images.length > 0 ? View.VISIBLE : View.GONE);
        if (images.length > 0) {
            // The screens open the picture viewer with the first picture's URL as the transition name.
            ViewCompat.setTransitionName(holder.trendIv, images[0]);
            ImageLoader.getInstance().loadImage(holder.trendIv, images[0], 0);
        } else {
            ViewCompat.setTransitionName(holder.trendIv, null);
            holder.trendIv.setImageDrawable(null);
        }
        for (View view : new View[]{holder.itemView, holder.contentTv, holder.headIv, holder.nameTv, holder.contactTv, holder.shareTv}) {
            view.setOnClickListener(v -> listener.onViewClick(v, trend));
        }
        holder.trendIv.setOnClickListener(v -> listener.onViewClick(v, index));
    }

    static class TrendHolder extends RecyclerView.ViewHolder {
        final View merchantRow;
        final View actionRow;
        final ImageView headIv;
        final TextView nameTv;
        final TextView timeTv;
        final TextView contentTv;
        final ImageView trendIv;
        final TextView countTv;
        final TextView contactTv;
        final TextView shareTv;

        TrendHolder(View itemView) {
            super(itemView);
            merchantRow = itemView.findViewById(R.id.item_trend_merchant_ll);
            actionRow = itemView.findViewById(R.id.item_trend_action_ll);
            headIv = itemView.findViewById(R.id.head_iv);
            nameTv = itemView.findViewById(R.id.name_tv);
            timeTv = itemView.findViewById(R.id.time_tv);
            contentTv = itemView.findViewById(R.id.content_tv);
            trendIv = itemView.findViewById(R.id.trend_iv);
            countTv = itemView.findViewById(R.id.item_trend_count_tv);
            contactTv = itemView.findViewById(R.id.contact_tv);
            shareTv = itemView.findViewById(R.id.share_tv);
        }
    }
}
