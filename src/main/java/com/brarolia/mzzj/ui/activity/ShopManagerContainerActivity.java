/*
 * Hosts a two-page ViewPager with a shop-management fragment on page 0 and a lottery-management
 * fragment on page 1, plus a custom two-tab bar. The starting page comes from the intent's "item"
 * extra. Swipes and tab taps both lead to selectTab, which rewrites the title text and swaps each
 * tab's color and top icon, so the bar follows the pager. Back finishes this screen, close unwinds
 * the stack to MainActivity, and the more and publish buttons open dialogs.
 */
package com.brarolia.mzzj.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.component.dialog.PublishDialog;
import com.brarolia.mzzj.view.dialog.MoreMenuDialog;
import com.brarolia.mzzj.component.fragment.LotteryManageFragment;
import com.brarolia.mzzj.component.fragment.ShopManageFragment;
import com.brarolia.mzzj.util.AppManager;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.ShapeUtils;

import java.util.ArrayList;
import java.util.List;

public class ShopManagerContainerActivity extends BaseActivity2  {


    /**
     * Page titles, filled from string resources in initView and read by the adapter's
     * getPageTitle, so entry i names page i.
     */
    String[] tabTitles = new String[2];

    ImageView backIv;
    ImageView closeIv;
    ImageView moreIv;
    TextView titleTv;
    LinearLayout titleRightLayout;
    LinearLayout contentLayout;
    RelativeLayout publishLayout;
    TextView tab1Text;
    TextView tab2Text;
    RelativeLayout tab1Layout;
    RelativeLayout tab2Layout;

    ViewPager viewPager;

    private FragmentPagerAdapter pagerAdapter;

    /**
     * List order is page order: index 0 must be the page that selectTab(0) and tabTitles[0]
     * describe.
     */
    private List<Fragment> fragments = new ArrayList<>();


    /**
     * Page index requested by the caller; it is 0 when the intent carries no "item" extra.
     */
    int initialTab = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_manager_container;
    }

    @Override
    protected int getTitleResId() {
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setStatusBar(true, true, findViewById(R.id.vStatusBar));
        tabTitles[0] = getString(R.string.main_tab1);
        tabTitles[1] = getString(R.string.main_tab2);
        backIv = findViewById(R.id.back_iv);
        closeIv = findViewById(R.id.close_iv);
        moreIv = findViewById(R.id.title_more_iv);
        titleTv = findViewById(R.id.title_tv);
        titleRightLayout = findViewById(R.id.title_right_ll);
        contentLayout = findViewById(R.id.ll);
        publishLayout = findViewById(R.id.dp_fabu);
        tab1Text = findViewById(R.id.activity_main_tab1);
        tab2Text = findViewById(R.id.activity_main_tab2);
        tab1Layout = findViewById(R.id.activity_main_tab1_rl);
        tab2Layout = findViewById(R.id.activity_main_tab2_rl);
        viewPager = findViewById(R.id.activity_main_vp);
        ShapeUtils.setShape(titleRightLayout,1.0F,R.color.color_20969696,25,R.color.color_ffffff);
    }

    @Override
    public void initData() {
        initialTab = this.getIntent().getIntExtra("item",0);
        //和ViewPager关联，用于切换不同的Fragment
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        };
        // Sets the tab bar directly because a pager that stays on page 0 raises no page-change
        // event. selectTab only touches views, so it can run before the fragments exist.
        selectTab(initialTab);
        // Fragments are added before setAdapter so the adapter already reports a count of 2 when
        // the pager first queries it.
        fragments.add(new ShopManageFragment());
        fragments.add(new LotteryManageFragment());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab bar in step when the user swipes.
                selectTab(position);

                // setTitle sets the activity title, which is separate from the titleTv text that
                // selectTab writes.
                setTitle(tabTitles[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Jumps to the requested page without animation. The listener is registered first, so a
        // move to page 1 also passes through onPageSelected.
        viewPager.setCurrentItem(initialTab, false);
        // A limit of 2 covers both pages, so neither fragment is torn down while off screen.
        viewPager.setOffscreenPageLimit(2);
    }

    /**
     * Only positions 0 and 1 change anything. For example, selectTab(1) sets the title to lottery
     * management, makes tab 2 black with its pressed icon and fades tab 1 to its normal icon. Any
     * other value leaves the views as they were.
     */
    private void selectTab(int position) {
        if (position == 0) {
            titleTv.setText("店铺管理");
            tab1Text.setTextColor(getResources().getColor(R.color.color_000000));
            tab1Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.dp_tab1_pressed, 0, 0);
            tab2Text.setTextColor(getResources().getColor(R.color.color_30000000));
            tab2Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.dp_tab2_normal, 0, 0);
        } else if (position == 1) {
            titleTv.setText("抽奖管理");
            tab1Text.setTextColor(getResources().getColor(R.color.color_30000000));
            tab1Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.dp_tab1_normal, 0, 0);
            tab2Text.setTextColor(getResources().getColor(R.color.color_000000));
            tab2Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.dp_tab2_pressed, 0, 0);
        }
    }

    @Override
    public void initListeners() {
        // Each bound view reports to onViewClick, which dispatches on the view id.
        ClickUtils.bindClick(tab1Layout, this);
        ClickUtils.bindClick(tab2Layout, this);
        ClickUtils.bindClick(backIv, this);
        ClickUtils.bindClick(closeIv, this);
        ClickUtils.bindClick(moreIv, this);
        ClickUtils.bindClick(publishLayout, this);
    }

    /**
     * Request callbacks required by the base class; this screen starts no requests, so they stay
     * empty.
     */
    @Override
    public void onRequestStart(String tag) {

    }

    @Override
    public void onRequestEnd(String tag) {

    }

    @Override
    public void onRequestError(String tag, String code, String message) {

    }

    @Override
    public void onRequestSuccess(String tag, Object result) {

    }

    @Override
    public void onViewClick(View view, Object o) {
        int viewId = view.getId();
        // A tab tap updates the bar itself and then switches the page without animation.
        if(R.id.activity_main_tab1_rl == viewId){
            selectTab(0);
            viewPager.setCurrentItem(0, false);
        }else if(R.id.activity_main_tab2_rl == viewId){
            selectTab(1);
            viewPager.setCurrentItem(1, false);
        } else if(viewId == R.id.close_iv){
            // Closes the screens above MainActivity, this one with them.
            AppManager.getInstance().finishToActivity(MainActivity.class);
        } else if(viewId == R.id.back_iv){
            // Back closes only this screen, while close_iv unwinds every screen above
            // MainActivity.
            finish();
        } else if(viewId == R.id.title_more_iv){
            new MoreMenuDialog(this).show();
        } else if(viewId == R.id.dp_fabu){
            new PublishDialog(this).show();
        }
    }

}
