package com.brarolia.mzzj.common.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.brarolia.mzzj.listener.OnViewClickListener;
import com.brarolia.mzzj.util.DensityUtil;

import org.devio.takephoto.model.TImage;

import java.util.List;

/**
 * The grid of qualification pictures (AddBrandActivity): {@link ImageGridAdapter2}'s cells
 * and clicks, square cells sized to fill the screen's width less {@code marginDp} in
 * {@code spanCount} columns. {@code kind} is the caller's kind of grid; it changes nothing.
 */
public class ImageGridAdapter extends ImageGridAdapter2 {
    private final int cellSize;

    public ImageGridAdapter(Context context, OnViewClickListener listener, int kind, int spanCount, int marginDp) {
        super(context, listener);
        cellSize = (DensityUtil.getScreenWidth() - DensityUtil.dp2px(marginDp)) / spanCount;
    }

    /**
     * Shows {@code images}; {@code fromServer} says they came from a saved submission,
     * {@code editable} shows the delete badges.
     */
    public void setData(List<TImage> images, boolean fromServer, boolean editable) {
        setImages(images, editable);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        holder.itemView.getLayoutParams().height = cellSize;
        return holder;
    }
}
