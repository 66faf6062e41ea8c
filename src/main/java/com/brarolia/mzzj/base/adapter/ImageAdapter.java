package com.brarolia.mzzj.base.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.brarolia.mzzj.common.adapter.ImageGridAdapter2;
import com.brarolia.mzzj.listener.OnViewClickListener;
import com.brarolia.mzzj.util.DensityUtil;

import org.devio.takephoto.model.TImage;

import java.util.List;

/**
 * A form's grid of attached pictures (the complaint form): the picture grid of
 * {@link ImageGridAdapter2} with about square cells, {@code columns} sharing the screen width
 * inside the list's {@code marginDp} side padding ({@code mode}, the grid's decoration mode, is
 * not read here).
 */
public class ImageAdapter extends ImageGridAdapter2 {
    private final int cellSize;

    public ImageAdapter(Context context, OnViewClickListener listener, int mode, int columns, int marginDp) {
        super(context, listener);
        cellSize = (DensityUtil.getScreenWidth() - DensityUtil.dp2px(2 * marginDp)) / columns;
    }

    /** Shows {@code images} (kept, not copied); {@code readOnly} hides the delete badges. */
    @Override
    public void setData(List<TImage> images, boolean readOnly) {
        setImages(images, !readOnly);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        holder.itemView.getLayoutParams().height = cellSize;
        return holder;
    }
}
