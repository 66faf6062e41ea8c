/*
 * Receives the result of one page's bitmap load and, once every page has reported, finishes
 * setting up the gallery. Each callback bumps the activity's shared loadedCount and puts the
 * loaded view into its slot, found through the view's integer tag. A null result closes the
 * activity. When the count reaches pageCount, it installs the pager adapter, selects the start
 * page, maps the shared element and starts the postponed enter transition.
 */
package com.brarolia.mzzj.ui.activity;

import android.graphics.Bitmap;

import androidx.core.app.ActivityCompat;

import com.brarolia.mzzj.common.adapter.ImagePagerAdapter;
import com.brarolia.mzzj.util.ImageLoader;
import com.brarolia.mzzj.ui.widget.ZoomImageView;

class ImageLoadListener implements ImageLoader.OnBitmapLoadListener {
    final TouchImageViewActivity activity;
    final ZoomImageView zoomImageView;
    final int position;

    ImageLoadListener(TouchImageViewActivity activity, ZoomImageView zoomImageView, int position) {
        this.activity = activity;
        this.zoomImageView = zoomImageView;
        this.position = position;
    }

    @Override
    public void onImageLoaded(Object data) {
        activity.loadedCount++;
        if (data != null) {
            zoomImageView.setImageBitmap((Bitmap) data);
            activity.imageViews.set((Integer) zoomImageView.getTag(), zoomImageView);
            // Resetting loadedCount to 0 keeps this setup block from running a second time if more
            // callbacks arrive later.
            if (activity.imageViews.size() == activity.pageCount && activity.loadedCount == activity.pageCount) {
                activity.loadedCount = 0;
                activity.viewPager.setAdapter(new ImagePagerAdapter(activity.imageViews, position));
                activity.viewPager.setCurrentItem(position);
                if (activity.pageCount > 1) {
                    activity.selectPage(position);
                }
                ActivityCompat.setEnterSharedElementCallback(
                        activity,
                        new ImageSharedElementCallback(ImageLoadListener.this));
                activity.supportStartPostponedEnterTransition();
            }
        } else {
            activity.finish();
        }
    }

}
