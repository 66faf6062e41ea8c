/*
 * Maps the shared-element name to the opened view for the enter transition. The key is
 * imageUrls[position] and the value is that page's view in imageViews.
 */
package com.brarolia.mzzj.ui.activity;

import android.view.View;

import androidx.core.app.SharedElementCallback;

import java.util.List;
import java.util.Map;

class ImageSharedElementCallback extends SharedElementCallback {
    final ImageLoadListener imageLoadListener;

    ImageSharedElementCallback(ImageLoadListener imageLoadListener) {
        this.imageLoadListener = imageLoadListener;
    }

    @Override
    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
        sharedElements.clear();
        sharedElements.put(imageLoadListener.activity.imageUrls[imageLoadListener.position], imageLoadListener.activity.imageViews.get(imageLoadListener.position));
    }
}
