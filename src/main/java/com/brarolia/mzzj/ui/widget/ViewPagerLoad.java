package com.brarolia.mzzj.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brarolia.mzzj.util.ImageLoader;
import com.to.aboomy.banner.BannerViewCreator;

/**
 * The image loader of {@link Banner}: each page is a centre-cropped ImageView showing the image
 * URL (or path) of its item.
 */
public class ViewPagerLoad implements BannerViewCreator {

    @Override
    public View createView(Context context, int index, Object data) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().loadImage(imageView, String.valueOf(data));
        return imageView;
    }
}
