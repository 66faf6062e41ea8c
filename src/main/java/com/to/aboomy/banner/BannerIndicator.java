package com.to.aboomy.banner;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * A banner's page indicator: {@link Banner} adds its view with its layout params, gives it the
 * item count when data is set, and forwards page events with real item positions.
 */
public interface BannerIndicator extends ViewPager.OnPageChangeListener {
    void initIndicatorCount(int count);

    View getView();

    RelativeLayout.LayoutParams getParams();
}
