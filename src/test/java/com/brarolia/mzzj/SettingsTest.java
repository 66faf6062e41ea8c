/*
 * Robolectric tests drive the screens reached from the fourth tab of MainActivity. Each test
 * clicks rows and checks which activity starts, the extras it carries, what SpUtils holds and what
 * the fake server's store contains afterwards. Most tests enter through fromMine, which starts
 * MainActivity, opens the tab, clicks a row by its visible label and returns the screen that click
 * started. Small helpers read the HTML given to a WebView, take the next started intent and
 * confirm the latest dialog. Tests that depend on timers or background image loading either swap
 * in an RxJava TestScheduler or poll until a toast appears.
 */
package com.brarolia.mzzj;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.common.dialog.UpdateDialog;
import com.brarolia.mzzj.ui.activity.AboutActivity;
import com.brarolia.mzzj.ui.activity.AccountSecureActivity;
import com.brarolia.mzzj.ui.activity.AdSettingActivity;
import com.brarolia.mzzj.ui.activity.HelpActivity;
import com.brarolia.mzzj.ui.activity.LoginActivity;
import com.brarolia.mzzj.ui.activity.MainActivity;
import com.brarolia.mzzj.ui.activity.PrivateActivity;
import com.brarolia.mzzj.ui.activity.PushSettingActivity;
import com.brarolia.mzzj.ui.activity.SettingActivity;
import com.brarolia.mzzj.ui.activity.ShareAppActivity;
import com.brarolia.mzzj.ui.activity.WebViewActivity2;
import com.brarolia.mzzj.ui.activity.WebViewLinkActivity;
import com.brarolia.mzzj.ui.activity.ZhuXiaoActivity;
import com.brarolia.mzzj.ui.activity.ZhuXiaoSucActivity;
import com.brarolia.mzzj.util.SpUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

    /** Opens the entry of the "我的" tab of a freshly started MainActivity. */
    static <T extends Activity> T fromMine(String label) {
        MainActivity main = start(MainActivity.class);
        // Intents MainActivity queued while launching are dropped here, so next(main) gets the
        // screen opened by the label click and not something started at launch.
        shadowOf(main).clearNextStartedActivities();
        click(view(main, R.id.activity_main_tab4_rl));
        // The label is searched for under the window's decor view, so it only needs to appear
        // somewhere in the visible tab content.
        click(text(main.getWindow().getDecorView(), label));
        return next(main);
    }

    static String shown(Activity web) {
        // Reads the data argument of the last loadDataWithBaseURL call, so it only sees pages
        // loaded that way; if the screen never made that call the shadow has no record and this
        // fails.
        return shadowOf((WebView) view(web, R.id.webview)).getLastLoadDataWithBaseURL().data;
    }

    static Intent opened(Activity from) {
        // getNextStartedActivity removes the intent from the shadow's queue, so consecutive calls
        // after consecutive clicks each see their own intent.
        return shadowOf(from).getNextStartedActivity();
    }

    static void confirm(int okId) {
        // Works only if the preceding click showed its dialog synchronously, because it targets
        // whatever dialog was shown last.
        click(ShadowDialog.getLatestDialog().findViewById(okId));
    }

    private static String label(Activity screen, int row) {
        // Each settings row is an included layout, so the left-hand label is looked up inside the
        // row's own view.
        return ((TextView) view(screen, row).findViewById(R.id.item_activity_setting_left)).getText().toString();
    }

    @Test
    public void settingsRowsOpenAgreementPrivacyHelpAboutAndCancel() {
        SettingActivity settings = fromMine("设置");
        assertEquals("V1.0.0", ((TextView) view(settings, R.id.activity_setting_update).findViewById(R.id.item_activity_setting_right)).getText().toString());
        // Each pair is a row id and the type extra WebViewActivity2 must receive: 1 for the user
        // row and 2 for the private row.
        int[][] rows = {{R.id.activity_setting_user, 1}, {R.id.activity_setting_private, 2}};
        for (int[] row : rows) {
            click(view(settings, row[0]));
            WebViewActivity2 web = next(settings);
            assertEquals(row[1], web.getIntent().getIntExtra("type", 0));
        }
        click(view(settings, R.id.activity_setting_help));
        // For help, about and the last row only the intent is checked; those screens are not
        // created in this test.
        Intent help = opened(settings);
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(1, help.getIntExtra("type", 0));
        click(view(settings, R.id.activity_setting_about));
        assertEquals(AboutActivity.class.getName(), opened(settings).getComponent().getClassName());
        click(view(settings, R.id.activity_setting_zhuxiao));
        assertEquals(ZhuXiaoActivity.class.getName(), opened(settings).getComponent().getClassName());
    }

    @Test
    public void cacheSizeShowsAndClearEmptiesItAfterConfirming() throws Exception {
        // The 2048-byte file is written before the screen opens, so the size it computes on
        // creation includes it: 2048 / 1024 gives the shown "2.00KB".
        File file = new File(AMTApplication.getContext().getCacheDir(), "img/a.jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        SettingActivity settings = fromMine("设置");
        TextView size = view(settings, R.id.activity_setting_cache).findViewById(R.id.item_activity_setting_right);
        assertEquals("2.00KB", size.getText().toString());
        click(view(settings, R.id.activity_setting_cache));
        // Nothing is deleted until the dialog's OK is clicked. After clearing, the label reads
        // "0KB", a different format from the two-decimal one used for a non-zero size.
        confirm(R.id.common_ok);
        assertFalse(file.exists());
        assertEquals("0KB", size.getText().toString());
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signOutEndsTheSessionAndOpensLogin() {
        signIn();
        // The token is captured before signing out so the test can then check that the server
        // store no longer maps it.
        String token = (String) SpUtils.get("KEY_TOKEN", "");
        SettingActivity settings = fromMine("设置");
        click(view(settings, R.id.activity_setting_login_out));
        confirm(R.id.common_ok);
        assertNull(server.store.tokens.get(token));
        assertEquals(false, SpUtils.get("KEY_IS_LOGIN", true));
        // The stored user id is reset to the string "0" rather than being removed.
        assertEquals("0", SpUtils.get("KEY_LOGIN_USERID", ""));
        assertNull(AMTApplication.getUserInfo().getUserId());
        assertEquals(LoginActivity.class.getName(), opened(settings).getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void updateRowShowsTheDialogOnlyForANewerVersion() {
        SettingActivity settings = fromMine("设置");
        click(view(settings, R.id.activity_setting_update));
        // With the seeded version the click only produces a toast.
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
        // Raising newversion in the store after the screen is open changes the next click's
        // result, so the version is fetched from the server on each click.
        server.store.find("config", "version").put("newversion", "1.1.0");
        click(view(settings, R.id.activity_setting_update));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("1.修复已知问题\n2.优化使用体验", ((TextView) dialog.findViewById(R.id.dialog_update_info)).getText().toString());
    }

    @Test
    public void updateRowOffersANewerVersionOfTwoParts() {
        // A two-part version "1.1" must still count as newer than the app's 1.0.0 and bring up an
        // UpdateDialog.
        server.store.find("config", "version").put("newversion", "1.1");
        SettingActivity settings = fromMine("设置");
        click(view(settings, R.id.activity_setting_update));
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    }

    @Test
    public void aboutRowsShowTheirSeededTexts() {
        SettingActivity settings = fromMine("设置");
        click(view(settings, R.id.activity_setting_about));
        AboutActivity about = next(settings);
        // The app name and the version are separated by two spaces.
        assertEquals("美妆之家  1.0.0", ((TextView) view(about, R.id.version_tv)).getText().toString());
        // Each row holds a row id, the type extra WebViewActivity2 must receive, and the title.
        // The title must both label the row and appear as an h3 in the loaded HTML.
        Object[][] rows = {{R.id.activity_setting_about, 3, "关于我们"}, {R.id.activity_setting_user, 1, "用户协议"},
                {R.id.activity_setting_private, 2, "隐私政策"}, {R.id.activity_setting_app, 6, "应用权限说明"},
                {R.id.activity_setting_third, 7, "第三方SDK目录"}};
        for (Object[] row : rows) {
            assertEquals(row[2], label(about, (int) row[0]));
            click(view(about, (int) row[0]));
            WebViewActivity2 web = next(about);
            assertEquals(row[1], web.getIntent().getIntExtra("type", 0));
            assertTrue(shown(web).contains("<h3>" + row[2] + "</h3>"));
        }
    }

    @Test
    public void helpTabsComeFromTheCatalogueAndArticlesOpenTheirText() {
        SettingActivity settings = fromMine("设置");
        click(view(settings, R.id.activity_setting_help));
        HelpActivity help = next(settings);
        XTabLayout tabs = view(help, R.id.activity_type_layout);
        ViewPager pager = view(help, R.id.vp);
        // The pager must hold exactly two pages built from the help catalogue.
        assertEquals(2, pager.getAdapter().getCount());
        assertNotNull(text(tabs, "发布与管理"));
        // The click goes to the view two levels above the tab's text; selecting the second tab
        // must move the pager to index 1.
        click((View) text(tabs, "账号与登录").getParent().getParent());
        assertEquals(1, pager.getCurrentItem());
        click(text(pager, "如何注销账号"));
        WebViewActivity2 web = next(help);
        // The article opens with type 11 and helpType 1, and its body text must be in the HTML
        // that was loaded.
        assertEquals(11, web.getIntent().getIntExtra("type", 0));
        assertEquals(1, web.getIntent().getIntExtra("helpType", 0));
        assertTrue(shown(web).contains("注销后账号无法恢复"));
    }

    @Test
    public void cancelAccountUnlocksAfterTheCountdownAndRemovesTheAccount() {
        TestScheduler time = new TestScheduler();
        // Every request for the computation scheduler now returns the test scheduler, so the
        // countdown moves only when advanceTimeBy is called.
        RxJavaPlugins.setComputationSchedulerHandler(s -> time);
        signIn();
        AccountSecureActivity secure = fromMine("账号与安全");
        assertEquals("账号注销", label(secure, R.id.activity_setting_tv));
        click(view(secure, R.id.activity_setting_tv));
        ZhuXiaoActivity cancel = next(secure);
        TextView apply = view(cancel, R.id.zhuxiao_tv);
        // After 10 virtual seconds the label shows 20S, so the countdown starts at 30. The further
        // 20 seconds used below bring it to zero, and only then is the button enabled.
        time.advanceTimeBy(10, TimeUnit.SECONDS);
        // idle lets the main-thread work triggered by the tick run before the button is inspected.
        idle();
        assertFalse(apply.isEnabled());
        assertEquals("申请注销(20S)", apply.getText().toString());
        time.advanceTimeBy(20, TimeUnit.SECONDS);
        idle();
        assertTrue(apply.isEnabled());
        click(apply);
        confirm(R.id.common_ok);
        // The signed-in user's row 10001 must be gone from the store once the cancel is confirmed.
        assertNull(server.store.find("users", "10001"));
        assertEquals(false, SpUtils.get("KEY_IS_LOGIN", true));
        assertNull(AMTApplication.getUserInfo().getUserId());
        ZhuXiaoSucActivity done = next(cancel);
        assertTrue(cancel.isFinishing());
        click(view(done, R.id.know_tv));
        assertTrue(done.isFinishing());
        // One tap on the success screen must finish both that screen and the account security
        // screen beneath it.
        assertTrue(secure.isFinishing());
    }

    @Test
    public void privacySwitchesPersistThroughTheirDialogsAndPermissionsShowTheirState() {
        // Only CAMERA is granted, so one permission row reads as on while the other still offers
        // to go to settings.
        shadowOf(AMTApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        PrivateActivity privacy = fromMine("隐私");
        assertEquals("已开启", ((TextView) view(privacy, R.id.quanxian2_tv)).getText().toString());
        assertEquals("去设置", ((TextView) view(privacy, R.id.quanxian1_tv)).getText().toString());
        click(view(privacy, R.id.sd_rl));
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened(privacy).getAction());
        // recommendation: turning off asks first
        click(view(privacy, R.id.kg_iv));
        // The preference stays true until the confirmation dialog is accepted.
        assertEquals(true, SpUtils.get("KEY_SETTING_TUIJIAN", true));
        confirm(R.id.confirm_right);
        assertEquals(false, SpUtils.get("KEY_SETTING_TUIJIAN", true));
        // search and browse: turning on asks first
        click(view(privacy, R.id.kg_iv3));
        confirm(R.id.confirm_right);
        click(view(privacy, R.id.kg_iv4));
        confirm(R.id.confirm_right);
        assertEquals(true, SpUtils.get("KEY_SETTING_SEARCH", false));
        assertEquals(true, SpUtils.get("KEY_SETTING_BROWSE", false));
        click(view(privacy, R.id.kg_iv4));
        assertEquals(false, SpUtils.get("KEY_SETTING_BROWSE", true));
        // A new instance reads the saved preferences. Drawables are compared by the resource id
        // they were created from, because two Drawable objects loaded from the same resource are
        // different instances.
        PrivateActivity again = start(PrivateActivity.class);
        assertEquals(shadowOf(again.getDrawable(R.mipmap.kg_off)).getCreatedFromResId(),
                shadowOf(((ImageView) view(again, R.id.kg_iv)).getDrawable()).getCreatedFromResId());
        assertEquals(shadowOf(again.getDrawable(R.mipmap.kg_on)).getCreatedFromResId(),
                shadowOf(((ImageView) view(again, R.id.kg_iv3)).getDrawable()).getCreatedFromResId());
        // the guide and the ad settings
        click(view(privacy, R.id.activity_setting_user_info));
        // The guide row opens its page with type 8.
        assertEquals(8, opened(privacy).getIntExtra("type", 0));
        click(view(privacy, R.id.activity_setting_ad));
        AdSettingActivity ads = next(privacy);
        click(view(ads, R.id.kg_iv));
        // The ad switch turns off without a dialog, and a freshly started AdSettingActivity shows
        // it off.
        assertEquals(false, SpUtils.get("KEY_AD_SETTING_OPEN", true));
        assertEquals(shadowOf(ads.getDrawable(R.mipmap.kg_off)).getCreatedFromResId(),
                shadowOf(((ImageView) view(start(AdSettingActivity.class), R.id.kg_iv)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pushSettingsShowTheStateAndOpenTheSystemPage() {
        // Notifications are disabled before the screen opens because the label is chosen when the
        // screen is created.
        shadowOf(AMTApplication.getContext().getSystemService(android.app.NotificationManager.class)).setNotificationsEnabled(false);
        PushSettingActivity push = fromMine("推送通知设置");
        TextView state = view(push, R.id.kg_iv);
        assertEquals("去开启", state.getText().toString());
        click(state);
        Intent intent = opened(push);
        // The intent targets the app notification settings page by action string and names this
        // package in the standard extra.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", intent.getAction());
        assertEquals(push.getPackageName(), intent.getStringExtra("android.provider.extra.APP_PACKAGE"));
        shadowOf(AMTApplication.getContext().getSystemService(android.app.NotificationManager.class)).setNotificationsEnabled(true);
        // Only a new screen shows the re-enabled state; the open one is not rechecked.
        assertEquals("已开启", ((TextView) view(start(PushSettingActivity.class), R.id.kg_iv)).getText().toString());
    }

    @Test
    public void webLinkLoadsTheUrlWithItsTitleAndBackWalksHistory() {
        String url = server.baseUrl() + "activity/1";
        WebViewLinkActivity link = start(WebViewLinkActivity.class, new Intent().putExtra("url", url).putExtra("title", "活动"));
        WebView web = view(link, R.id.webview);
        assertEquals("活动", ((TextView) view(link, R.id.title_tv)).getText().toString());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The shadow does not record history from loads, so entries are pushed by hand to give the
        // back button something to step through.
        shadowOf(web).pushEntryToHistory(url);
        // a link in the page opens in place
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url + "/detail");
        assertEquals(url + "/detail", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(url + "/detail");
        click(view(link, R.id.back_iv));
        assertEquals(url, web.getOriginalUrl());
        assertFalse(link.isFinishing());
        // With no earlier entry left, the second back finishes the activity instead of navigating.
        click(view(link, R.id.back_iv));
        assertTrue(link.isFinishing());
    }

    @Test
    public void shareAppSendsThePictureToWechatOrTheGallery() {
        ShareAppActivity share = fromMine("分享App");
        // No app can take the share in the test environment, so the install hint toast is
        // expected.
        click(view(share, R.id.tv_wx));
        waitForToast();
        assertEquals(share.getString(R.string.install_wx_hint), ShadowToast.getTextOfLatestToast());
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // The first insert into the images table is expected to yield id 1. The stream registered
        // for that URI captures the bytes the screen writes, so their count can be checked.
        shadowOf(share.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), saved);
        click(view(share, R.id.tv_save));
        waitForToast();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(share.getContentResolver()).getInsertStatements().get(0).getUri());
        assertTrue(saved.size() > 0);
        assertFalse(share.isFinishing());
    }

    /** Glide loads on its own threads: waits until its result has made a toast. */
    private static void waitForToast() {
        // Polls up to 100 times with 50 ms sleeps, about 5 seconds, and stops early once the toast
        // count rises. It does not fail on timeout, so a missing toast shows up in the caller's
        // next assertion.
        int before = ShadowToast.shownToastCount();
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() == before; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // idle runs the main-thread work that the background result posts, which is where the
            // toast is shown.
            idle();
        }
    }
}
