/*
 * Robolectric tests for the main screen's start-up, tabs, back-to-exit and sign-out handling, plus
 * the guide pages. `MainActivity` is started against the test server, and the checks read what
 * start-up requests left in `SpUtils`, the app config and the activities it starts. Sign-out
 * events are posted on `RxBus` with integer codes and only take effect after `idle()` runs the
 * main looper. A first launch starts the guide, so tests that look for later started activities
 * first take that intent off the queue.
 */
package com.brarolia.mzzj;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.ui.activity.GuideActivity;
import com.brarolia.mzzj.ui.activity.LoginActivity;
import com.brarolia.mzzj.ui.activity.MainActivity;
import com.brarolia.mzzj.ui.activity.WebViewLinkActivity;
import com.brarolia.mzzj.util.SpUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTest extends AppTest {

    @Test
    public void startShowsFirstTabAndPromptAndKeepsStartUpData() {
        MainActivity main = start(MainActivity.class);
        assertEquals(0, ((ViewPager) view(main, R.id.activity_main_vp)).getCurrentItem());
        assertEquals(View.VISIBLE, view(main, R.id.login_rl).getVisibility());
        // start-up requests left their results where the screens read them
        assertEquals("企业认证", SpUtils.get("KEY_COMPANY_TITLE", ""));
        assertEquals("198.00", SpUtils.get("KEY_VIP_NOW_PRICE", ""));
        // The base address is swapped for "{img}" so the check does not depend on the test
        // server's address.
        assertEquals("{img}", SpUtils.get("KEY_SEVEN_IMG", "").toString().replace(server.baseUrl() + "img/seven.png", "{img}"));
        assertEquals("wx0000000000000000", SpUtils.get("KEY_WX_APP_ID", ""));
        assertEquals(true, SpUtils.get("KEY_GET_BANNER_SETTING_SUCCESS", false));
        assertEquals(server.baseUrl() + "img/share_app_bg.png", AMTApplication.getAppConfig().getImg_url());
        // first start: the welcome images open the guide
        Intent guide = shadowOf(main).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(server.baseUrl() + "img/guide1.png|" + server.baseUrl() + "img/guide2.png", guide.getStringExtra("indexImgs"));
        // the promotion's popup: its picture opens the promotion's link
        click(ShadowDialog.getLatestDialog().findViewById(R.id.activity_popup_iv));
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewLinkActivity.class.getName(), link.getComponent().getClassName());
        assertEquals(server.baseUrl() + "activity/1", link.getStringExtra("url"));
    }

    @Test
    public void tabsSwitchAndThirdTabNeedsSignIn() {
        MainActivity main = start(MainActivity.class);
        // Takes the guide intent off the queue so the next started activity read below is the
        // login screen.
        shadowOf(main).getNextStartedActivity();
        click(view(main, R.id.activity_main_tab2_rl));
        assertEquals(1, ((ViewPager) view(main, R.id.activity_main_vp)).getCurrentItem());
        TextView tab2 = view(main, R.id.activity_main_tab2);
        // Index 1 of the compound drawables is the top one; the selected tab shows its pressed
        // icon.
        assertEquals(shadowOf(main.getDrawable(R.mipmap.tab2_pressed)).getCreatedFromResId(),
                shadowOf(tab2.getCompoundDrawables()[1]).getCreatedFromResId());
        click(view(main, R.id.activity_main_tab3_rl));
        // Signed out, tab 3 opens login and the pager stays on tab 2 (index 1); after signing in
        // the same click moves to index 2.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, ((ViewPager) view(main, R.id.activity_main_vp)).getCurrentItem());
        signIn();
        click(view(main, R.id.activity_main_tab3_rl));
        assertEquals(2, ((ViewPager) view(main, R.id.activity_main_vp)).getCurrentItem());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity main = start(MainActivity.class);
        // The same event is sent twice with no time passing, which is inside the two-second
        // window: the first press only toasts and the second finishes the screen.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(main.getString(R.string.double_click_exit_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void signOutEventsLeaveTheLoginStateAsTheCodeSays() {
        signIn();
        MainActivity main = start(MainActivity.class);
        // A signed-in start hides the sign-in prompt.
        assertEquals(View.GONE, view(main, R.id.login_rl).getVisibility());
        // 3: the session ended elsewhere, signed out and told with a dialog
        RxBus.getDefault().post(3, "您的账号已在其他设备登录");
        idle();
        assertEquals(false, SpUtils.get("KEY_IS_LOGIN", true));
        assertNull(AMTApplication.getUserInfo().getUserId());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // 23: back to the first tab with the prompt
        click(view(main, R.id.activity_main_tab2_rl));
        RxBus.getDefault().post(23, "");
        idle();
        assertEquals(0, ((ViewPager) view(main, R.id.activity_main_vp)).getCurrentItem());
        assertEquals(View.VISIBLE, view(main, R.id.login_rl).getVisibility());
        // 14: signed in again hides the prompt
        signIn();
        RxBus.getDefault().post(14, "");
        idle();
        assertEquals(View.GONE, view(main, R.id.login_rl).getVisibility());
        // 4: token expired, signed out and sent to LoginActivity
        shadowOf(main).getNextStartedActivity();
        RxBus.getDefault().post(4, "");
        idle();
        assertEquals(false, SpUtils.get("KEY_IS_LOGIN", true));
        assertEquals(main.getString(R.string.token_fiale), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // 6 with "2": the user is cleared and LoginActivity opens
        signIn();
        RxBus.getDefault().post(6, "2");
        idle();
        assertNull(AMTApplication.getUserInfo().getUserId());
        // With "2" the stored user id becomes "0" and the in-memory user has no id.
        assertEquals("0", SpUtils.get("KEY_LOGIN_USERID", ""));
    }

    @Test
    public void expiredTokenOnARequestSignsOut() {
        signIn();
        // The token is replaced by one the server rejects, so any signed-in request comes back
        // expired.
        SpUtils.put("KEY_TOKEN", "no-such-token");
        MainActivity main = start(MainActivity.class);
        // A request from a new presenter is enough; `idle` runs its response, which clears the
        // login flag.
        new com.brarolia.mzzj.presenter.LoginPresenter2("t", main).request(new java.util.HashMap<>());
        idle();
        assertEquals(false, SpUtils.get("KEY_IS_LOGIN", true));
    }

    @Test
    public void guideShowsOnePagePerImageAndLeavesSignedOut() {
        signIn();
        // Two addresses joined by "|" give two pages and two indicator dots.
        Intent intent = new Intent().putExtra("indexImgs", "http://127.0.0.1/a.png|http://127.0.0.1/b.png");
        GuideActivity guide = start(GuideActivity.class, intent);
        ViewPager pager = view(guide, R.id.activity_guide_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((LinearLayout) view(guide, R.id.in_ll)).getChildCount());
        // The next button shows only on the last page, here index 1.
        assertEquals(View.GONE, view(guide, R.id.bt_next).getVisibility());
        pager.setCurrentItem(1);
        idle();
        assertEquals(View.VISIBLE, view(guide, R.id.bt_next).getVisibility());
        // Leaving the guide opens the main screen, closes the guide and leaves the user signed out
        // even though a sign-in came first.
        click(view(guide, R.id.bt_next));
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertEquals(false, SpUtils.get("KEY_IS_LOGIN", true));
        assertNull(AMTApplication.getUserInfo().getUserId());
        assertTrue(guide.isFinishing());
    }
}
