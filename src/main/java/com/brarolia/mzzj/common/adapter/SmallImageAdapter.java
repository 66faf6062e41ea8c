package com.brarolia.mzzj.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.listener.OnViewClickListener;
import com.brarolia.mzzj.util.ImageLoader;
import com.brarolia.mzzj.view.adapter.RowAdapter;

import org.devio.takephoto.model.TImage;

/**
 * A small grid of pictures of one group (a prize intro's small-pictures block, a prize's
 * pictures): each picture with its delete badge; an entry with no path is the "add" cell. A tap
 * reports R.id.public_image_view, the badge R.id.public_image_view_cancel, with the tag
 * "cell|group", or "group|cell" for a group set with groupFirst.
 */
public class SmallImageAdapter extends RowAdapter<TImage> {
    private int group;
    private boolean groupFirst;

    public SmallImageAdapter(Context context, OnViewClickListener listener) {
        super(context, listener, R.layout.item_image_grid2);
    }

    /** The group the cells belong to, and the order of the tag's two numbers. */
    public SmallImageAdapter inGroup(int group, boolean groupFirst) {
        this.group = group;
        this.groupFirst = groupFirst;
        return this;
    }

    @Override
    protected void bind(View row, TImage item, int position) {
        ImageView imageView = row.findViewById(R.id.public_image_view);
        View cancelView = row.findViewById(R.id.public_image_view_cancel);
        String path = TextUtils.isEmpty(item.getCompressPath()) ? item.getOriginalPath() : item.getCompressPath();
        if (TextUtils.isEmpty(path)) {
            ImageLoader.getInstance().loadImage(imageView, R.mipmap.add_prize_good_placeholder, 0);
            cancelView.setVisibility(View.GONE);
        } else {
            ImageLoader.getInstance().loadImage(imageView, path, 0);
            cancelView.setVisibility(View.VISIBLE);
        }
        String tag = groupFirst ? group + "|" + position : position + "|" + group;
        click(imageView, tag);
        click(cancelView, tag);
    }
}
