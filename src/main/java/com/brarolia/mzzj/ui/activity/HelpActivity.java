/*
 * Builds a help centre of tabs, one per catalog entry fetched for a type taken from the intent,
 * each tab backed by a detail fragment in a ViewPager. initData reads the type and asks
 * CatalogListPresenter for the list. onDataLoaded receives it, then adds a fragment and a custom
 * tab view for each entry and highlights the first. Pager swipes and tab taps each move the other
 * control and call updateTabStyles, which restyles the views kept in tabViews. The views and
 * adapter are created in initViews, which must have run before data arrives.
 */
package com.brarolia.mzzj.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.Agreement;
import com.brarolia.mzzj.presenter.CatalogListPresenter;
import com.brarolia.mzzj.base.pager.TabPagerAdapter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.base.fragment.HelpDetailFragment;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.ui.widget.PublicTitle;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends BaseActivity2 {

    /**
     * 类型
     */
    int type;

    private List<Agreement> agreements = new ArrayList<>();

    @Override
    public void onViewClick(View view, Object data) {
        switch (view.getId()) {
            case R.id.public_title_left:
                finish();
                break;
        }
    }

    PublicTitle titleBar;
    XTabLayout tabLayout;
    ViewPager viewPager;
    TabPagerAdapter pagerAdapter;

    /**
     * Custom tab views in the same order as the tabs and the fragments, so a pager or tab position
     * indexes this list directly.
     */
    List<View> tabViews = new ArrayList<>();
    int selectedTab = 0;

    CatalogListPresenter catalogPresenter;
    String presenterTag = "GetCatalogListPresenter";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        titleBar.setTitleTv("帮助中心");
        tabLayout = findViewById(R.id.activity_type_layout);
        viewPager = findViewById(R.id.vp);
        // The adapter is given the pager here and stays empty until onDataLoaded adds fragments.
        pagerAdapter = new TabPagerAdapter(this, viewPager);
    }


    @Override
    public void bindListeners() {
        ClickUtils.bindClick(titleBar.getLeftIv(), this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // On a swipe, the tab row follows: the page's tab is restyled and the tab strip is
            // scrolled to the same index.
            @Override
            public void onPageSelected(int position) {
                viewPager.setCurrentItem(position);
                updateTabStyles(position);
                tabLayout.setScrollPosition(position, 0, false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // 这样也可以监听tab选中事件
        tabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            // Tapping the tab that is already selected re-applies its page and styles.
            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                updateTabStyles(tab.getPosition());
            }

            // Tapping a tab moves the pager to the same index and highlights that tab.
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                updateTabStyles(tab.getPosition());
            }
        });
    }

    @Override
    public void onLoadStart(String tag) {

    }

    @Override
    public void onLoadEnd(String tag) {

    }

    @Override
    public void onRequestError(String tag, String code, String msg) {

    }

    /**
     * Casts data to a list of Agreement. For entry i, the bundle gives a new HelpDetailFragment
     * the entry's id and name, the screen's type and the index i. A tab showing the name in an
     * inflated item_tab_help view is added at the same index. With three entries the pager holds
     * three fragments, the tab row three tabs and tabViews three views, and tab 0 ends up
     * highlighted.
     */
    @Override
    public void onDataLoaded(String tag, Object data) {
        agreements = (List<Agreement>) data;
        for (int i = 0; i < agreements.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putString("id", agreements.get(i).getId());
            bundle.putString("name", agreements.get(i).getName());
            bundle.putInt("type", type);
            bundle.putInt("position", i);
            pagerAdapter.addFragment(HelpDetailFragment.class, bundle);

            XTabLayout.Tab tab = tabLayout.newTab();
            View tabView = LayoutInflater.from(this).inflate(R.layout.item_tab_help, null);
            TextView tvTabName = (TextView) tabView.findViewById(R.id.title_tv);
            tab.setCustomView(tabView);
            tvTabName.setText(agreements.get(i).getName());
            tabLayout.addTab(tab);
            tabViews.add(tabView);
        }
        updateTabStyles(0);
    }

    /**
     * 更新tab的样式
     *
     * @param position 选中的位置
     */
    private void updateTabStyles(int position) {
        // The tab at position gets the help underline drawable below its text, 15sp fake-bold text
        // and the dark colour. All other tabs get the transparent drawable, 13sp regular text and
        // grey, so only one tab looks selected.
        for (int i = 0; i < tabViews.size(); i++) {
            View view = tabViews.get(i);
            if (i == position) {
                ((TextView) view.findViewById(R.id.title_tv)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.title_bg_help);
                ((TextView) view.findViewById(R.id.title_tv)).setTextSize(15);
                ((TextView) view.findViewById(R.id.title_tv)).getPaint().setFakeBoldText(true);
                view.findViewById(R.id.title_tv).invalidate();
                ((TextView) view.findViewById(R.id.title_tv)).setTextColor(getResources().getColor(R.color.color_1d1d1d));
            } else {
                ((TextView) view.findViewById(R.id.title_tv)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.title_bg_trans_help);
                ((TextView) view.findViewById(R.id.title_tv)).setTextSize(13);
                ((TextView) view.findViewById(R.id.title_tv)).getPaint().setFakeBoldText(false);
                view.findViewById(R.id.title_tv).invalidate();
                ((TextView) view.findViewById(R.id.title_tv)).setTextColor(getResources().getColor(R.color.color_666666));
            }
        }
    }

    @Override
    public void initData() {
        // Without the extra the type is 1. It is sent as a string, so type 1 becomes "1".
        type = getIntent().getIntExtra("type", 1);
        catalogPresenter = new CatalogListPresenter(presenterTag, this);
        catalogPresenter.getCatalogList(type + "");
    }
}
