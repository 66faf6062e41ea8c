/*
 * Shows a prize-management screen: six tabs, each paired with a PrizeListFragment page in a
 * ViewPager, plus a keyword search box. initData builds each tab and its page in the same order,
 * so a tab's index always equals its page's index. Tab taps and page swipes both go through
 * updateTabStyles, which highlights one title and resets the other five. Search keywords go out on
 * RxBus under code 270. The activity registers on the bus in findViews and unregisters in
 * onDestroy. The six tab-title TextView fields are assigned only in initData, so updateTabStyles
 * relies on initData having already run.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.brarolia.mzzj.R;
import com.brarolia.mzzj.view.base.BaseActivity2;
import com.brarolia.mzzj.base.pager.TabPagerAdapter;
import com.brarolia.mzzj.view.fragment.PrizeListFragment;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.KeyboardUtils;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.ui.widget.PublicTitle;

/**
 * 奖品管理
 */
public class PrizeManagerUserActivity extends BaseActivity2 {
    /**
     * Tab strip whose custom tab views are inflated in initData. It is not wired to viewPager by
     * the library, so bindListeners keeps the two in step by hand.
     */
    XTabLayout tabLayout;
    /**
     * Hosts the six PrizeListFragment pages that initData appends through pagerAdapter.
     */
    ViewPager viewPager;

    /**
     * Built in initData over viewPager. Each addFragment call appends one page, so the order of
     * the calls fixes each page's index.
     */
    TabPagerAdapter pagerAdapter;
    /**
     * Title bar found in the layout. Its left icon is routed to onViewClick, which closes the
     * screen.
     */
    PublicTitle titleBar;


    /**
     * 全部
     */
    TextView tabTitleAll;
    /**
     * 待兑奖
     */
    TextView tabTitleToAward;
    /**
     * 待发货
     */
    TextView tabTitleToShip;
    /**
     * 待收货
     */
    TextView tabTitleToReceive;
    /**
     * 已完成
     */
    TextView tabTitleDone;
    /**
     * 已失效
     */
    TextView tabTitleInvalid;

    /**
     * Tab captions filled in initData, indexed by tab position. Each caption is also handed to its
     * page as the "catename" argument.
     */
    String[] tabNames = new String[6];
    RelativeLayout searchLayout;
    /**
     * Keyword box. The keyboard action key posts its text, and any text change toggles
     * clearButton.
     */
    EditText searchEditText;
    /**
     * Clear icon. The text watcher shows it only while the search text is non-empty.
     */
    ImageView clearButton;

    @Override
    protected int getTitleMode() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        // Every id looked up in findViews must exist in this layout, or findViewById returns null
        // and later calls on that field fail.
        return R.layout.activity_prize_manager_user;
    }

    @Override
    public void findViews(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so the bus holds this activity only for
        // the lifetime of its views.
        RxBus.getDefault().register(this);

        tabLayout = findViewById(R.id.activity_type_layout);
        viewPager = findViewById(R.id.vp);
        searchLayout = findViewById(R.id.search_rl);
        titleBar = findViewById(R.id.public_title_fl);
        searchEditText = findViewById(R.id.search_et);
        clearButton = findViewById(R.id.clear_iv);
    }

    @Override
    public void bindListeners() {
        // Both clicks go to onViewClick, which tells them apart by view id.
        ClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ClickUtils.setOnClick(clearButton, this);
        // Keeps the highlighted title in step when the user swipes between pages rather than
        // tapping a tab.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                viewPager.setCurrentItem(position);
                // Restyles titles to match the page now shown. The XTabLayout selection itself is
                // not changed here.
                updateTabStyles(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Maps a tapped tab straight to the page of the same index. This works because initData
        // adds tabs and pages in matching order.
        tabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {

                // Each branch restyles and switches page; only the order of the two calls differs,
                // and the end state is the same. A position outside 0 to 5 matches no branch and
                // changes nothing.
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
        // Turns the keyboard's action key, or a hardware Enter key, into a search request.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // search on the keyboard's send/search/unspecified action or the Enter key
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // TextUtils.isEmpty is true only for an empty string. A keyword of just
                    // spaces, such as "  ", is therefore not rejected and is posted as typed.
                    if (TextUtils.isEmpty(searchEditText.getText().toString()))
                        ToastUtils.show(getResources().getString(R.string.input_keywords));
                    else {
                        // Keyboard is hidden only on a real search. On the empty-keyword toast it
                        // stays open so the user can type.
                        KeyboardUtils.hideKeyboard(searchEditText);
                        // Posts the keyword under code 270 to any subscriber registered for it.
                        // The clear button posts the same code with an empty string to reset the
                        // search.
                        RxBus.getDefault().post(270, searchEditText.getText().toString());
                    }
                    // Consumes the action in both branches, so the editor performs no default
                    // action for it.
                    return true;
                }
                // Other actions, such as next or done, fall through to the editor's own handling.
                return false;
            }
        });
        // Only afterTextChanged does work. It reads the whole current text, so per-character edit
        // details are not needed.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also runs when onViewClick calls setText(""), which hides the clear icon right
                // after a clear.
                if (TextUtils.isEmpty(s.toString())) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Highlights the title at position and resets the other five. The highlight is colour ed5849,
     * drawable prize_m_title_bg below the text, fake bold and 14sp. The reset is colour 959595,
     * drawable prize_m_title_bg_trans, normal weight and 12sp. For example, position 2 highlights
     * "待发货" only. Positions outside 0 to 5 leave every title as it was.
     */
    private void updateTabStyles(int position) {
        if (position == 0) {
            tabTitleAll.setTextColor(getResources().getColor(R.color.color_ed5849));
            // Passing 0 for left, top and right leaves only the bottom drawable, which sits under
            // the text as an indicator line.
            tabTitleAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg);
            // Bold is drawn by the paint rather than by a bold typeface, so the font family stays
            // the same.
            tabTitleAll.getPaint().setFakeBoldText(true);
            // The float overload of setTextSize takes scaled pixels, so 14 and 12 follow the
            // user's font-size setting.
            tabTitleAll.setTextSize(14f);
            tabTitleToAward.setTextColor(getResources().getColor(R.color.color_959595));
            tabTitleToAward.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabTitleToAward.getPaint().setFakeBoldText(false);
            tabTitleToAward.setTextSize(12f);
            tabTitleToShip.setTextColor(getResources().getColor(R.color.color_959595));
            tabTitleToShip.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabTitleToShip.getPaint().setFakeBoldText(false);
            tabTitleToShip.setTextSize(12f);
            tabTitleToReceive.setTextColor(getResources().getColor(R.color.color_959595));
            tabTitleToReceive.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabTitleToReceive.getPaint().setFakeBoldText(false);
            tabTitleToReceive.setTextSize(12f);
            tabTitleDone.setTextColor(getResources().getColor(R.color.color_959595));
            tabTitleDone.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabTitleDone.getPaint().setFakeBoldText(false);
            tabTitleDone.setTextSize(12f);
            tabTitleInvalid.setTextColor(getResources().getColor(R.color.color_959595));
            tabTitleInvalid.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabTitleInvalid.getPaint().setFakeBoldText(false);
            tabTitleInvalid.setTextSize(12f);
        } else if (position == 1) {
            tabTitleAll.setTextColor(getResources().getColor(R.color.color_959595));
            tabTitleAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabTitleAll.getPaint().setFakeBoldText(false);
            tabTitleAll.setTextSize(12f);
            tabTitleToAward.setTextColor(getResources().getColor(R.color.color_ed5849));
            tabTitleToAward.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg);
            tabTitleToAward.getPaint().setFakeBoldText(true);
            tabTitleToAward.setTextSize(14f);
            tabTitleToShip.setTextColor(getResources().getColor(R.color.color_959595));
            tabTitleToShip.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabTitleToShip.getPaint().setFakeBoldText(false);
            tabTitleToShip.setTextSize(12f);
            tabTitleToReceive.setTextColor(getResources().getColor(R.color.color_959595));
            tabTitleToReceive.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabTitleToReceive.getPaint().setFakeBoldText(false);
            tabTitleToReceive.setTextSize(12f);
            tabTitleDone.setTextColor(getResources().getColor(R.color.color_959595));
            tabTitleDone.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabTitleDone.getPaint().setFakeBoldText(false);
            tabTitleDone.setTextSize(12f);
            tabTitleInvalid.setTextColor(getResources().getColor(R.color.color_959595));
            tabTitleInvalid.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabTitleInvalid.getPaint().setFakeBoldText(false);
            tabTitleInvalid.setTextSize(12f);

        } else if (position == 2) {
            tabTitleAll.setTextColor(getResources().getColor(R.color.color_959595));
            tabTitleAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabTitleAll.getPaint().setFakeBoldText(false);
            tabTitleAll.setTextSize(12f);
            tabTitleToAward.setTextColor(getResources().getColor(R.color.color_959595));
            tabTitleToAward.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabTitleToAward.getPaint().setFakeBoldText(false);
            tabTitleToAward.setTextSize(12f);
            tabTitleToShip.setTextColor(getResources().getColor(R.color.color_ed5849));
            tabTitleToShip.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg);
            tabTitleToShip.getPaint().setFakeBoldText(true);
            tabTitleToShip.setTextSize(14f);
            tabTitleToReceive.setTextColor(getResources().getColor(R.color.color_959595));
            tabTitleToReceive.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabTitleToReceive.getPaint().setFakeBoldText(false);
            tabTitleToReceive.setTextSize(12f);
            tabTitleDone.setTextColor(getResources().getColor(R.color.color_959595));
            tabTitleDone.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabTitleDone.getPaint().setFakeBoldText(false);
            tabTitleDone.setTextSize(12f);
            tabTitleInvalid.setTextColor(getResources().getColor(R.color.color_959595));
            tabTitleInvalid.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabTitleInvalid.getPaint().setFakeBoldText(false);
            tabTitleInvalid.setTextSize(12f);

        } else if (position == 3) {
            tabTitleAll.setTextColor(getResources().getColor(R.color.color_959595));
            tabTitleAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabTitleAll.getPaint().setFakeBoldText(false);
            tabTitleAll.setTextSize(12f);
            tabTitleToAward.setTextColor(getResources().getColor(R.color.color_959595));
            tabTitleToAward.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabTitleToAward.getPaint().setFakeBoldText(false);
            tabTitleToAward.setTextSize(12f);
            tabTitleToShip.setTextColor(getResources().getColor(R.color.color_959595));
            tabTitleToShip.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabTitleToShip.getPaint().setFakeBoldText(false);
            tabTitleToShip.setTextSize(12f);
            tabTitleToReceive.setTextColor(getResources().getColor(R.color.color_ed5849));
            tabTitleToReceive.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg);
            tabTitleToReceive.getPaint().setFakeBoldText(true);
            tabTitleToReceive.setTextSize(14f);
            tabTitleDone.setTextColor(getResources().getColor(R.color.color_959595));
            tabTitleDone.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabTitleDone.getPaint().setFakeBoldText(false);
            tabTitleDone.setTextSize(12f);
            tabTitleInvalid.setTextColor(getResources().getColor(R.color.color_959595));
            tabTitleInvalid.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabTitleInvalid.getPaint().setFakeBoldText(false);
            tabTitleInvalid.setTextSize(12f);

        } else if (position == 4) {
            tabTitleAll.setTextColor(getResources().getColor(R.color.color_959595));
            tabTitleAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabTitleAll.getPaint().setFakeBoldText(false);
            tabTitleAll.setTextSize(12f);
            tabTitleToAward.setTextColor(getResources().getColor(R.color.color_959595));
            tabTitleToAward.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabTitleToAward.getPaint().setFakeBoldText(false);
            tabTitleToAward.setTextSize(12f);
            tabTitleToShip.setTextColor(getResources().getColor(R.color.color_959595));
            tabTitleToShip.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabTitleToShip.getPaint().setFakeBoldText(false);
            tabTitleToShip.setTextSize(12f);
            tabTitleToReceive.setTextColor(getResources().getColor(R.color.color_959595));
            tabTitleToReceive.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabTitleToReceive.getPaint().setFakeBoldText(false);
            tabTitleToReceive.setTextSize(12f);
            tabTitleDone.setTextColor(getResources().getColor(R.color.color_ed5849));
            tabTitleDone.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg);
            tabTitleDone.getPaint().setFakeBoldText(true);
            tabTitleDone.setTextSize(14f);
            tabTitleInvalid.setTextColor(getResources().getColor(R.color.color_959595));
            tabTitleInvalid.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabTitleInvalid.getPaint().setFakeBoldText(false);
            tabTitleInvalid.setTextSize(12f);

        } else if (position == 5) {
            tabTitleAll.setTextColor(getResources().getColor(R.color.color_959595));
            tabTitleAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabTitleAll.getPaint().setFakeBoldText(false);
            tabTitleAll.setTextSize(12f);
            tabTitleToAward.setTextColor(getResources().getColor(R.color.color_959595));
            tabTitleToAward.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabTitleToAward.getPaint().setFakeBoldText(false);
            tabTitleToAward.setTextSize(12f);
            tabTitleToShip.setTextColor(getResources().getColor(R.color.color_959595));
            tabTitleToShip.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabTitleToShip.getPaint().setFakeBoldText(false);
            tabTitleToShip.setTextSize(12f);
            tabTitleToReceive.setTextColor(getResources().getColor(R.color.color_959595));
            tabTitleToReceive.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabTitleToReceive.getPaint().setFakeBoldText(false);
            tabTitleToReceive.setTextSize(12f);
            tabTitleDone.setTextColor(getResources().getColor(R.color.color_959595));
            tabTitleDone.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg_trans);
            tabTitleDone.getPaint().setFakeBoldText(false);
            tabTitleDone.setTextSize(12f);
            tabTitleInvalid.setTextColor(getResources().getColor(R.color.color_ed5849));
            tabTitleInvalid.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.prize_m_title_bg);
            tabTitleInvalid.getPaint().setFakeBoldText(true);
            tabTitleInvalid.setTextSize(14f);

        }
    }

    @Override
    public void initData() {
        titleBar.setTitleTv("奖品管理");

        // Index in this array is the tab index and the page index. Reordering captions here
        // without reordering the blocks below would mislabel the pages.
        tabNames[0] = "全部";
        tabNames[1] = "待兑奖";
        tabNames[2] = "待发货";
        tabNames[3] = "待收货";
        tabNames[4] = "已完成";
        tabNames[5] = "已失效";
        // Created before any tab block, since each block appends a page to it.
        pagerAdapter = new TabPagerAdapter(this, viewPager);
        XTabLayout.Tab tab1 = tabLayout.newTab();
        // Inflated with a null parent, so each tab gets its own view instance. Its title TextView
        // is kept in a field for later restyling.
        View view = LayoutInflater.from(this).inflate(R.layout.item_tab_prize, null);
        tabTitleAll = view.findViewById(R.id.title_tv);
        tab1.setCustomView(view);
        tabTitleAll.setText(tabNames[0]);
        tabLayout.addTab(tab1);
        Bundle bundle1 = new Bundle();
        bundle1.putString("catename", tabNames[0]);
        // The "position" argument is a value given to the fragment, not the page index. The six
        // tabs pass -1, 0, 2, 3, 10 and 9 in turn.
        bundle1.putInt("position", -1);
        // Appends page 0. Every block adds its tab and its page together, so each tab index
        // matches its page index.
        pagerAdapter.addFragment(PrizeListFragment.class, bundle1);

        XTabLayout.Tab tab2 = tabLayout.newTab();
        View view2 = LayoutInflater.from(this).inflate(R.layout.item_tab_prize, null);
        tabTitleToAward = view2.findViewById(R.id.title_tv);
        tab2.setCustomView(view2);
        tabTitleToAward.setText(tabNames[1]);
        tabLayout.addTab(tab2);
        Bundle bundle2 = new Bundle();
        bundle2.putString("catename", tabNames[1]);
        // This second tab sits on page 1 but passes 0 as its "position" argument.
        bundle2.putInt("position", 0);
        pagerAdapter.addFragment(PrizeListFragment.class, bundle2);

        XTabLayout.Tab tab3 = tabLayout.newTab();
        View view3 = LayoutInflater.from(this).inflate(R.layout.item_tab_prize, null);
        tabTitleToShip = view3.findViewById(R.id.title_tv);
        tab3.setCustomView(view3);
        tabTitleToShip.setText(tabNames[2]);
        tabLayout.addTab(tab3);
        Bundle bundle3 = new Bundle();
        bundle3.putString("catename", tabNames[2]);
        // Third tab, page 2, passes 2.
        bundle3.putInt("position", 2);
        pagerAdapter.addFragment(PrizeListFragment.class, bundle3);

        XTabLayout.Tab tab4 = tabLayout.newTab();
        View view4 = LayoutInflater.from(this).inflate(R.layout.item_tab_prize, null);
        tabTitleToReceive = view4.findViewById(R.id.title_tv);
        tab4.setCustomView(view4);
        tabTitleToReceive.setText(tabNames[3]);
        tabLayout.addTab(tab4);
        Bundle bundle4 = new Bundle();
        bundle4.putString("catename", tabNames[3]);
        // Fourth tab, page 3, passes 3.
        bundle4.putInt("position", 3);
        pagerAdapter.addFragment(PrizeListFragment.class, bundle4);

        XTabLayout.Tab tab5 = tabLayout.newTab();
        View view5 = LayoutInflater.from(this).inflate(R.layout.item_tab_prize, null);
        tabTitleDone = view5.findViewById(R.id.title_tv);
        tab5.setCustomView(view5);
        tabTitleDone.setText(tabNames[4]);
        tabLayout.addTab(tab5);
        Bundle bundle5 = new Bundle();
        bundle5.putString("catename", tabNames[4]);
        // Fifth tab, page 4, passes 10, so argument values do not follow page order.
        bundle5.putInt("position", 10);
        pagerAdapter.addFragment(PrizeListFragment.class, bundle5);

        XTabLayout.Tab tab6 = tabLayout.newTab();
        View view6 = LayoutInflater.from(this).inflate(R.layout.item_tab_prize, null);
        tabTitleInvalid = view6.findViewById(R.id.title_tv);
        tab6.setCustomView(view6);
        tabTitleInvalid.setText(tabNames[5]);
        tabLayout.addTab(tab6);
        Bundle bundle6 = new Bundle();
        bundle6.putString("catename", tabNames[5]);
        // Sixth tab, page 5, passes 9.
        bundle6.putInt("position", 9);
        pagerAdapter.addFragment(PrizeListFragment.class, bundle6);
        // Styles the first title explicitly so the screen opens with "全部" highlighted, matching
        // page 0. Before this call all six titles keep the look of the item layout.
        updateTabStyles(0);
        viewPager.setCurrentItem(0);
        // A limit of 6 is more than the five neighbours any page can have, so each page stays
        // alive once created instead of being torn down when swiped away.
        viewPager.setOffscreenPageLimit(6);
    }

    @Override
    public void onViewClick(View view, Object data) {
        // One handler serves both clicks registered in bindListeners. Any other id does nothing.
        int id = view.getId();
        if (id == R.id.clear_iv) {
            // Clearing the text also fires the text watcher, which hides this clear icon.
            searchEditText.setText("");
            KeyboardUtils.hideKeyboard(searchEditText);
            // Posts an empty string under code 270. This skips the empty-keyword check that the
            // action-key path applies, so subscribers are sent "" when the search is cleared.
            RxBus.getDefault().post(270, searchEditText.getText().toString());
        } else if (id == R.id.public_title_left) {
            // The title bar's left icon closes the screen.
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in findViews. Without it the bus would keep a reference to
        // this destroyed activity.
        RxBus.getDefault().unregister(this);
    }

    /**
     * Empty body, so any error string delivered here is ignored on this screen.
     */
    @Override
    public void onErrorString(String error) {

    }

    /**
     * Empty body; keyed results delivered here are dropped.
     */
    @Override
    public void onObjectResult(String key, Object data) {

    }

    /**
     * Empty body; string results delivered here are dropped.
     */
    @Override
    public void onStringResult(String result) {

    }

    /**
     * Empty body; the three strings are ignored.
     */
    @Override
    public void onThreeStrings(String string1, String string2, String string3) {

    }
}
