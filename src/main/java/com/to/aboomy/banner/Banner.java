/*
 * Shows an endless carousel on top of a ViewPager. The data list is expanded into realCount +
 * offscreenLimit page views: copies of the last items sit before the first real page and copies of
 * the first items sit after the last. Silent setCurrentItem jumps between a copy and its real page
 * let scrolling go on in both directions. Callers configure it with the fluent setters, then call
 * setPages or setData, which builds the views through the BannerViewCreator and installs the
 * adapter. Each ViewPager callback is turned into a real index before it reaches the page listener
 * and indicator, and auto play is a self-reposting Runnable that touches and detaching pause.
 */
package com.to.aboomy.banner;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能介绍：轮播图
 */
public class Banner extends RelativeLayout implements ViewPager.OnPageChangeListener {
    /**
     * Delay in milliseconds between auto play steps; it is also the wait before auto play resumes
     * after a touch.
     */
    private static final long defaultInterval = 2500;
    /**
     * Default number of copy pages; half go before the first real page and half after the last.
     */
    private static final int defaultOffscreenLimit = 2;

    private boolean autoPlayEnabled = true;
    /**
     * Tracks whether a run is posted, so stopAutoPlay only removes callbacks after startAutoPlay.
     */
    private boolean autoPlayRunning = false;
    private long interval = defaultInterval;

    private OnBannerItemClickListener itemClickListener;

    private BannerViewPager viewPager;

    private BannerIndicator indicator;

    /**
     * When true, a single item still gets looped copies, stays swipeable and auto plays.
     */
    private boolean scrollWhenSingle = true;

    private ViewPager.OnPageChangeListener pageChangeListener;
    // 保存真实当前所在的位置
    private int currentPosition;
    private BannerViewCreator viewCreator;
    // 实际数据长度
    private int realCount;

    private PagerAdapter pagerAdapter;

    /**
     * Adapter index of the first real page; the pages below it are copies of the last items.
     */
    private int leadingCount;

    /**
     * Adapter page count when looping, e.g. 3 items with the default limit of 2 give 5 pages.
     */
    private int loopCount;


    /**
     * Read only in initViews, so a change made by setPagePaddingAndMargin takes effect on the next
     * setPages or setData call.
     */
    private int offscreenLimit = defaultOffscreenLimit;

    /**
     * Advances one page per interval. Example with realCount 3 and leadingCount 1 (pages 0..4,
     * page 4 a copy of item 0): from page 4 the counter becomes 5, so the pager jumps without
     * animation to page 1, which shows the same item. onPageSelected then resets currentPosition
     * to 1, and the immediate re-post animates on to page 2. The chain ends by itself once
     * isAutoPlay returns false.
     */
    private final Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            if (isAutoPlay()) {
                currentPosition++;
                if (currentPosition == realCount + leadingCount + 1) {
                    viewPager.setCurrentItem(leadingCount, false);
                    post(autoPlayRunnable);
                } else {
                    viewPager.setCurrentItem(currentPosition);
                    postDelayed(autoPlayRunnable, interval);
                }
            }
        }
    };

    /**
     * Prebuilt page views indexed by adapter position; each copy is its own View created from the
     * same data item.
     */
    private List<View> views;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the internal pager at once; no pages exist until setPages or setData runs.
     */
    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        views = new ArrayList<>();
        initViewPager(context);
    }

    /**
     * 设置ViewPager的滚动速率
     * 此Api控制ViewPager跳转下一页的滚动持续时间
     *
     * @param durationMillis 毫秒
     */
    public Banner setScrollDuration(int durationMillis) {
        viewPager.setPagerScrollDuration(durationMillis);
        return this;
    }

    public Banner setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(reverseDrawingOrder, transformer);
        return this;
    }

    public Banner setPagePadding(int padding, int margin) {
        return setPagePaddingAndMargin(padding, padding, margin);
    }

    /**
     * A negative margin turns on the pager's overlap style. Padding exposes neighbours on both
     * sides, so the copy count doubles to 4, giving two copies at each end, while the pager itself
     * keeps 2 offscreen pages.
     */
    public Banner setPagePaddingAndMargin(int leftPadding, int rightPadding, int margin) {
        viewPager.setPageMargin(margin);
        viewPager.setOverlapStyle(margin < 0);
        viewPager.setPadding(leftPadding, viewPager.getPaddingTop(), rightPadding, viewPager.getPaddingBottom());
        viewPager.setOffscreenPageLimit(defaultOffscreenLimit);
        offscreenLimit = defaultOffscreenLimit * 2;
        return this;
    }

    public void setPages(List<?> data) {
        setData(data, 0);
    }

    /**
     * initPos is a real index. Call setViewCreator, setIndicator and any padding setup first,
     * because this call builds the views and counts from them.
     */
    public void setData(List<?> data, int initPos) {
        initViews(data);
        setupPager(initPos);
    }

    private void setupPager(int initPos) {
        if (pagerAdapter == null) {
            pagerAdapter = new BannerPagerAdapter();
        }
        viewPager.setAdapter(pagerAdapter);
        // Turns the real start index into an adapter page, e.g. initPos 0 with leadingCount 1
        // gives page 1.
        currentPosition = initPos + leadingCount;

        // Swiping is allowed for more than one item, or for one item when scrollWhenSingle is set;
        // empty data always blocks it.
        if (realCount > 1) {
            viewPager.setScrollable(true);
        } else {
            if (scrollWhenSingle && realCount == 1) {
                viewPager.setScrollable(true);
            } else {
                viewPager.setScrollable(false);
            }
        }
        // 把最初显示的位置设置为第一个实际位置
        viewPager.setFirstLayoutToField(false);
        viewPager.setFocusable(true);
        viewPager.setCurrentItem(currentPosition);

        if (indicator != null) {
            // The indicator counts real items only, never the copies.
            indicator.initIndicatorCount(realCount);
        }
        // startAutoPlay clears any earlier post, so calling setData again does not double the
        // speed.
        if (isAutoPlay()) {
            startAutoPlay();
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public Banner setRoundCorner(final float radius) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Reads the view's size each time the outline is built, so the corners match the
                // current bounds.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
        return this;
    }


    /**
     * return position in range [0,realCount)
     */
    private int getRealPosition(int position) {
        // Java % keeps the sign of the left operand, so positions before leadingCount give
        // negatives that the next line shifts up: with leadingCount 1 and realCount 3, page 0
        // gives -1, then 2. Empty data maps every position to 0.
        int realPosition = realCount != 0 ? (position - leadingCount) % realCount : 0;
        return (realPosition < 0) ? realPosition + realCount : realPosition;
    }

    private void initViews(List<?> data) {
        views.clear();
        // A missing view creator is treated like empty data, and leadingCount keeps its previous
        // value.
        if (null == data || data.size() == 0 || viewCreator == null) {
            realCount = 0;
            loopCount = 0;
            return;
        }
        realCount = data.size();
        // 例：offscreenLimit=4, realCount=5 时 leadingCount=2, loopCount=9
        leadingCount = offscreenLimit / 2;
        loopCount = realCount + offscreenLimit;
        // Trace for realCount 3 and leadingCount 1: pages 0..4 show items 2, 0, 1, 2, 0.
        for (int i = 0; i < loopCount; i++) {
            int realPosition = getRealPosition(i);
            View view = viewCreator.createView(getContext(), realPosition, data.get(realPosition));
            views.add(view);
        }
    }

    private void initViewPager(Context context) {
        viewPager = new BannerViewPager(context);
        viewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // clipToPadding false lets the neighbour pages draw inside the padding.
        viewPager.setClipToPadding(false);
        viewPager.addOnPageChangeListener(this);
        addView(viewPager);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A press pauses auto play, and a release or cancel restarts it with a full interval; the
        // event always goes on to the pager.
        if (isAutoPlay()) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_OUTSIDE:
                    startAutoPlay();
                    break;
                case MotionEvent.ACTION_DOWN:
                    stopAutoPlay();
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * @return 当前轮播所在位置，范围：0-realCount
     */
    public int getCurrentPager() {
        // Maps the adapter page back to a real index; with no data it returns 0.
        return Math.max(getRealPosition(currentPosition), 0);
    }

    public void startAutoPlay() {
        // Removing first keeps at most one pending run.
        stopAutoPlay();
        postDelayed(autoPlayRunnable, interval);
        autoPlayRunning = true;
    }

    public void stopAutoPlay() {
        if (autoPlayRunning) {
            removeCallbacks(autoPlayRunnable);
            autoPlayRunning = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isAutoPlay()) {
            startAutoPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping here keeps the posted Runnable from firing while detached; onAttachedToWindow
        // restarts it.
        if (isAutoPlay()) {
            stopAutoPlay();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
        // When a drag starts on a copy page, the pager jumps silently to the real page with the
        // same item, so the user can keep dragging that way. With realCount 3 and leadingCount 1,
        // a drag from page 0 moves to page 3, and a drag from page 4 moves to page 1.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            if (currentPosition == leadingCount - 1) {
                viewPager.setCurrentItem(currentPosition + realCount, false);
            } else if (currentPosition == loopCount - leadingCount) {
                // 防止多页回滚导致屏幕内同时出现回滚页面和真实页面

                viewPager.setCurrentItem(leadingCount, false);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Listeners and the indicator receive real indices, never adapter positions.
        int realPosition = getRealPosition(position);
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(realPosition, positionOffset, positionOffsetPixels);
        }
        if (indicator != null) {
            indicator.onPageScrolled(realPosition, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // 第一页和最后leadingCount页，这时有两个ViewPage对应同一个真实的ViewPage，若对这两个都回调onPageSelected会对同一个View做两次动画
        boolean ignoreSelected = currentPosition == (leadingCount - 1)
                || currentPosition == (loopCount - (leadingCount - 1))
                || (position != currentPosition && loopCount - currentPosition == leadingCount);
        // currentPosition is updated even for ignored selections, so auto play and drag handling
        // continue from the new page.
        currentPosition = position;
        if (ignoreSelected) return;

        position = getRealPosition(position);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
    }

    // determine whether to start autoPlay in function of the number of real pages is 1 or not
    public boolean isAutoPlay() {
        // && binds before ||, so with exactly one item the result depends only on
        // scrollWhenSingle.
        return autoPlayEnabled && realCount > 1 || (scrollWhenSingle && realCount == 1);
    }

    // true if user want to change autoPlay state
    public Banner setAutoPlay(boolean autoPlay) {
        // Turning it off only stores the flag; a posted run stops when it next finds isAutoPlay
        // false.
        this.autoPlayEnabled = autoPlay;
        if (autoPlay && realCount > 1) {
            startAutoPlay();
        } else if (autoPlayEnabled && realCount == 1 && scrollWhenSingle) {
            startAutoPlay();
        }
        return this;
    }

    public Banner setInterval(long interval) {
        // Applies from the next post; a run already scheduled keeps its old delay.
        this.interval = interval;
        return this;
    }

    /**
     * Must be set before setPages or setData, or initViews builds no pages.
     */
    public Banner setViewCreator(BannerViewCreator viewCreator) {
        this.viewCreator = viewCreator;
        return this;
    }

    /**
     * set custom indicators or default indicator with custom params
     */
    public Banner setIndicator(BannerIndicator indicator) {
        return setIndicatorWithAdd(indicator, true);
    }

    /**
     * set custom indicator.
     *
     * @param add if true, the indicator view is added to this banner inside this method
     */
    public Banner setIndicatorWithAdd(BannerIndicator indicator, boolean add) {
        // The previous indicator's view is removed even when the new indicator is null.
        if (this.indicator != null) {
            removeView(this.indicator.getView());
        }
        if (indicator == null) {
            return this;
        }
        this.indicator = indicator;
        // With add false the caller must place the view; either way the indicator receives page
        // callbacks and gets its count only in setupPager.
        if (add) {
            addView(this.indicator.getView(), this.indicator.getParams());
        }
        return this;
    }

    public Banner setScrollWhenSingle(boolean enable) {
        this.scrollWhenSingle = enable;
        return this;
    }

    public Banner setOffscreenPageLimit(int limit) {
        // Changes only the pager's own limit, not the number of copy pages that initViews builds.
        viewPager.setOffscreenPageLimit(limit);
        return this;
    }

    public Banner setOnItemClickListener(OnBannerItemClickListener listener) {
        // Pages instantiated while this is null get no click handler; once a handler exists it
        // reads this field at click time, so later changes are seen.
        itemClickListener = listener;
        return this;
    }

    public Banner setOnPageChangeListener(ViewPager.OnPageChangeListener pageListener) {
        pageChangeListener = pageListener;
        return this;
    }


    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Without looping, a single item gives 1 page and empty data gives 0.
            return realCount > 1 ? loopCount :
                    (scrollWhenSingle && realCount == 1) ? loopCount : realCount;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // Views come from the prebuilt list instead of being inflated here, so the adapter
            // position indexes straight into views.
            View view = views.get(position);
            if (itemClickListener != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Resolves the real index at click time, so a copy page reports the item
                        // it duplicates.
                        int realPosition = getRealPosition(position);
                        itemClickListener.onItemClick(view, realPosition);
                    }
                });
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Only detaches the view; it stays in views for reuse when the page comes back.
            container.removeView((View) object);
        }
    }

}
