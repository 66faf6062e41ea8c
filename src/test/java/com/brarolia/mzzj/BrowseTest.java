/*
 * Drives the app's browsing screens end to end under Robolectric against the test server set up in
 * AppTest. Each test starts a screen from an intent, clicks through it with the inherited helpers,
 * and checks both what the screen shows and the rows the server's store holds afterwards. The
 * static helpers here wrap the shadow calls the tests share: reading a shown text, the latest
 * dialog, the next started intent, laying out a list row, forcing a load-more, and writing a
 * channel into the package metadata. Tests that save or load pictures swap the trampoline io
 * scheduler back to the real one, so the work runs on worker threads. They then poll with sleeps
 * and idle() until a toast or the clipboard shows the result.
 */
package com.brarolia.mzzj;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.data.db.ChatDbManager;
import com.brarolia.mzzj.db.dao.SearchHistoryManager;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.ui.activity.ChatActivity;
import com.brarolia.mzzj.ui.activity.ComplainActivity;
import com.brarolia.mzzj.ui.activity.LoginActivity;
import com.brarolia.mzzj.ui.activity.MainActivity;
import com.brarolia.mzzj.ui.activity.PhotoActivity;
import com.brarolia.mzzj.ui.activity.SearchActivity;
import com.brarolia.mzzj.ui.activity.SearchImgActivity;
import com.brarolia.mzzj.ui.activity.TouchImageViewActivity;
import com.brarolia.mzzj.ui.activity.TrendDetailActivity;
import com.brarolia.mzzj.ui.activity.UserDetailActivity;
import com.brarolia.mzzj.ui.activity.UserReportActivity;
import com.brarolia.mzzj.ui.activity.VipCenterActivity;
import com.brarolia.mzzj.util.SpUtils;
import com.darsh.multipleimageselect.models.Image;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.LockSupport;

import javax.imageio.ImageIO;

import io.reactivex.plugins.RxJavaPlugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Browsing posts: the detail, the merchant page, complaints, search by words and by picture,
 * the picture viewer and chat.
 */
public class BrowseTest extends AppTest {

    /**
     * Goes through start, which idles the main looper after setup, so the detail request's answer
     * is already bound to the views when this returns.
     */
    static TrendDetailActivity detail(String trendId) {
        return start(TrendDetailActivity.class, new Intent().putExtra("trendId", trendId));
    }

    /**
     * Casts without checking: an id that is not a TextView throws ClassCastException, and an id
     * absent from the screen throws NullPointerException.
     */
    static String shown(Activity screen, int id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    /**
     * The dialog shown last by any screen; pick and the tests that use this rely on the most
     * recent dialog being the one just opened.
     */
    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the row of the latest dialog showing the text. */
    static void pick(String row) {
        // text searches the dialog's whole decor view for an exact match; if no view shows that
        // text it returns null and click fails with a NullPointerException.
        click(text(dialog().getWindow().getDecorView(), row));
    }

    /** The screen a home page entry opens (the first start also opens the guide, skipped here). */
    static <T extends Activity> T fromHome(String entry) {
        MainActivity main = start(MainActivity.class);
        // Takes the guide's intent off the queue so that next below starts the entry's screen
        // rather than the guide.
        started(main);
        click(text(main.getWindow().getDecorView(), entry));
        return next(main);
    }

    static Intent started(Activity from) {
        // Each call removes the next intent from the shadow's queue, so two calls return different
        // intents, or null once the queue is empty.
        return shadowOf(from).getNextStartedActivity();
    }

    /** The view of row {@code position} of the list, laid out. */
    static View row(RecyclerView list, int position) {
        // Scrolling alone binds no holder, because the list has no parent to lay it out; it is
        // measured and laid out at a fixed 1080 by 1920 before the holder is looked up, and a row
        // that still falls outside that area gives null and a NullPointerException.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int rows(RecyclerView list) {
        // Counts the adapter's items, header rows included, not the views currently bound.
        return list.getAdapter().getItemCount();
    }

    static void loadMore(SmartRefreshLayout refresh) {
        refresh.autoLoadMore();
        // Advancing the looper clock three seconds runs the delayed work the refresh layout posts
        // for the load, along with the request's result, which a plain idle would leave waiting.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    static void setChannel(String channel) throws Exception {
        // Replaces the whole metadata bundle with one holding only the channel key, so any other
        // metadata entry is gone for the rest of the test.
        ApplicationInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo;
        info.metaData = new Bundle();
        info.metaData.putString("channel", channel);
    }

    /** A PNG of one colour, as a file on the device. */
    static File png(int rgb, String name) throws Exception {
        // A 16 by 16 picture with every pixel set to rgb; a second call with the same name
        // overwrites the file in the cache directory.
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        File file = new File(AMTApplication.getContext().getCacheDir(), name);
        Files.write(file.toPath(), out.toByteArray());
        return file;
    }

    @Test
    public void detailShowsThePostAndFollowFavouriteAndCopyWorkForSignedInUsers() {
        // Signed out, the login bar shows and the follow and favourite taps start the login screen
        // with type 1 and 2 respectively, while the merchant link opens without a sign-in.
        TrendDetailActivity signedOut = detail("2001");
        assertEquals(View.VISIBLE, view(signedOut, R.id.login_rl).getVisibility());
        click(view(signedOut, R.id.attention_tv));
        assertEquals(1, started(signedOut).getIntExtra("type", 0));
        click(view(signedOut, R.id.collect_iv));
        Intent login = started(signedOut);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(2, login.getIntExtra("type", 0));
        click(view(signedOut, R.id.shop_tv));
        // The two login intents were already taken off the queue by started, so next starts the
        // merchant page.
        UserDetailActivity merchant = next(signedOut);
        assertFalse(merchant.isFinishing());
        assertEquals("小美美妆", shown(merchant, R.id.name_tv));

        // The sign-in only reaches screens created after it, hence the fresh detail screen on the
        // next line.
        signIn();
        TrendDetailActivity screen = detail("2001");
        assertEquals("MZ0001", shown(screen, R.id.good_num_tv));
        assertEquals("补水面膜 新品到货，批发零售", shown(screen, R.id.content_tv));
        assertEquals("小美美妆", shown(screen, R.id.name_tv));
        // three pictures, and the ad slot after them
        assertEquals(4, rows(view(screen, R.id.photo_rv)));
        assertEquals(3, ((android.view.ViewGroup) view(screen, R.id.in_ll)).getChildCount());
        // Exactly one browse_history row for this user and post shows that the open made while
        // signed out counted none for this user.
        assertEquals(1, server.store.where("browse_history", r -> "10001".equals(r.get("user_id")) && "2001".equals(r.get("dynamic_id"))).size());

        // Follow is a toggle: the second tap removes the follows row the first tap added for
        // merchant 10003, and the label switches back.
        click(view(screen, R.id.attention_tv));
        assertEquals("已关注", shown(screen, R.id.attention_tv));
        assertEquals(1, server.store.whereEq("follows", "follow_user_id", "10003").size());
        click(view(screen, R.id.attention_tv));
        assertEquals("+ 关注", shown(screen, R.id.attention_tv));
        assertEquals(0, server.store.whereEq("follows", "follow_user_id", "10003").size());

        // Favourite toggles the same way, one favorites row for user 10001 pointing at post 2001,
        // then none.
        click(view(screen, R.id.collect_iv));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals("2001", server.store.whereEq("favorites", "user_id", "10001").get(0).get("dynamic_id"));
        click(view(screen, R.id.collect_iv));
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.store.whereEq("favorites", "user_id", "10001").size());

        // Tapping the item number copies it to the clipboard.
        click(view(screen, R.id.good_num_tv));
        assertEquals("MZ0001", clipboard());
    }

    @Test
    public void contactCopiesTheWeChatIdButOnOppoOnlyForMembers() throws Exception {
        signIn();
        TrendDetailActivity screen = detail("2001");
        // Without any channel set, the contact copy needs no membership and opens a dialog
        // confirming the copy.
        click(view(screen, R.id.contact_tv));
        assertEquals("xiaomei_mz", clipboard());
        assertNotNull(text(dialog().getWindow().getDecorView(), "商家微信号已复制成功"));

        // Once the channel is set, the same tap starts VipCenterActivity instead of copying, until
        // the user is marked a member.
        setChannel("oppo");
        dialog().dismiss();
        click(view(screen, R.id.contact_tv));
        assertEquals(VipCenterActivity.class.getName(), started(screen).getComponent().getClassName());
        // The member flag is set only on the in-memory user the app reads, so no server request is
        // needed for the next tap to see it.
        AMTApplication.getUserInfo().setIs_member(1);
        ((ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE)).setText("");
        click(view(screen, R.id.contact_tv));
        assertEquals("xiaomei_mz", clipboard());
    }

    @Test
    public void detailOpensOnOppoBeforeAnyNewVersionIsKnown() throws Exception {
        setChannel("oppo");
        // With the channel set before the screen starts, the post still loads and shows its item
        // number.
        TrendDetailActivity screen = detail("2001");
        assertEquals("MZ0001", shown(screen, R.id.good_num_tv));
        // the ad switch is off and no newer version is stored: the three pictures only
        assertEquals(3, rows(view(screen, R.id.photo_rv)));
    }

    @Test
    public void merchantPageShowsItsHeaderPagesItsPostsAndFiltersByCategory() {
        signIn();
        TrendDetailActivity post = detail("2001");
        click(view(post, R.id.shop_tv));
        UserDetailActivity page = next(post);
        assertEquals("小美美妆", shown(page, R.id.name_tv));
        assertEquals("MZID：10003", shown(page, R.id.id_tv));
        // The header counts come from the server's merchant record: twelve posts in tab1 and one
        // in tab2.
        assertEquals("12", shown(page, R.id.tab1_tv));
        assertEquals("1", shown(page, R.id.tab2_tv));
        RecyclerView list = view(page, R.id.user_trend_rv);
        // the search header, then a page of ten
        assertEquals(11, rows(list));
        // Worked count: 11 is the header plus the first page of ten; one load-more brings the last
        // two of the twelve posts, giving 13.
        loadMore(view(page, R.id.myswiperefresh));
        assertEquals(13, rows(list));

        click(view(page, R.id.fenlei_tv));
        // Picking the category reloads the list as the header plus the two matching posts, 3 rows,
        // and row 1 is the first of them.
        pick("口红");
        assertEquals("口红", shown(page, R.id.fenlei_name_tv));
        assertEquals(3, rows(list));
        assertEquals("丝绒口红 新品到货，批发零售", ((TextView) row(list, 1).findViewById(R.id.content_tv)).getText().toString());
        // Clearing the filter hides its bar and reloads the first page, back to the header plus
        // ten.
        click(view(page, R.id.clear_fenlei_iv));
        assertEquals(View.GONE, view(page, R.id.fenlei_rl).getVisibility());
        assertEquals(11, rows(list));

        // Following from the merchant page stores a follows row whose user_id is the signed-in
        // user 10001.
        click(view(page, R.id.attention_tv));
        assertEquals("已关注", shown(page, R.id.attention_tv));
        assertEquals("10001", server.store.whereEq("follows", "follow_user_id", "10003").get(0).get("user_id"));

        // Row 0 is the header; its search box opens SearchActivity scoped to this merchant through
        // the isShop and userId extras.
        click(row(list, 0).findViewById(R.id.search_ll));
        Intent search = started(page);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertTrue(search.getBooleanExtra("isShop", false));
        assertEquals("10003", search.getStringExtra("userId"));
    }

    @Test
    public void complaintNeedsReasonPhoneAndWeChatAndUploadsItsPhotos() throws Exception {
        signIn();
        // The read-images permission is granted up front so the app's permission check passes when
        // the photo picker is opened below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        UserDetailActivity page = start(UserDetailActivity.class, new Intent().putExtra("userId", "10003"));
        click(view(page, R.id.title_more_iv));
        pick("投诉");
        UserReportActivity report = next(page);
        click(view(report, R.id.activity_user_report_title3));
        ComplainActivity form = next(report);
        assertEquals("投诉类型：侵权（冒充他人，侵犯名誉等）", shown(form, R.id.complain_type));

        // Submitting checks reason, then phone, then phone format, each stopping with a toast; the
        // complaints table stays empty while any check fails.
        click(view(form, R.id.sub_tv));
        assertEquals("请输入投诉理由…", ShadowToast.getTextOfLatestToast());
        ((EditText) view(form, R.id.reason_et)).setText("冒充品牌");
        click(view(form, R.id.sub_tv));
        assertEquals("请输入您的手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) view(form, R.id.phone_et)).setText("12345");
        ((EditText) view(form, R.id.wx_et)).setText("me_wx");
        click(view(form, R.id.sub_tv));
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.store.table("complaints").size());
        ((EditText) view(form, R.id.phone_et)).setText("13912345678");

        RecyclerView photos = view(form, R.id.complain_photo);
        // Tapping row 0's image opens a dialog whose album entry starts PhotoActivity for the
        // picture pick.
        click(row(photos, 0).findViewById(R.id.public_image_view));
        click(dialog().findViewById(R.id.photo_pick_album));
        Intent gallery = started(form);
        assertEquals(PhotoActivity.class.getName(), gallery.getComponent().getClassName());
        ArrayList<Image> picked = new ArrayList<>();
        picked.add(new Image(1, "proof.png", png(0xff0000, "proof.png").getPath(), true));
        // The gallery's answer comes back as an activity result carrying one picked image, after
        // which the photo list grows to two rows.
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(PhotoActivity.EXTRA_IMAGES, picked));
        idle();
        assertEquals(2, rows(photos));

        click(view(form, R.id.sub_tv));
        // Submitting uploads the picture first, so the stored complaint's imgs holds a path under
        // the server's /files/ route, along with the target merchant, complaint type and phone.
        Map<String, Object> complaint = server.store.table("complaints").get(0);
        assertEquals("10003", complaint.get("user_id_to"));
        assertEquals("侵权（冒充他人，侵犯名誉等）", complaint.get("feedback_model_name"));
        assertEquals("13912345678", complaint.get("phone"));
        assertTrue(((String) complaint.get("imgs")).contains("/files/"));
        // Confirming the success dialog finishes both the form and the report screen that opened
        // it.
        click(dialog().findViewById(R.id.common_ok));
        assertTrue(form.isFinishing());
        assertTrue(report.isFinishing());
    }

    @Test
    public void keywordSearchPagesMatchesKeepsItsHistoryAndSearchesWithinAMerchant() {
        SearchActivity search = fromHome("搜索");
        ((EditText) view(search, R.id.search_et)).setText("新品");
        click(view(search, R.id.search_tv));
        RecyclerView list = search.findViewById(R.id.public_swipe_rv);
        // A page holds ten matches; the load-more brings the remaining two, 12 in all, and the
        // keyword is saved as the latest history entry.
        assertEquals(10, rows(list));
        loadMore(search.findViewById(R.id.public_swipe_refresh));
        assertEquals(12, rows(list));
        assertEquals("新品", SearchHistoryManager.getInstance().query().get(0).getKeywords());

        // A fresh SearchActivity reads the saved history and shows it; tapping the tag fills the
        // box and runs the same search.
        SearchActivity again = start(SearchActivity.class);
        assertEquals(View.VISIBLE, view(again, R.id.ll_search_history).getVisibility());
        click(text(view(again, R.id.activity_mylabel_tag), "新品"));
        assertEquals("新品", shown(again, R.id.search_et));
        assertEquals(10, rows(again.findViewById(R.id.public_swipe_rv)));
        click(row(again.findViewById(R.id.public_swipe_rv), 0));
        // The first result row opens post 2012's detail.
        assertEquals("2012", started(again).getStringExtra("trendId"));
        // The trash icon clears both the shown history and the stored history.
        click(view(again, R.id.iv_search_trash));
        assertEquals(View.GONE, view(again, R.id.ll_search_history).getVisibility());
        assertTrue(SearchHistoryManager.getInstance().query().isEmpty());

        // all merchants' lipsticks, then only the one merchant's
        ((EditText) view(again, R.id.search_et)).setText("口红");
        click(view(again, R.id.search_tv));
        assertEquals(3, rows(again.findViewById(R.id.public_swipe_rv)));
        // Scoped to merchant 10003, the same word finds two of the three lipstick posts listed
        // across all merchants.
        SearchActivity shop = start(SearchActivity.class, new Intent().putExtra("isShop", true).putExtra("userId", "10003"));
        ((EditText) view(shop, R.id.search_et)).setText("口红");
        click(view(shop, R.id.search_tv));
        assertEquals(2, rows(shop.findViewById(R.id.public_swipe_rv)));
    }

    @Test
    public void pictureSearchListsThePostsShowingThePicture() throws Exception {
        // Two extra posts copy post 2001's fields under a new id, each with a one-colour picture
        // saved on the server, 0xd02030 for 3001 and 0x2040e0 for 3002.
        for (Object[] post : new Object[][]{{"3001", 0xd02030}, {"3002", 0x2040e0}}) {
            byte[] bytes = Files.readAllBytes(png((Integer) post[1], post[0] + ".png").toPath());
            Map<String, Object> row = new LinkedHashMap<>(server.store.find("trends", "2001"));
            row.put("id", post[0]);
            row.put("dynamic_img", server.store.saveFile(bytes, post[0] + ".png", server.baseUrl()));
            server.store.insert("trends", row);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.CAMERA");
        SearchActivity search = start(SearchActivity.class);
        ((EditText) view(search, R.id.search_et)).setText("新品");
        click(view(search, R.id.search_tv));
        click(view(search, R.id.search_pic_iv));
        Intent gallery = started(search);
        assertEquals(PhotoActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery is started with bus code 17, and the search screen listens on that code for
        // the picked images, which the lines below post directly.
        assertEquals(17, gallery.getIntExtra("rxBusCode", 0));
        // the gallery hands back the picked picture on the code it was given
        List<Image> picked = new ArrayList<>();
        // The query colour 0xd22233 differs from post 3001's 0xd02030 by only 2, 2 and 3 per
        // channel, and the search lists post 3001 alone.
        picked.add(new Image(1, "red.png", png(0xd22233, "query.png").getPath(), true));
        RxBus.getDefault().post(17, picked);
        idle();
        SearchImgActivity found = next(search);
        RecyclerView list = found.findViewById(R.id.public_swipe_rv);
        assertEquals(1, rows(list));
        click(row(list, 0));
        assertEquals("3001", started(found).getStringExtra("trendId"));
        // back on the search screen, the keyword list pages on by keyword
        loadMore(search.findViewById(R.id.public_swipe_refresh));
        // Worked count: 14 is the original 12 keyword matches plus the two new posts, which copy
        // post 2001's text and so match the keyword too.
        assertEquals(14, rows(search.findViewById(R.id.public_swipe_rv)));
    }

    @Test
    public void pictureSearchKeepsItsResultsAndPageWhenALoadMoreFails() throws Exception {
        byte[] bytes = Files.readAllBytes(png(0xd02030, "red.png").toPath());
        String url = server.store.saveFile(bytes, "red.png", server.baseUrl());
        // Twelve posts share the one stored picture, so the picture search has twelve results and
        // shows the first ten.
        for (int i = 1; i <= 12; i++) {
            Map<String, Object> row = new LinkedHashMap<>(server.store.find("trends", "2001"));
            row.put("id", String.valueOf(3000 + i));
            row.put("dynamic_img", url);
            server.store.insert("trends", row);
        }
        // The screen takes the query picture as base64 text in its base64ImgCode extra.
        SearchImgActivity found = start(SearchImgActivity.class, new Intent().putExtra("base64ImgCode", Base64.getEncoder().encodeToString(bytes)));
        RecyclerView list = found.findViewById(R.id.public_swipe_rv);
        SmartRefreshLayout refresh = found.findViewById(R.id.public_swipe_refresh);
        assertEquals(10, rows(list));
        // the connection drops during a load-more, then comes back
        SpUtils.put("KEY_BASE_URL", "http://127.0.0.1:1/");
        loadMore(refresh);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        SpUtils.put("KEY_BASE_URL", server.baseUrl());
        // With the base URL restored, the next load-more brings the last two results, 12, which
        // shows the failed attempt left the page position unchanged.
        loadMore(refresh);
        assertEquals(12, rows(list));
    }

    @Test
    public void viewerPagesThePicturesSavesOneAndReturnsTheIndex() throws Exception {
        TrendDetailActivity screen = detail("2001");
        // Tapping row 1 opens the viewer at index 1, shown as 2 of 3.
        click(row(view(screen, R.id.photo_rv), 1).findViewById(R.id.trend_detail_iv));
        TouchImageViewActivity viewer = next(screen);
        ViewPager pager = view(viewer, R.id.activity_touch_imageview_pager);
        // The pager's adapter arrives asynchronously, so the test sleeps and idles up to 50 times
        // 100 ms until it is set.
        for (int i = 0; i < 50 && pager.getAdapter() == null; i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", shown(viewer, R.id.activity_touch_imageview_num));
        pager.setCurrentItem(2);
        idle();
        assertEquals("3/3", shown(viewer, R.id.activity_touch_imageview_num));

        // the save runs on worker threads as the app runs it
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> scheduler);
        // no external storage is mounted here: the copy goes to the internal collection
        SavedPicture saved = new SavedPicture();
        // The stream stands for the first entry of the internal images collection and receives the
        // saved bytes; SavedPicture records whether the app closed it.
        shadowOf(viewer.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.INTERNAL_CONTENT_URI + "/1"), saved);
        Set<Thread> loops = appLoops();
        click(view(viewer, R.id.more_iv));
        pick("保存图片");
        // Polls up to 50 times 100 ms for the success toast while the save runs on worker threads.
        for (int i = 0; i < 50 && !"保存成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(saved.size() > 0);
        assertTrue(saved.closed);
        // the thread that saved ends with its toast
        assertTrue(loopsEndedSince(loops));

        // Going back returns the index of the page last shown, 2 after paging to the third
        // picture.
        viewer.onBackPressed();
        assertEquals(2, shadowOf(viewer).getResultIntent().getIntExtra("index", 0));
    }

    @Test
    public void viewerToldOfAFailedDownloadClosesItsLoadingAndKeepsNoThread() throws Exception {
        // the picture is saved while it still loads from a slow server, which at last has none
        server.page("slow/", (exchange, name) -> {
            LockSupport.parkNanos(Duration.ofSeconds(1).toNanos());
            return null;
        });
        TouchImageViewActivity viewer = start(TouchImageViewActivity.class, new Intent().putExtra("images", server.baseUrl() + "slow/gone.png"));
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> scheduler);
        Set<Thread> loops = appLoops();
        click(view(viewer, R.id.more_iv));
        pick("保存图片");
        // Taken right after picking, the latest dialog is the loading dialog the save opened.
        Dialog loading = dialog();
        waitFor(() -> "下载失败,请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // the download thread goes on: no loop is left and the loading dialog closes
        assertTrue(loopsEndedSince(loops));
        // A last idle runs the work still queued on the main looper before the dialog's state is
        // checked.
        idle();
        assertFalse(loading.isShowing());
    }

    @Test
    public void searchResultPicturesSaveWithTheTextAndClosingTheHintEndsTheSave() throws Exception {
        SearchActivity search = fromHome("搜索");
        ((EditText) view(search, R.id.search_et)).setText("哑光");
        click(view(search, R.id.search_tv));
        // Tapping the first result row starts that post's save; its text is what the save must
        // copy to the clipboard.
        click(row(search.findViewById(R.id.public_swipe_rv), 0));
        // storage granted (code 44): the tapped post's pictures are saved on worker threads
        assertTrue(grantedSaveCopiesAndEnds(44, "哑光口红 新品到货，批发零售"));
        assertTrue(ShadowToast.showedToast("下载成功并复制文字到剪贴板"));
    }

    @Test
    public void merchantPostPicturesSaveWithTheTextAndClosingTheHintEndsTheSave() throws Exception {
        UserDetailActivity page = start(UserDetailActivity.class, new Intent().putExtra("userId", "10003"));
        // Row 0 is the search header, so row 1 is the first post, and its shown text is the
        // expected clipboard content.
        View post = row(view(page, R.id.user_trend_rv), 1);
        String title = ((TextView) post.findViewById(R.id.content_tv)).getText().toString();
        click(post);
        // storage granted (code 43): the tapped post's pictures are saved on worker threads
        assertTrue(grantedSaveCopiesAndEnds(43, title));
        assertTrue(ShadowToast.showedToast("下载成功并复制文字到剪贴板"));
    }

    @Test
    public void chatKeepsMessagesOnTheDeviceAndRefusesAnEmptyOne() {
        signIn();
        Intent intent = new Intent().putExtra("userId", "10003").putExtra("name", "小美美妆");
        ChatActivity chat = start(ChatActivity.class, intent);
        EditText input = view(chat, R.id.et);
        // Sending from the keyboard with an empty box only shows a toast.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        input.setText("你好，有货吗");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // A sent message clears the box and adds one row to the list.
        assertEquals("", input.getText().toString());
        assertEquals(1, rows(view(chat, R.id.chat_rv)));
        // The message is stored in the on-device chat database under the partner's id 10003.
        assertEquals("你好，有货吗", ChatDbManager.getInstance().query("10003").get(0).getContent());
        // A new chat screen for the same partner loads that one message back from the database.
        assertEquals(1, rows(view(start(ChatActivity.class, intent), R.id.chat_rv)));
    }
}
