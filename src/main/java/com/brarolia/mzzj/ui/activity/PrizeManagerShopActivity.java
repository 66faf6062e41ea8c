/*
 * Runs the prize management screen: a title bar, a search box and six tabs, each backed by its own
 * PrizeListFragment page in a ViewPager. initView caches the views and registers with RxBus.
 * initTabs builds the tabs and pages and reads tabLayout and viewPager, so it needs initView to
 * have run first. bindListeners wires clicks, paging and search, and its listeners call
 * updateTabStyles, which needs initTabs to have filled the six label fields. Search text leaves
 * this screen only as an RxBus post under key 270, and the registration is undone in onDestroy.
 */
package com.brarolia.mzzj.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.brarolia.mzzj.R;
import com.brarolia.mzzj.base.pager.TabPagerAdapter;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.view.dialog.MoreMenuDialog;
import com.brarolia.mzzj.view.fragment.PrizeListFragment;
import com.brarolia.mzzj.util.AppManager;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.KeyboardUtils;
import com.brarolia.mzzj.util.ShapeUtils;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.rxbus.RxBus;

/**
 * Implements the BaseActivity2 hooks. getLayoutId supplies the content layout, and initView,
 * initTabs and bindListeners do the setup; the text, error, object and triple-text receive
 * callbacks are left empty.
 */
public class PrizeManagerShopActivity extends BaseActivity2 {


    /**
     * The tab strip and the pager are kept in step by the tab and page listeners in bindListeners,
     * each of which moves the pager and restyles the labels.
     */
    XTabLayout tabLayout;
    ViewPager viewPager;
    TabPagerAdapter pagerAdapter;
    /**
     * These six label fields each hold the title_tv from one tab's own inflated custom view, in
     * display order. updateTabStyles writes to all six, so they must be set by initTabs before any
     * selection happens.
     */
    TextView tabAll;
    TextView tabUnclaimed;
    TextView tabToShip;
    TextView tabToReceive;
    TextView tabCompleted;
    TextView tabExpired;

    RelativeLayout searchLayout;


    ImageView backIv;
    ImageView closeIv;
    ImageView moreIv;
    TextView titleTv;
    LinearLayout titleRightLayout;
    EditText searchEt;
    ImageView clearIv;

    /**
     * Holds the display labels for the six tabs in tab order, filled by initTabs; each label is
     * also sent to its fragment as the "catename" argument.
     */
    String[] tabNames = new String[6];

    @Override
    protected int getLayoutId() {
        return R.layout.activity_prize_manager_shop;
    }


    @Override
    public void onViewClick(View view, Object obj) {
        if (view.getId() == R.id.clear_iv) {
            // The box is emptied before the post, so this event carries an empty string, unlike
            // the IME path in bindListeners, which toasts instead of posting empty text; setText
            // also triggers afterTextChanged, which hides the clear button again.
            searchEt.setText("");
            KeyboardUtils.hideSoftInput(searchEt);
            RxBus.getDefault().post(270, searchEt.getText().toString());
        } else if (view.getId() == R.id.close_iv) {
            // Goes back through AppManager with MainActivity as the target instead of only
            // finishing this screen as the back button does.
            AppManager.getInstance().returnToActivity(MainActivity.class);
        } else if (view.getId() == R.id.back_iv) {
            finish();
        } else if (view.getId() == R.id.title_more_iv) {
            // A new dialog is built on every tap of the more button.
            MoreMenuDialog dialog = new MoreMenuDialog(this);
            dialog.showMenu();
        }
    }

    @Override
    protected int getHeaderLayoutId() {
        return 0;
    }

    @Override
    public void onTextReceived(String s) {

    }

    @Override
    public void onErrorReceived(String s) {

    }

    @Override
    public void onObjectReceived(String key, Object obj) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void onTripleTextReceived(String key, String arg1, String arg2) {

    }


    @Override
    public void initTabs() {
        tabNames[0] = "全部";
        tabNames[1] = "待兑奖";
        tabNames[2] = "待发货";
        tabNames[3] = "待收货";
        tabNames[4] = "已完成";
        tabNames[5] = "已失效";


        // Every page added below goes through this adapter in tab order, so its page index matches
        // the tab index used by both listeners.
        pagerAdapter = new TabPagerAdapter(this, viewPager);
        //初始化tab
        XTabLayout.Tab tab1 = tabLayout.newTab();

        // 设置自定义样式
        View customViewTab1 = LayoutInflater.from(this).inflate(R.layout.item_tab_prize, null);
        tabAll = customViewTab1.findViewById(R.id.title_tv);

        // 设置自定义样式到tab
        tab1.setCustomView(customViewTab1);
        tabAll.setText(tabNames[0]);
        tabLayout.addTab(tab1);
        Bundle args = new Bundle();
        args.putString("catename", tabNames[0]);
        // The "position" argument is not the tab index. The six tabs send -1, 0, 2, 3, 10 and 9 in
        // order, so a new or reordered tab needs this value chosen on its own.
        args.putInt("position", -1);
        pagerAdapter.addFragment(PrizeListFragment.class, args);

        XTabLayout.Tab tab2 = tabLayout.newTab();
        // 设置自定义样式
        View customViewTab2 = LayoutInflater.from(this).inflate(R.layout.item_tab_prize, null);
        tabUnclaimed = customViewTab2.findViewById(R.id.title_tv);

        // 设置自定义样式到tab
        tab2.setCustomView(customViewTab2);
        tabUnclaimed.setText(tabNames[1]);
        tabLayout.addTab(tab2);
        Bundle args2 = new Bundle();
        args2.putString("catename", tabNames[1]);
        args2.putInt("position", 0);
        pagerAdapter.addFragment(PrizeListFragment.class, args2);

        XTabLayout.Tab tab3 = tabLayout.newTab();
        // 设置自定义样式
        View customViewTab3 = LayoutInflater.from(this).inflate(R.layout.item_tab_prize, null);
        tabToShip = customViewTab3.findViewById(R.id.title_tv);

        // 设置自定义样式到tab
        tab3.setCustomView(customViewTab3);
        tabToShip.setText(tabNames[2]);
        tabLayout.addTab(tab3);
        Bundle args3 = new Bundle();
        args3.putString("catename", tabNames[2]);
        args3.putInt("position", 2);
        pagerAdapter.addFragment(PrizeListFragment.class, args3);

        XTabLayout.Tab tab4 = tabLayout.newTab();
        // 设置自定义样式
        View customViewTab4 = LayoutInflater.from(this).inflate(R.layout.item_tab_prize, null);
        tabToReceive = customViewTab4.findViewById(R.id.title_tv);

        // 设置自定义样式到tab
        tab4.setCustomView(customViewTab4);
        tabToReceive.setText(tabNames[3]);
        tabLayout.addTab(tab4);
        Bundle args4 = new Bundle();
        args4.putString("catename", tabNames[3]);
        args4.putInt("position", 3);
        pagerAdapter.addFragment(PrizeListFragment.class, args4);

        XTabLayout.Tab tab5 = tabLayout.newTab();
        // 设置自定义样式
        View customViewTab5 = LayoutInflater.from(this).inflate(R.layout.item_tab_prize, null);
        tabCompleted = customViewTab5.findViewById(R.id.title_tv);

        // 设置自定义样式到tab

        tab5.setCustomView(customViewTab5);
        tabCompleted.setText(tabNames[4]);
        tabLayout.addTab(tab5);
        Bundle args5 = new Bundle();
        args5.putString("catename", tabNames[4]);
        // This tab is the fifth (index 4), yet it sends 10, and the sixth sends 9; the value
        // passed is independent of tab order.
        args5.putInt("position", 10);
        pagerAdapter.addFragment(PrizeListFragment.class, args5);

        XTabLayout.Tab tab6 = tabLayout.newTab();
        // 设置自定义样式
        View customViewTab6 = LayoutInflater.from(this).inflate(R.layout.item_tab_prize, null);
        tabExpired = customViewTab6.findViewById(R.id.title_tv);

        // 设置自定义样式到tab

        tab6.setCustomView(customViewTab6);
        tabExpired.setText(tabNames[5]);

        tabLayout.addTab(tab6);
        Bundle args6 = new Bundle();
        args6.putString("catename", tabNames[5]);
        args6.putInt("position", 9);
        pagerAdapter.addFragment(PrizeListFragment.class, args6);

        // The highlight is set directly because setCurrentItem(0) on a pager that is already at
        // page 0 does not fire onPageSelected, so no listener would restyle the labels.
        updateTabStyles(0); // 默认选中第一个
        viewPager.setCurrentItem(0);
        // With six pages, a limit of 6 keeps every other page in range of whichever page is
        // current. All six fragments are therefore created up front and kept, instead of being
        // rebuilt when the user switches tabs.
        viewPager.setOffscreenPageLimit(6); // 设置预加载页面的数量
    }

    @Override
    public void bindListeners() {
        ClickUtils.bindClick(backIv, this);
        ClickUtils.bindClick(closeIv, this);
        ClickUtils.bindClick(moreIv, this);
        ClickUtils.bindClickImmediate(clearIv, this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                viewPager.setCurrentItem(position);
                updateTabStyles(position);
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
                    updateTabStyles(0);
                } else if (tab.getPosition() == 1) {
                    updateTabStyles(1);
                    viewPager.setCurrentItem(1);
                } else if (tab.getPosition() == 2) {
                    updateTabStyles(2);
                    viewPager.setCurrentItem(2);
                } else if (tab.getPosition() == 3) {
                    updateTabStyles(3);
                    viewPager.setCurrentItem(3);
                } else if (tab.getPosition() == 4) {
                    updateTabStyles(4);
                    viewPager.setCurrentItem(4);
                } else if (tab.getPosition() == 5) {
                    updateTabStyles(5);
                    viewPager.setCurrentItem(5);
                }

            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });

        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Accepts Send, Search, IME_NULL (which TextView reports for the Enter key) or any
                // event whose key code is Enter. Other actions return false, so the default IME
                // handling still runs for them.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_NULL
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Empty text is consumed with a toast instead of being posted, so a blank
                    // submit from the keyboard never reaches subscribers; the clear button is the
                    // only path that posts an empty string.
                    if (TextUtils.isEmpty(searchEt.getText().toString())){
                        ToastUtils.showToast(getResources().getString(R.string.input_keywords));
                        handled = true;
                    }else{
                        KeyboardUtils.hideSoftInput(searchEt);
                        // Posts the raw box text under key 270, the same key the clear button
                        // uses. The text is not trimmed, so a box holding "  " counts as non-empty
                        // and is posted as two spaces.
                        RxBus.getDefault().post(270, searchEt.getText().toString());
                        handled = true;
                    }
                }
                return handled;
            }
        });


        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the clear button only while the box holds text, whether the text changed
                // by typing, by the clear button or by setText.
                if (TextUtils.isEmpty(editable.toString())) {
                    clearIv.setVisibility(View.GONE);
                } else {
                    clearIv.setVisibility(View.VISIBLE);
                }
            }
        });


    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initStatusBar(true, true, findViewById(R.id.vStatusBar));
        // Registration happens here, before any tab page exists, and is paired with the unregister
        // call in onDestroy.
        RxBus.getDefault().register(this);
        tabLayout = findViewById(R.id.activity_type_layout);
        viewPager = findViewById(R.id.vp);

        searchLayout = findViewById(R.id.search_rl);

        backIv = findViewById(R.id.back_iv);
        closeIv = findViewById(R.id.close_iv);
        moreIv = findViewById(R.id.title_more_iv);
        titleTv = findViewById(R.id.title_tv);
        titleRightLayout = findViewById(R.id.title_right_ll);
        titleTv.setText("奖品管理");

        searchEt = findViewById(R.id.search_et);
        clearIv = findViewById(R.id.clear_iv);

        ShapeUtils.setStrokeBackground(titleRightLayout, 1.0F, R.color.color_20969696, 25, R.color.color_ffffff);
    }


    /**
     * Restyles all six labels on every call, so the result depends only on selectedPosition and
     * not on the previous highlight. The chosen label gets color_ed5849, 14sp fake-bold text and
     * the prize_m_title_bg drawable below it. Every other label gets color_959595, 12sp regular
     * text and prize_m_title_bg_trans. For example, selectedPosition 3 highlights tabToReceive and
     * resets the other five. Values outside 0..5 match no branch and leave every label as it was.
     */
    private void updateTabStyles(int selectedPosition) {

        if (selectedPosition == 0) {
            tabAll.setTextColor(getResources().getColor(R.color.color_ed5849));
            // Passing 0 for left, top and right clears those slots, so the only compound drawable
            // is the one placed under the text.
            tabAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg);
            // Bolding goes through the Paint's fake-bold flag, which thickens the glyphs of the
            // current typeface instead of switching to a bold face; it must be set back to false
            // on unselected labels, or they keep it.
            tabAll.getPaint().setFakeBoldText(true);
            // setTextSize with a plain number uses scaled pixels, so the 14 and 12 sizes follow
            // the user's font scale setting.
            tabAll.setTextSize(14);


            tabUnclaimed.setTextColor(getResources().getColor(R.color.color_959595));
            tabUnclaimed.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabUnclaimed.getPaint().setFakeBoldText(false);
            tabUnclaimed.setTextSize(12);


            tabToShip.setTextColor(getResources().getColor(R.color.color_959595));
            tabToShip.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabToShip.getPaint().setFakeBoldText(false);
            tabToShip.setTextSize(12);
            tabToReceive.setTextColor(getResources().getColor(R.color.color_959595));
            tabToReceive.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabToReceive.getPaint().setFakeBoldText(false);
            tabToReceive.setTextSize(12);

            tabCompleted.setTextColor(getResources().getColor(R.color.color_959595));
            tabCompleted.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabCompleted.getPaint().setFakeBoldText(false);
            tabCompleted.setTextSize(12);

            tabExpired.setTextColor(getResources().getColor(R.color.color_959595));
            tabExpired.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabExpired.getPaint().setFakeBoldText(false);
            tabExpired.setTextSize(12);


        } else if (selectedPosition == 1) {
            tabAll.setTextColor(getResources().getColor(R.color.color_959595));
            tabAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabAll.getPaint().setFakeBoldText(false);
            tabAll.setTextSize(12);


            // The same pattern with the highlight on tabUnclaimed, index 1, matching the second
            // tab added in initTabs.
            tabUnclaimed.setTextColor(getResources().getColor(R.color.color_ed5849));
            tabUnclaimed.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg);
            tabUnclaimed.getPaint().setFakeBoldText(true);
            tabUnclaimed.setTextSize(14);

            tabToShip.setTextColor(getResources().getColor(R.color.color_959595));
            tabToShip.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabToShip.getPaint().setFakeBoldText(false);
            tabToShip.setTextSize(12);

            tabToReceive.setTextColor(getResources().getColor(R.color.color_959595));
            tabToReceive.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabToReceive.getPaint().setFakeBoldText(false);
            tabToReceive.setTextSize(12);

            tabCompleted.setTextColor(getResources().getColor(R.color.color_959595));
            tabCompleted.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabCompleted.getPaint().setFakeBoldText(false);
            tabCompleted.setTextSize(12);

            tabExpired.setTextColor(getResources().getColor(R.color.color_959595));
            tabExpired.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabExpired.getPaint().setFakeBoldText(false);
            tabExpired.setTextSize(12);

        } else if (selectedPosition == 2) {
            tabAll.setTextColor(getResources().getColor(R.color.color_959595));
            tabAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabAll.getPaint().setFakeBoldText(false);
            tabAll.setTextSize(12);


            tabUnclaimed.setTextColor(getResources().getColor(R.color.color_959595));
            tabUnclaimed.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabUnclaimed.getPaint().setFakeBoldText(false);
            tabUnclaimed.setTextSize(12);


            // Highlights tabToShip for index 2; the other five labels are reset in full, as in
            // every branch.
            tabToShip.setTextColor(getResources().getColor(R.color.color_ed5849));
            tabToShip.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg);
            tabToShip.getPaint().setFakeBoldText(true);
            tabToShip.setTextSize(14);

            tabToReceive.setTextColor(getResources().getColor(R.color.color_959595));
            tabToReceive.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabToReceive.getPaint().setFakeBoldText(false);
            tabToReceive.setTextSize(12);

            tabCompleted.setTextColor(getResources().getColor(R.color.color_959595));
            tabCompleted.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabCompleted.getPaint().setFakeBoldText(false);
            tabCompleted.setTextSize(12);

            tabExpired.setTextColor(getResources().getColor(R.color.color_959595));
            tabExpired.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabExpired.getPaint().setFakeBoldText(false);
            tabExpired.setTextSize(12);


        } else if (selectedPosition == 3) {
            tabAll.setTextColor(getResources().getColor(R.color.color_959595));
            tabAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabAll.getPaint().setFakeBoldText(false);
            tabAll.setTextSize(12);


            tabUnclaimed.setTextColor(getResources().getColor(R.color.color_959595));
            tabUnclaimed.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabUnclaimed.getPaint().setFakeBoldText(false);
            tabUnclaimed.setTextSize(12);


            tabToShip.setTextColor(getResources().getColor(R.color.color_959595));
            tabToShip.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabToShip.getPaint().setFakeBoldText(false);
            tabToShip.setTextSize(12);

            // Highlights tabToReceive for index 3, the fourth page in the adapter.
            tabToReceive.setTextColor(getResources().getColor(R.color.color_ed5849));
            tabToReceive.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg);
            tabToReceive.getPaint().setFakeBoldText(true);
            tabToReceive.setTextSize(14);
            tabCompleted.setTextColor(getResources().getColor(R.color.color_959595));
            tabCompleted.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabCompleted.getPaint().setFakeBoldText(false);
            tabCompleted.setTextSize(12);

            tabExpired.setTextColor(getResources().getColor(R.color.color_959595));
            tabExpired.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabExpired.getPaint().setFakeBoldText(false);
            tabExpired.setTextSize(12);

        } else if (selectedPosition == 4) {
            tabAll.setTextColor(getResources().getColor(R.color.color_959595));
            tabAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabAll.getPaint().setFakeBoldText(false);
            tabAll.setTextSize(12);


            tabUnclaimed.setTextColor(getResources().getColor(R.color.color_959595));
            tabUnclaimed.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabUnclaimed.getPaint().setFakeBoldText(false);
            tabUnclaimed.setTextSize(12);


            tabToShip.setTextColor(getResources().getColor(R.color.color_959595));
            tabToShip.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabToShip.getPaint().setFakeBoldText(false);
            tabToShip.setTextSize(12);

            tabToReceive.setTextColor(getResources().getColor(R.color.color_959595));
            tabToReceive.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabToReceive.getPaint().setFakeBoldText(false);
            tabToReceive.setTextSize(12);

            // Highlights tabCompleted for index 4, the page whose fragment received "position" 10.
            tabCompleted.setTextColor(getResources().getColor(R.color.color_ed5849));
            tabCompleted.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg);
            tabCompleted.getPaint().setFakeBoldText(true);
            tabCompleted.setTextSize(14);
            tabExpired.setTextColor(getResources().getColor(R.color.color_959595));
            tabExpired.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabExpired.getPaint().setFakeBoldText(false);
            tabExpired.setTextSize(12);

        } else if (selectedPosition == 5) {
            tabAll.setTextColor(getResources().getColor(R.color.color_959595));
            tabAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabAll.getPaint().setFakeBoldText(false);
            tabAll.setTextSize(12);


            tabUnclaimed.setTextColor(getResources().getColor(R.color.color_959595));
            tabUnclaimed.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabUnclaimed.getPaint().setFakeBoldText(false);
            tabUnclaimed.setTextSize(12);


            tabToShip.setTextColor(getResources().getColor(R.color.color_959595));
            tabToShip.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabToShip.getPaint().setFakeBoldText(false);
            tabToShip.setTextSize(12);

            tabToReceive.setTextColor(getResources().getColor(R.color.color_959595));
            tabToReceive.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabToReceive.getPaint().setFakeBoldText(false);
            tabToReceive.setTextSize(12);

            tabCompleted.setTextColor(getResources().getColor(R.color.color_959595));
            tabCompleted.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabCompleted.getPaint().setFakeBoldText(false);
            tabCompleted.setTextSize(12);
            // Highlights tabExpired for index 5, the last page and the last tab added in initTabs.
            tabExpired.setTextColor(getResources().getColor(R.color.color_ed5849));
            tabExpired.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg);
            tabExpired.getPaint().setFakeBoldText(true);
            tabExpired.setTextSize(14);
        }


    }

}
