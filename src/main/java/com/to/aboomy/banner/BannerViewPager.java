package com.to.aboomy.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * The ViewPager inside {@link Banner}: swipes can be switched off, the duration of a page change
 * can be set, the current page can be drawn over its neighbours (for pages that overlap through a
 * negative margin), and ViewPager's first-layout flag can be set.
 */
public class BannerViewPager extends ViewPager {
    /** ViewPager's own page-change curve. */
    private static final Interpolator INTERPOLATOR = t -> {
        t -= 1.0f;
        return t * t * t * t * t + 1.0f;
    };

    private boolean scrollable = true;
    private boolean overlapStyle;
    /** Whether ViewPager orders the drawing itself (a page transformer is set). */
    private boolean transformerOrder;

    public BannerViewPager(Context context) {
        super(context);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }

    /** Every page change (swipe settle or setCurrentItem) then takes {@code durationMillis}. */
    public void setPagerScrollDuration(final int durationMillis) {
        setPrivateField("mScroller", new Scroller(getContext(), INTERPOLATOR) {
            @Override
            public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                super.startScroll(startX, startY, dx, dy, durationMillis);
            }
        });
    }

    /** With {@code true} the current page is drawn last, over the pages it overlaps. */
    public void setOverlapStyle(boolean overlapStyle) {
        this.overlapStyle = overlapStyle;
        setChildrenDrawingOrderEnabled(overlapStyle || transformerOrder);
    }

    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer, int pageLayerType) {
        transformerOrder = transformer != null;
        super.setPageTransformer(reverseDrawingOrder, transformer, pageLayerType);
        if (overlapStyle) {
            setChildrenDrawingOrderEnabled(true);
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        if (!overlapStyle) {
            return transformerOrder ? super.getChildDrawingOrder(childCount, i) : i;
        }
        int current = 0;
        int nearest = Integer.MAX_VALUE;
        int pageLeft = getScrollX() + getPaddingLeft();
        for (int c = 0; c < childCount; c++) {
            View child = getChildAt(c);
            int distance = Math.abs(child.getLeft() - pageLeft);
            if (distance < nearest) {
                nearest = distance;
                current = c;
            }
        }
        if (i == childCount - 1) {
            return current;
        }
        return i < current ? i : i + 1;
    }

    /**
     * Sets ViewPager's private first-layout flag. With {@code false}, setCurrentItem before the
     * first layout lays out the pages at once instead of waiting for that layout.
     */
    public void setFirstLayoutToField(boolean firstLayout) {
        setPrivateField("mFirstLayout", firstLayout);
    }

    private void setPrivateField(String name, Object value) {
        try {
            Field field = ViewPager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(this, value);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
