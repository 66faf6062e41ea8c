/*
 * Hosts two fragment pages in a ViewPager beneath a two-tab XTabLayout whose tabs use inflated
 * custom views. initData builds both tabs and registers the matching fragment classes with
 * TabPagerAdapter in the same order, so tab index and page index line up as 0 and 1. Swiping a
 * page selects the tab and tapping a tab moves the page, and both paths call showTabState to
 * restyle the tab texts and set the title bar text. The activity registers with RxBus during setup
 * and unregisters in onDestroy.
 */
package com.brarolia.mzzj.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.brarolia.mzzj.R;
import com.brarolia.mzzj.base.pager.TabPagerAdapter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.common.fragment.DelistedFragment;
import com.brarolia.mzzj.common.fragment.ListedFragment;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.ui.widget.PublicTitle;

public class UpDownTrendActivity extends BaseActivity2 {

    PublicTitle titleBar;
    XTabLayout tabLayout;
    ViewPager viewPager;
    TabPagerAdapter tabPagerAdapter;
    /**
     * Filled in initData; index 0 labels the first tab and fragment and index 1 the second, and
     * showTabState sets the title bar to these same texts.
     */
    String[] tabTitles = new String[2];
    /**
     * Text views inside the custom tab views; they stay null until initData inflates the tabs, so
     * showTabState must not run before that.
     */
    TextView listedTabTv;
    TextView delistedTabTv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_updown_trend;
    }
    /**
     * Gives the selected tab's text the highlight color, the underline drawable below it and fake
     * bold, and resets the other tab to the plain color and the transparent drawable; both keep
     * 14sp. Position 0 highlights the first tab and 1 the second, and any other value changes
     * nothing.
     */
    private void showTabState(int position) {
        if (position == 0) {
            titleBar.setTitleTv("已上架");
            listedTabTv.setTextColor(getResources().getColor(R.color.color_f44c4c));
            listedTabTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.trend_title_bg);
            listedTabTv.getPaint().setFakeBoldText(true);
            listedTabTv.setTextSize(14);
            delistedTabTv.setTextColor(getResources().getColor(R.color.color_222222));
            delistedTabTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.trend_title_bg_trans);
            delistedTabTv.getPaint().setFakeBoldText(false);
            delistedTabTv.setTextSize(14);
        } else if (position == 1) {
            titleBar.setTitleTv("已下架");
            listedTabTv.setTextColor(getResources().getColor(R.color.color_222222));
            listedTabTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.trend_title_bg_trans);
            listedTabTv.getPaint().setFakeBoldText(false);
            listedTabTv.setTextSize(14);
            delistedTabTv.setTextColor(getResources().getColor(R.color.color_f44c4c));
            delistedTabTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.trend_title_bg);
            delistedTabTv.getPaint().setFakeBoldText(true);
            delistedTabTv.setTextSize(14);
        }
    }

    @Override
    protected int getStatusBarMode() {
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        RxBus.getDefault().register(this);
        tabLayout = findViewById(R.id.activity_type_layout);
        viewPager = findViewById(R.id.vp);
        titleBar = findViewById(R.id.public_title_fl);
        titleBar.setDefaultStyle();
    }

    @Override
    public void initData() {
        RxBus.getDefault().register(this);
        tabTitles[0] = "已上架";
        tabTitles[1] = "已下架";

        // The adapter is tied to viewPager here, and the fragments added below become its pages in
        // the order they are added.
        tabPagerAdapter = new TabPagerAdapter(this, viewPager);

        XTabLayout.Tab listedTab = tabLayout.newTab();
        View listedTabView = LayoutInflater.from(this).inflate(R.layout.item_tab_main, null);
        listedTabTv = listedTabView.findViewById(R.id.title_tv);
        listedTab.setCustomView(listedTabView);
        listedTabTv.setText(tabTitles[0]);
        tabLayout.addTab(listedTab);
        Bundle listedArgs = new Bundle();
        listedArgs.putString("catename", tabTitles[0]);
        // Each fragment gets its tab label as catename and a 1-based position value (1 here, 2 for
        // the second), unlike the 0-based tab index.
        listedArgs.putInt("position", 1);
        tabPagerAdapter.addFragment(ListedFragment.class, listedArgs);

        XTabLayout.Tab delistedTab = tabLayout.newTab();

        View delistedTabView = LayoutInflater.from(this).inflate(R.layout.item_tab_main, null);
        delistedTabTv = delistedTabView.findViewById(R.id.title_tv);
        delistedTab.setCustomView(delistedTabView);
        delistedTabTv.setText(tabTitles[1]);
        tabLayout.addTab(delistedTab);
        Bundle delistedArgs = new Bundle();
        delistedArgs.putString("catename", tabTitles[1]);
        delistedArgs.putInt("position", 2);
        tabPagerAdapter.addFragment(DelistedFragment.class, delistedArgs);
        // Applies the first tab's styling up front, because the listeners that would otherwise do
        // it are only attached in initListener.
        showTabState(0);
        viewPager.setCurrentItem(0);
        // With just two pages, a limit of 2 keeps the other page's fragment alive while either one
        // is shown.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void initListener() {
        ClickUtils.setClickListener(titleBar.getLeftIv(), this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                viewPager.setCurrentItem(position);
                tabLayout.getTabAt(position).select();
                showTabState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    viewPager.setCurrentItem(0);
                    showTabState(0);
                } else if (tab.getPosition() == 1) {
                    showTabState(1);
                    viewPager.setCurrentItem(1);
                }
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });


    }

    @Override
    public void onViewClick(View view, Object bean) {
        // The title bar's back view, registered in initListener, closes the screen.
        if (view.getId() == R.id.public_title_left) {
            finish();
        }
    }

    @Override
    public void showLoading(String action) {

    }

    @Override
    public void hideLoading(String action) {

    }
    @Override
    public void onError(String title, String content, String tag) {

    }
    @Override
    public void onSuccess(String action, Object bean) {

    }

    @Override
    public void onDestroy() {
        // Drops this activity's RxBus registration made during setup.
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }
}
