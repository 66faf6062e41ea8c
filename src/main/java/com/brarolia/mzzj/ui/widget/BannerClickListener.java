package com.brarolia.mzzj.ui.widget;

import android.view.View;

/**
 * Told of a tap on a {@link Banner} image: the tapped page view and the image's index in the list
 * given to setImages (0-based).
 */
public interface BannerClickListener {
    void onBannerClick(View view, int position);
}
