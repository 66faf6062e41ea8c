package com.brarolia.mzzj.common.adapter;

import android.content.Context;

import com.brarolia.mzzj.base.adapter.ImageAdapter;
import com.brarolia.mzzj.listener.OnViewClickListener;

import org.devio.takephoto.model.TImage;

import java.util.List;

/**
 * The grid of qualification pictures (AddBrandActivity): {@link ImageAdapter}'s grid, filled
 * from a new submission's pictures or a saved one's.
 */
public class ImageGridAdapter extends ImageAdapter {

    public ImageGridAdapter(Context context, OnViewClickListener listener, int mode, int columns, int marginDp) {
        super(context, listener, mode, columns, marginDp);
    }

    /**
     * Shows {@code images}; {@code fromServer} says they came from a saved submission,
     * {@code editable} shows the delete badges.
     */
    public void setData(List<TImage> images, boolean fromServer, boolean editable) {
        setImages(images, editable);
    }
}
