package com.brarolia.mzzj.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.listener.DialogClickListener;
import com.brarolia.mzzj.util.DensityUtil;
import com.brarolia.mzzj.util.ImageLoader;

import java.util.List;

/**
 * A post's pictures in a grid (the merchant's post detail): square cells of a third of the
 * screen width ({@code columns} per row), {@code spacingDp} apart, each picture placed in its
 * cell by {@code gravity} and named for the viewer transition by its URL. A tap reaches the
 * listener's onClick as R.id.item_detail_iv with the picture's index (an Integer). The picture's
 * parent's parent is the grid.
 */
public class TrendImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final DialogClickListener listener;
    private final int spacing;
    private final int cellSize;
    private final int gravity;
    private List<String> urls;

    public TrendImageAdapter(Context context, DialogClickListener listener, int spacingDp, int columns, int gravity) {
        this.context = context;
        this.listener = listener;
        this.spacing = DensityUtil.dp2px(spacingDp);
        this.cellSize = DensityUtil.getScreenWidth() / columns;
        this.gravity = gravity;
    }

    public void setData(List<String> urls) {
        this.urls = urls;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return urls == null ? 0 : urls.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(context);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
        cell.setPadding(spacing, spacing, spacing, spacing);
        ImageView picture = new ImageView(context);
        picture.setId(R.id.item_detail_iv);
        picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(picture, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, gravity));
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageView picture = holder.itemView.findViewById(R.id.item_detail_iv);
        ViewCompat.setTransitionName(picture, urls.get(position));
        ImageLoader.getInstance().loadImage(picture, urls.get(position), 0);
        picture.setOnClickListener(v -> listener.onClick(v, holder.getAdapterPosition()));
    }
}
