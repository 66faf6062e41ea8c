package com.brarolia.mzzj.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * Rows of the merchant's own posts (R.layout.item_my_trend): a check box, the text, the time and
 * up to three pictures. On the pick screens (batch delete) a tap on the check box reaches the
 * listener's onViewClick as R.id.check_iv with the row index (an Integer), a tap on a picture as
 * R.id.public_image_view with "pictureIndex|rowIndex", and a tap elsewhere as R.id.trend_rl with
 * the {@link Trend}; the check box shows the post's isCheck(). Rows that are not checkable (the
 * listed and taken-down lists) have no check box and report only trend_rl.
 */
public class TrendAdapter extends RecyclerView.Adapter<TrendAdapter.ViewHolder> {
    private static final int PICTURES = 3;
    private final Context context;
    private final OnViewClickListener listener;
    private final boolean checkable;
    private List<Trend> trends;

    public TrendAdapter(Context context, OnViewClickListener listener) {
        this(context, listener, true);
    }

    public TrendAdapter(Context context, OnViewClickListener listener, boolean checkable) {
        this.context = context;
        this.listener = listener;
        this.checkable = checkable;
    }

    /** Shows the whole list (kept, not copied); the paging flags are the screens' own. */
    public void setData(List<Trend> trends, boolean isLoadMore, boolean refreshing, boolean footerShown, boolean hasMore) {
        this.trends = trends;
        notifyDataSetChanged();
    }

    /** Whether the post is already where the screen would put it (shown as added, not checkable). */
    protected boolean isAdded(Trend trend) {
        return false;
    }

    @Override
    public int getItemCount() {
        return trends == null ? 0 : trends.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_my_trend, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Trend trend = trends.get(position);
        boolean added = isAdded(trend);
        holder.checkIv.setVisibility(checkable && !added ? View.VISIBLE : View.GONE);
        holder.checkIv.setImageResource(trend.isCheck() ? R.mipmap.red_check_p : R.mipmap.red_check_n);
        holder.addedTv.setVisibility(added ? View.VISIBLE : View.GONE);
        holder.contentTv.setText(trend.getDynamic_title());
        holder.timeTv.setText(trend.getRefresh_time());
        String[] images = TextUtils.isEmpty(trend.getDynamic_img()) ? new String[0] : trend.getDynamic_img().split("\\|");
        for (int i = 0; i < PICTURES; i++) {
            ImageView picture = (ImageView) holder.picturesLl.getChildAt(i);
            if (i >= images.length) {
                picture.setVisibility(View.INVISIBLE);
                continue;
            }
            picture.setVisibility(View.VISIBLE);
            // The screens open the viewer with the picture's URL as the transition name.
            ViewCompat.setTransitionName(picture, images[i]);
            ImageLoader.getInstance().loadImage(picture, images[i], 0);
            final String data = i + "|" + position;
            if (checkable) picture.setOnClickListener(v -> listener.onViewClick(v, data));
        }
        holder.checkIv.setOnClickListener(v -> listener.onViewClick(v, holder.getAdapterPosition()));
        holder.itemView.setOnClickListener(v -> listener.onViewClick(v, trend));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView checkIv;
        final TextView addedTv;
        final TextView contentTv;
        final TextView timeTv;
        final LinearLayout picturesLl;

        ViewHolder(View itemView) {
            super(itemView);
            checkIv = itemView.findViewById(R.id.check_iv);
            addedTv = itemView.findViewById(R.id.item_my_trend_added_tv);
            contentTv = itemView.findViewById(R.id.content_tv);
            timeTv = itemView.findViewById(R.id.time_tv);
            picturesLl = itemView.findViewById(R.id.item_my_trend_pictures_ll);
        }
    }
}
