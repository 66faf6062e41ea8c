package com.brarolia.mzzj.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.to.aboomy.banner.BannerIndicator;

import java.util.List;

/**
 * The image banner of the detail screens: the looping, auto-playing {@link com.to.aboomy.banner.Banner}
 * driven the way the screens set it up: style, image loader, images, delay, click listener, then
 * {@link #start()}. Autoplay is the looping banner's own (setAutoPlay, startAutoPlay,
 * stopAutoPlay). Page numbers given to the page-change listener and taken by
 * {@link #getViewPager()} have one copy page before the first image: image i is page i + 1.
 */
public class Banner extends com.to.aboomy.banner.Banner {
    /** setBannerStyle values: no indicator, or a row of dots at the bottom. */
    private static final int NOT_INDICATOR = 0;
    private static final int CIRCLE_INDICATOR = 1;
    /** Copy pages the looping banner puts before the first image (it is given no page padding). */
    private static final int LEADING_PAGES = 1;

    private final ViewPager viewPager;
    private int bannerStyle = NOT_INDICATOR;
    private ViewPagerLoad imageLoader;
    private List<?> images;
    private BannerClickListener bannerClickListener;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The looping banner adds its pager as its first child.
        viewPager = (ViewPager) getChildAt(0);
    }

    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public Banner setImageLoader(ViewPagerLoad imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> images) {
        this.images = images;
        return this;
    }

    public Banner setDelayTime(int delayMillis) {
        setInterval(delayMillis);
        return this;
    }

    public Banner setOnBannerClickListener(BannerClickListener listener) {
        bannerClickListener = listener;
        return this;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /** Shows the images set so far, with the style, loader and click listener set so far. */
    public Banner start() {
        setViewCreator(imageLoader);
        if (bannerStyle == CIRCLE_INDICATOR) {
            setIndicator(new CircleIndicator(getContext()));
        }
        final BannerClickListener listener = bannerClickListener;
        setOnItemClickListener(listener == null ? null : listener::onBannerClick);
        setPages(images);
        return this;
    }

    /** The listener gets page numbers: image i is page i + 1. */
    @Override
    public Banner setOnPageChangeListener(final ViewPager.OnPageChangeListener pageListener) {
        super.setOnPageChangeListener(pageListener == null ? null : new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                pageListener.onPageScrolled(position + LEADING_PAGES, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                pageListener.onPageSelected(position + LEADING_PAGES);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                pageListener.onPageScrollStateChanged(state);
            }
        });
        return this;
    }

    /** Style 1: one dot per image centred at the bottom, the current image's dot opaque. */
    private static class CircleIndicator extends LinearLayout implements BannerIndicator {
        private final int dotSize;

        CircleIndicator(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            dotSize = Math.round(6 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        public void initIndicatorCount(int count) {
            removeAllViews();
            for (int i = 0; i < count; i++) {
                View dot = new View(getContext());
                GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.OVAL);
                shape.setColor(0xFFFFFFFF);
                dot.setBackground(shape);
                LayoutParams params = new LayoutParams(dotSize, dotSize);
                params.setMargins(dotSize / 2, 0, dotSize / 2, 0);
                addView(dot, params);
            }
            setVisibility(count > 1 ? VISIBLE : GONE);
            onPageSelected(0);
        }

        @Override
        public View getView() {
            return this;
        }

        @Override
        public RelativeLayout.LayoutParams getParams() {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.bottomMargin = dotSize * 2;
            return params;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setAlpha(i == position ? 1f : 0.4f);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
