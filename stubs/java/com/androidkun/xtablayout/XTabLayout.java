// Stand-in for XTabLayout (com.androidkun.xtablayout.XTabLayout, AndroidKun's fork of the design
// TabLayout), which no registry here serves: a plain tab strip in fixed mode (tabs share the width),
// each tab showing its custom view. Tapping a tab selects it and tells the listeners as the library
// does (onTabUnselected for the old tab, then onTabSelected; onTabReselected for the selected tab).
// Only the members the app calls, under the library's own names; it reads no XML attributes, and as
// no layout gives it an indicator (xTabIndicatorColor, xTabIndicatorHeight) it draws none: the app's
// tab views draw their own.
package com.androidkun.xtablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class XTabLayout extends HorizontalScrollView {
    private final LinearLayout tabStrip;
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> selectedListeners = new ArrayList<>();
    private Tab selectedTab;

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabStrip = new LinearLayout(context);
        addView(tabStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public Tab newTab() {
        Tab tab = new Tab(this);
        tab.view = new TabView(getContext(), tab);
        return tab;
    }

    /** Adds the tab at the end; the first tab added becomes the selected one. */
    public void addTab(Tab tab) {
        boolean select = tabs.isEmpty();
        tab.position = tabs.size();
        tabs.add(tab);
        tabStrip.addView(tab.view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        if (select) {
            selectTab(tab);
        }
    }

    public Tab getTabAt(int index) {
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (!selectedListeners.contains(listener)) {
            selectedListeners.add(listener);
        }
    }

    /**
     * Scrolls the strip to the tab at {@code position + positionOffset} without selecting it, as
     * when a pager is swiped; with updateSelectedText the tab views' selected state follows too.
     */
    public void setScrollPosition(int position, float positionOffset, boolean updateSelectedText) {
        int roundedPosition = Math.round(position + positionOffset);
        if (roundedPosition < 0 || roundedPosition >= tabStrip.getChildCount()) {
            return;
        }
        scrollTo(calculateScrollXForTab(position), 0);
        if (updateSelectedText) {
            setSelectedTabView(roundedPosition);
        }
    }

    private void selectTab(Tab tab) {
        List<OnTabSelectedListener> listeners = new ArrayList<>(selectedListeners);
        if (selectedTab == tab) {
            for (OnTabSelectedListener listener : listeners) {
                listener.onTabReselected(tab);
            }
            return;
        }
        setScrollPosition(tab.position, 0f, true);
        Tab previous = selectedTab;
        selectedTab = tab;
        if (previous != null) {
            for (OnTabSelectedListener listener : listeners) {
                listener.onTabUnselected(previous);
            }
        }
        for (OnTabSelectedListener listener : listeners) {
            listener.onTabSelected(tab);
        }
    }

    private void setSelectedTabView(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setSelected(i == position);
        }
    }

    /** Scroll that centres the tab at {@code position} in this view, where the strip is wider. */
    private int calculateScrollXForTab(int position) {
        View tabView = tabStrip.getChildAt(position);
        if (tabView == null) {
            return 0;
        }
        return Math.max(0, tabView.getLeft() + tabView.getWidth() / 2 - getWidth() / 2);
    }

    /** The library's tab: its position in the strip and the view it shows. */
    public static final class Tab {
        private final XTabLayout parent;
        private TabView view;
        private View customView;
        private int position = -1;

        private Tab(XTabLayout parent) {
            this.parent = parent;
        }

        public Tab setCustomView(View view) {
            customView = view;
            this.view.update();
            return this;
        }

        public int getPosition() {
            return position;
        }

        public void select() {
            parent.selectTab(this);
        }

        public boolean isSelected() {
            return parent.selectedTab == this;
        }
    }

    /** The library's selection listener. */
    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /** One tab's cell in the strip: holds the tab's custom view and selects the tab on a tap. */
    private static class TabView extends FrameLayout {
        private final Tab tab;

        TabView(Context context, Tab tab) {
            super(context);
            this.tab = tab;
            setClickable(true);
            setOnClickListener(v -> tab.parent.selectTab(tab));
        }

        void update() {
            removeAllViews();
            if (tab.customView != null) {
                if (tab.customView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) tab.customView.getParent()).removeView(tab.customView);
                }
                addView(tab.customView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }
}
