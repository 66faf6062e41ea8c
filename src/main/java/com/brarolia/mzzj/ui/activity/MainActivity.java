/*
 * Runs the app's main screen: a non-swiping ViewPager of four fragments under a bottom tab bar,
 * plus a login banner for signed-out users. initViews starts the startup presenter requests and
 * looks up every view, and initData then builds the fragment list and adapter, registers with
 * RxBus and picks the opening tab, so initData depends on the view fields initViews fills.
 * Presenter replies come back through onPresenterResult, matched by tag, and most of their data is
 * saved with SpUtils. RxBus events switch tabs, log the user out, or open system settings screens,
 * and tab changes are broadcast on code 180.
 */
package com.brarolia.mzzj.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.bean.ActivityBean;
import com.brarolia.mzzj.bean.SupportBean;
import com.brarolia.mzzj.bean.UserInfo;
import com.brarolia.mzzj.bean.WxAppBean;
import com.brarolia.mzzj.listener.OnViewClickListener;
import com.brarolia.mzzj.presenter.ActivityListPresenter;
import com.brarolia.mzzj.presenter.BannerSettingPresenter;
import com.brarolia.mzzj.presenter.ChatPresenter;
import com.brarolia.mzzj.presenter.GetAppletsConfigPresenter;
import com.brarolia.mzzj.presenter.IndexImgPresenter;
import com.brarolia.mzzj.presenter.ShareSettingPresenter;
import com.brarolia.mzzj.presenter.SupportListPresenter;
import com.brarolia.mzzj.presenter.UserBgSettingPresenter;
import com.brarolia.mzzj.common.base.BaseActivity;
import com.brarolia.mzzj.view.base.MvpView;
import com.brarolia.mzzj.view.dialog.ActivityPopupPresenter;
import com.brarolia.mzzj.view.dialog.LogoutRequest;
import com.brarolia.mzzj.view.fragment.FindFragment;
import com.brarolia.mzzj.view.fragment.HomeFragment;
import com.brarolia.mzzj.view.fragment.MineFragment;
import com.brarolia.mzzj.view.fragment.ServiceFragment;
import com.brarolia.mzzj.util.ActivityUtils;
import com.brarolia.mzzj.util.AppManager;
import com.brarolia.mzzj.util.ClickUtils;
import com.brarolia.mzzj.util.SpUtils;
import com.brarolia.mzzj.util.ToastUtils;
import com.brarolia.mzzj.rxbus.EventThread;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.rxbus.RxSubscribe;
import com.brarolia.mzzj.ui.widget.NoScrollViewPager;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements MvpView, OnViewClickListener {
    RelativeLayout loginLayout;
    ImageView closeLoginView;
    TextView loginButton;
    IndexImgPresenter indexImgPresenter;
    ShareSettingPresenter shareSettingPresenter;
    UserBgSettingPresenter userBgSettingPresenter;
    ChatPresenter copyContactPresenter;
    NoScrollViewPager viewPager;
    RelativeLayout tab1Layout;
    RelativeLayout tab2Layout;
    RelativeLayout tab3Layout;
    RelativeLayout tab4Layout;
    TextView tab1Text;
    TextView tab2Text;
    TextView tab3Text;
    TextView tab4Text;
    BannerSettingPresenter bannerSettingPresenter;
    /**
     * Reads the fragments list and tabTitles each time it is asked, so it can be created before
     * the list is filled.
     */
    private FragmentPagerAdapter pagerAdapter;
    Disposable subscription;
    /**
     * Set only when the user record, its id and the stored login flag all agree, and also pushed
     * to AMTApplication.
     */
    private boolean isLoggedIn;
    SupportListPresenter supportListPresenter;
    ActivityListPresenter activityListPresenter;
    GetAppletsConfigPresenter getAppletsConfigPresenter;
    /**
     * Taken from the launching intent's "item" extra, 0 when absent; it picks both the highlighted
     * icon and the first page.
     */
    int initialTab = 0;

    /**
     * The reply arrives in onPresenterResult under activityListTag and opens an activity popup.
     */
    private void loadActivityList() {
        activityListPresenter.request();
    }

    /**
     * Depth first: the fragment gets the result before its children, and each non-null child is
     * handled in turn through its own child fragment manager, so nesting of any depth is reached.
     */
    private void dispatchActivityResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        fragment.onActivityResult(requestCode, resultCode, data);
        List<Fragment> childFragments = fragment.getChildFragmentManager().getFragments();
        if (childFragments != null) {
            for (Fragment child : childFragments) {
                if (child != null) {
                    dispatchActivityResult(child, requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * Only the icon changes between cases, because every label gets the same color. Example:
     * position 2 gives tab 3 its pressed icon and the other three their normal icons. Any value
     * outside 0..3 leaves the icons as they were.
     */
    private void selectTab(int position) {
        if (position == 0) {
            tab1Text.setTextColor(getResources().getColor(R.color.color_333333));
            tab1Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab1_pressed, 0, 0);
            tab2Text.setTextColor(getResources().getColor(R.color.color_333333));
            tab2Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab2_normal, 0, 0);
            tab3Text.setTextColor(getResources().getColor(R.color.color_333333));
            tab3Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab3_normal, 0, 0);
            tab4Text.setTextColor(getResources().getColor(R.color.color_333333));
            tab4Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab4_normal, 0, 0);
        } else if (position == 1) {
            tab1Text.setTextColor(getResources().getColor(R.color.color_333333));
            tab1Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab1_normal, 0, 0);
            tab2Text.setTextColor(getResources().getColor(R.color.color_333333));
            tab2Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab2_pressed, 0, 0);
            tab3Text.setTextColor(getResources().getColor(R.color.color_333333));
            tab3Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab3_normal, 0, 0);
            tab4Text.setTextColor(getResources().getColor(R.color.color_333333));
            tab4Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab4_normal, 0, 0);
        } else if (position == 2) {
            tab1Text.setTextColor(getResources().getColor(R.color.color_333333));
            tab1Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab1_normal, 0, 0);
            tab2Text.setTextColor(getResources().getColor(R.color.color_333333));
            tab2Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab2_normal, 0, 0);
            tab3Text.setTextColor(getResources().getColor(R.color.color_333333));
            tab3Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab3_pressed, 0, 0);
            tab4Text.setTextColor(getResources().getColor(R.color.color_333333));
            tab4Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab4_normal, 0, 0);
        } else if (position == 3) {
            tab1Text.setTextColor(getResources().getColor(R.color.color_333333));
            tab1Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab1_normal, 0, 0);
            tab2Text.setTextColor(getResources().getColor(R.color.color_333333));
            tab2Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab2_normal, 0, 0);
            tab3Text.setTextColor(getResources().getColor(R.color.color_333333));
            tab3Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab3_normal, 0, 0);
            tab4Text.setTextColor(getResources().getColor(R.color.color_333333));
            tab4Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab4_pressed, 0, 0);
        }
    }

    /**
     * Disposes the held subscription when it exists and is still active, and clears the field in
     * that same case.
     */
    private void disposeSubscription() {
        if (subscription != null) {
            if (!subscription.isDisposed()) {
                subscription.dispose();
                subscription = null;
            }
        }
    }

    /**
     * Dispatches on the clicked view's id. Each tab first posts code 180 with its index, then
     * updates the icons and jumps to the page without animation.
     */
    @Override
    public void onViewClick(View v, Object o) {
        if (R.id.activity_main_tab1_rl == v.getId()) {
            RxBus.getDefault().post(180, 0);
            selectTab(0);
            viewPager.setCurrentItem(0, false);
        } else if (R.id.activity_main_tab2_rl == v.getId()) {
            RxBus.getDefault().post(180, 1);
            selectTab(1);
            viewPager.setCurrentItem(1, false);
        } else if (R.id.activity_main_tab3_rl == v.getId()) {
            // The third tab is only reachable when logged in
            if (!((boolean) SpUtils.get("KEY_IS_LOGIN", false))) {
                startActivity(new Intent(this, LoginActivity.class));
            } else {
                RxBus.getDefault().post(180, 2);
                selectTab(2);
                viewPager.setCurrentItem(2, false);
            }
        } else if (R.id.activity_main_tab4_rl == v.getId()) {
            RxBus.getDefault().post(180, 3);
            selectTab(3);
            viewPager.setCurrentItem(3, false);
        } else if (R.id.tv_login == v.getId()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else if (R.id.close_login == v.getId()) {
            // Hides the banner for this instance only; initData shows it again from the stored
            // flag the next time it runs.
            loginLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Lets other components switch tabs with event 189. It re-posts code 180 so listeners see the
     * same event a tab click sends. Unlike a click on tab 3, it skips the login check.
     */
    @RxSubscribe(code = 189, observeOnThread = EventThread.MAIN)
    public void changeTab(int tab) {
        RxBus.getDefault().post(180, tab);
        selectTab(tab);
        viewPager.setCurrentItem(tab, false);
    }

    /**
     * Acts only on the message "2". It clears the cached user, stores "0" as the user id and opens
     * the login screen. The stored login flag is left unchanged here.
     */
    @RxSubscribe(code = 6, observeOnThread = EventThread.MAIN)
    public void dialogSure(String msg) {
        if (TextUtils.equals("2", msg)) {
            AMTApplication.setUserInfo(null);
            SpUtils.put("KEY_LOGIN_USERID", "0");
            ActivityUtils.startActivity(MainActivity.this, LoginActivity.class, false);
        }
    }

    /**
     * Returns early while the activity is finishing, since the dialog needs a live window.
     */
    @RxSubscribe(code = 3, observeOnThread = EventThread.MAIN)
    public void downLine(String msg) {
        if (isFinishing()) {
            return;
        }
        // Clears the session before the dialog appears, so the user is logged out whether or not
        // the dialog is answered.
        SpUtils.put("KEY_IS_LOGIN", false);
        AMTApplication.setUserInfo(null);
        SpUtils.put("KEY_LOGIN_USERID", "0");
        // Passes 6, the same event code dialogSure listens on, along with the message to display.
        LogoutRequest request = new LogoutRequest(this, 6, msg, null, "");
        request.setup();
        request.show();
    }

    /**
     * The message is ignored. The screen resets to the first tab and shows the login banner.
     */
    @RxSubscribe(code = 23, observeOnThread = EventThread.MAIN)
    public void exitLogin(String msg) {
        selectTab(0);
        viewPager.setCurrentItem(0, false);
        loginLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Recomputes login state from the three sources. Example: a cached user with a non-empty id
     * but a stored flag of false still gives false.
     */
    @RxSubscribe(code = 14, observeOnThread = EventThread.MAIN)
    public void loginSuc(String msg) {
        UserInfo userInfo = AMTApplication.getUserInfo();
        isLoggedIn = userInfo != null && !TextUtils.isEmpty(userInfo.getUserId()) && (boolean) SpUtils.get("KEY_IS_LOGIN", false);
        AMTApplication.setLoggedIn(isLoggedIn);
        loginLayout.setVisibility(View.GONE);
    }

    /**
     * Called when returning from an activity opened with a shared element transition; the returned
     * data is re-posted on bus code 5 for subscribers.
     */
    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        RxBus.getDefault().post(5, data);
    }

    /**
     * Forwards the result to all fragments, including nested child fragments.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Fetches the fragment list on every pass and skips null slots.
        for (int i = 0; i < fragmentManager.getFragments().size(); i++) {
            Fragment fragment = fragmentManager.getFragments().get(i);
            if (fragment != null) {
                dispatchActivityResult(fragment, requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super so no bus event reaches the activity while it is being torn
        // down.
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private List<Fragment> fragments = new ArrayList<>();
    String[] tabTitles = new String[4];
    private long lastBackPressTime = 0L;

    /**
     * Back has to be pressed twice within two seconds to leave the app.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts only on the first key-down; a held key sends repeats, which fall through to super.
        // Example: presses at 0 ms and 1500 ms exit, but presses at 0 ms and 2500 ms show the hint
        // again and restart the window.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtils.show(R.string.double_click_exit_hint);
                lastBackPressTime = System.currentTimeMillis();
                return true;
            } else {
                // Clears the stored latitude and longitude before closing every activity tracked
                // by AppManager.
                SpUtils.put("SEL_KEY_LAT", "");
                SpUtils.put("SEL_KEY_LON", "");
                AppManager.getInstance().finishAllActivity();
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reaches top-level fragments only, unlike onActivityResult, which also walks nested
        // children.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments == null) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Empty: this screen takes no action when a token arrives.
     */
    @Override
    public void onTokenReceived(String token) {

    }

    /**
     * Empty: progress updates are not shown here.
     */
    @Override
    public void onCountUpdated(int progress, int currentRetry) {

    }

    /**
     * Empty: upload failures are not handled here.
     */
    @Override
    public void onUploadFailed(String message) {

    }

    /**
     * Empty: request errors from this screen's presenters are dropped silently.
     */
    @Override
    public void onRequestError(String tag, String code, String message) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected int getLayoutResId() {
        // Layout that holds the pager, the four tab views and the login banner.
        return R.layout.activity_main;
    }

    @Override
    protected int getMenuResId() {
        return 0;
    }

    /**
     * Each presenter is built with one of these tags, and onPresenterResult compares against them
     * to route replies. Only the support list, activity list and applet config tags are handled
     * there; replies under the other tags are ignored.
     */
    String bannerSettingTag = "BannerSettingPresenter";
    String supportListTag = "SupportListPresenter";
    String activityListTag = "activityListTag";
    String getAppletsConfigTag = "GetAppletsConfigPresenter";
    String indexImgTag = "IndexImgPresenter";
    String shareSettingTag = "ShareSettingPresenter";
    String userBgSettingTag = "UserBgSettingPresenter";
    String copyContactTag = "CopyContactPresenter";

    @Override
    public void onPresenterResult(String tag, Object data) {
        if (TextUtils.equals(supportListTag, tag)) {
            // Unchecked cast: the support list presenter's reply is assumed to be a list of
            // SupportBean.
            List<SupportBean> supportBeans = (List<SupportBean>) data;
            // A list with fewer than four entries is dropped whole, and nothing is stored.
            if (supportBeans == null || supportBeans.size() < 4) {
                return;
            }
            for (int i = 0; i < supportBeans.size(); i++) {
                // The first name is matched by substring, while the others need an exact match.
                // Any entry that matches none of the four names is skipped.
                if (supportBeans.get(i).getService_name().contains("\u5929\u65e0\u7406\u7531")) {
                    // Appending "" turns a null content or URL into the text "null" rather than
                    // storing null.
                    SpUtils.put("KEY_SEVEN_CONTENT", supportBeans.get(i).getService_content() + "");
                    SpUtils.put("KEY_SEVEN_IMG", supportBeans.get(i).getService_img_url() + "");
                } else if (TextUtils.equals("\u652f\u6301\u6362\u7801", supportBeans.get(i).getService_name())) {
                    SpUtils.put("KEY_HUANMA_CONTENT", supportBeans.get(i).getService_content() + "");
                    SpUtils.put("KEY_HUANMA_IMG", supportBeans.get(i).getService_img_url() + "");
                } else if (TextUtils.equals("\u652f\u6301\u6362\u6b3e", supportBeans.get(i).getService_name())) {
                    SpUtils.put("KEY_HUANKUAN_CONTENT", supportBeans.get(i).getService_content() + "");
                    SpUtils.put("KEY_HUANKUAN_IMG", supportBeans.get(i).getService_img_url() + "");
                } else if (TextUtils.equals("\u5b9e\u540d\u8ba4\u8bc1", supportBeans.get(i).getService_name())) {
                    // For this service only the image URL is kept.
                    SpUtils.put("KEY_AUTH_IMG", supportBeans.get(i).getService_img_url() + "");
                }
            }
        } else if (TextUtils.equals(activityListTag, tag)) {
            // Each reply builds and shows a new popup.
            ActivityBean activityBean = (ActivityBean) data;
            ActivityPopupPresenter activityPopupPresenter = new ActivityPopupPresenter(this, activityBean);
            activityPopupPresenter.show();
        } else if (TextUtils.equals(getAppletsConfigTag, tag)) {
            WxAppBean wxAppBean = (WxAppBean) data;
            // Stores the id, secret and original id under the KEY_WX_APP keys.
            SpUtils.put("KEY_WX_APP_ID", wxAppBean.getApp_id());
            SpUtils.put("KEY_WX_APP_SECRETE", wxAppBean.getApp_secrete());
            SpUtils.put("KEY_WX_APP_USER_ID", wxAppBean.getOriginal_id());
        }

    }

    @RxSubscribe(code = 297, observeOnThread = EventThread.MAIN)
    public void setPhoto(String msg) {
        // The message is ignored; the event only opens this app's settings page.
        ActivityUtils.openAppSettings(this);
    }

    /**
     * Opens the system screen for granting access to all files.
     */
    @RxSubscribe(code = 296, observeOnThread = EventThread.MAIN)
    @RequiresApi(api = Build.VERSION_CODES.R)
    public void setStorage(String msg) {
        Intent intent = new Intent();
        // This settings action exists from Android 11 (API level 30), which the annotation
        // records.
        intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
        startActivity(intent);
    }

    @RxSubscribe(code = 295, observeOnThread = EventThread.MAIN)
    public void wxCopy(String msg) {
        // Created on the first event, then reused for later ones.
        if (copyContactPresenter == null)
            copyContactPresenter = new ChatPresenter(copyContactTag, this);
        // Replies arrive under copyContactTag, which onPresenterResult does not handle.
        copyContactPresenter.request("1", msg);
    }

    /**
     * The login token is no longer valid: log out and go to the login screen.
     */
    @RxSubscribe(code = 4, observeOnThread = EventThread.MAIN)
    public void tokenFaile(String msg) {
        // Skipped while finishing, so an expiry seen during shutdown does not start the login
        // screen.
        if (isFinishing()) {
            return;
        }
        // The flag is cleared before the user data, matching the order downLine uses.
        SpUtils.put("KEY_IS_LOGIN", false);
        showToast(R.string.token_fiale);
        AMTApplication.setUserInfo(null);
        SpUtils.put("KEY_LOGIN_USERID", "0");
        ActivityUtils.startActivity(this, LoginActivity.class, false);

    }


    @Override
    public void initData() {

        // The activity popup request goes out before the bus is registered and the pager is built.
        activityListPresenter = new ActivityListPresenter(activityListTag, this);
        loadActivityList();
        UserInfo userInfo = AMTApplication.getUserInfo();
        isLoggedIn = userInfo != null && !TextUtils.isEmpty(userInfo.getUserId()) && (boolean) SpUtils.get("KEY_IS_LOGIN", false);
        AMTApplication.setLoggedIn(isLoggedIn);

        // From here on, the methods marked with RxSubscribe receive events on the main thread.
        RxBus.getDefault().register(this);

        initialTab = getIntent().getIntExtra("item", 0);
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        };
        // Runs before the fragments exist, since it only touches the tab views found in initViews.
        selectTab(initialTab);
        // List order fixes the tab indexes used by onViewClick, selectTab and the bus events: 0 to
        // 3.
        fragments.add(new HomeFragment());
        fragments.add(new ServiceFragment());
        fragments.add(new FindFragment());
        fragments.add(new MineFragment());
        // The adapter is attached only after all four fragments are added, so the pager sees a
        // count of 4 from the start.
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page titles come from tabTitles, which initViews fills.
                MainActivity.this.setTitle(tabTitles[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // ViewPager limits the index to the range of existing pages, so an out-of-range "item"
        // extra still lands on a valid page. The tab icons, however, follow selectTab's own rule.
        viewPager.setCurrentItem(initialTab, false);
        // A limit of 4 is more than the three pages beside any current one, so all four fragments
        // stay alive while switching.
        viewPager.setOffscreenPageLimit(4);
        // The banner follows only the stored flag, not the isLoggedIn value computed above.
        if ((boolean) SpUtils.get("KEY_IS_LOGIN", false)) {
            loginLayout.setVisibility(View.GONE);
        } else {
            loginLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindListeners() {
        ClickUtils.setOnClick(tab1Layout, this);
        ClickUtils.setOnClick(tab2Layout, this);
        ClickUtils.setOnClick(tab3Layout, this);
        ClickUtils.setOnClick(tab4Layout, this);
        ClickUtils.setOnClick(closeLoginView, this);
        ClickUtils.setOnClick(loginButton, this);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        indexImgPresenter = new IndexImgPresenter(indexImgTag, this);
        // Requests go out before the views are looked up; each reply comes back through
        // onPresenterResult under its tag.
        indexImgPresenter.request();

        shareSettingPresenter = new ShareSettingPresenter(shareSettingTag, this);
        shareSettingPresenter.request();

        userBgSettingPresenter = new UserBgSettingPresenter(userBgSettingTag, this);
        userBgSettingPresenter.request();

        // Banner settings are only fetched until they were loaded successfully once
        if (!(boolean) SpUtils.get("KEY_GET_BANNER_SETTING_SUCCESS", false)) {
            bannerSettingPresenter = new BannerSettingPresenter(bannerSettingTag, this);
            bannerSettingPresenter.request();
        }

        getAppletsConfigPresenter = new GetAppletsConfigPresenter(getAppletsConfigTag, this);
        getAppletsConfigPresenter.request();

        supportListPresenter = new SupportListPresenter(supportListTag, this);
        supportListPresenter.request();

        // Titles must be set before initData attaches the pager, because onPageSelected reads
        // them.
        tabTitles[0] = getString(R.string.main_tab1);
        tabTitles[1] = getString(R.string.main_tab2);
        tabTitles[2] = getString(R.string.main_tab3);
        tabTitles[3] = getString(R.string.main_tab4);

        // These lookups must finish before initData runs, since selectTab and the pager setup use
        // these fields directly.
        tab1Text = findViewById(R.id.activity_main_tab1);
        tab2Text = findViewById(R.id.activity_main_tab2);
        tab3Text = findViewById(R.id.activity_main_tab3);
        tab4Text = findViewById(R.id.activity_main_tab4);

        tab1Layout = findViewById(R.id.activity_main_tab1_rl);
        tab2Layout = findViewById(R.id.activity_main_tab2_rl);
        tab3Layout = findViewById(R.id.activity_main_tab3_rl);
        tab4Layout = findViewById(R.id.activity_main_tab4_rl);

        viewPager = findViewById(R.id.activity_main_vp);
        loginLayout = findViewById(R.id.login_rl);
        closeLoginView = findViewById(R.id.close_login);
        loginButton = findViewById(R.id.tv_login);
    }

}
