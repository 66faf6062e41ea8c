/*
 * Robolectric tests that drive the signed-in user's favourite folders, browse and share lists, the
 * one-key share screen and the VIP center, and check both the screens and the rows in the test
 * server's store. Each test signs in, seeds or edits `server.store` directly where it needs data,
 * and reaches screens through the shared helpers imported from BrowseTest. Background work is
 * switched by hand: `Schedulers.trampoline()` makes IO work run inline on the calling thread,
 * while `scheduler -> scheduler` leaves the real worker threads. In that second mode a step must
 * be followed by `waitFor` or a polling loop before asserting. The handler stays as set for the
 * rest of the test, so a later step depends on which mode the earlier steps left.
 */
package com.brarolia.mzzj;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.common.adapter.ImageGridAdapter2;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.ui.activity.CollectActivity;
import com.brarolia.mzzj.ui.activity.CollectPacketActivity;
import com.brarolia.mzzj.ui.activity.MainActivity;
import com.brarolia.mzzj.ui.activity.OneKeyShareActivity;
import com.brarolia.mzzj.ui.activity.SearchActivity;
import com.brarolia.mzzj.ui.activity.SeeActivity;
import com.brarolia.mzzj.ui.activity.ShareActivity;
import com.brarolia.mzzj.ui.activity.TouchImageViewActivity;
import com.brarolia.mzzj.ui.activity.TrendDetailActivity;
import com.brarolia.mzzj.ui.activity.UserDetailActivity;
import com.brarolia.mzzj.ui.activity.VipCenterActivity;
import com.brarolia.mzzj.ui.activity.VipPaySucActivity;
import com.brarolia.mzzj.ui.activity.VipSecondActivity;
import com.brarolia.mzzj.ui.widget.PublicTitle;
import com.brarolia.mzzj.util.ClipboardUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static com.brarolia.mzzj.BrowseTest.detail;
import static com.brarolia.mzzj.BrowseTest.dialog;
import static com.brarolia.mzzj.BrowseTest.fromHome;
import static com.brarolia.mzzj.BrowseTest.loadMore;
import static com.brarolia.mzzj.BrowseTest.pick;
import static com.brarolia.mzzj.BrowseTest.row;
import static com.brarolia.mzzj.BrowseTest.rows;
import static com.brarolia.mzzj.BrowseTest.started;
import static com.brarolia.mzzj.BrowseTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The signed-in user's lists (favourites and their folders, browsed posts, shares), the one-key
 * share screen and the VIP center.
 */
public class CollectTest extends AppTest {

    /**
     * Text of the TextView with this id inside the row at this position; the cast fails if that id
     * is not a TextView.
     */
    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void foldersAreMadeRenamedDeletedAndOpenTheirPostsWhichUnfavouritingRemoves() throws Exception {
        // Favouriting post 2001 below is what puts one item into the default folder, so the folder
        // list must be opened after the click.
        signIn();
        TrendDetailActivity post = detail("2001");
        click(view(post, R.id.collect_iv));
        CollectPacketActivity folders = fromHome("我的收藏");
        RecyclerView list = view(folders, R.id.attention_rv);
        assertEquals("默认收藏夹", rowText(list, 0, R.id.item_collect_packet_name_tv));
        assertEquals("1 条收藏", rowText(list, 0, R.id.item_collect_packet_count_tv));

        // The title bar's right text opens the new-folder dialog; the name typed into its field
        // becomes the second folder row.
        click(((PublicTitle) view(folders, R.id.public_title_fl)).getRightTv());
        ((EditText) dialog().findViewById(R.id.collect_packet_name_et)).setText("口红");
        click(dialog().findViewById(R.id.common_ok));
        assertEquals(2, rows(list));
        // A row's more icon opens a menu, and `pick` chooses one entry by its label; the same path
        // deletes the folder later on.
        click(row(list, 1).findViewById(R.id.more_iv));
        pick("编辑");
        ((EditText) dialog().findViewById(R.id.collect_packet_name_et)).setText("彩妆");
        click(dialog().findViewById(R.id.common_ok));
        assertEquals("彩妆", rowText(list, 1, R.id.item_collect_packet_name_tv));
        // The rename has to reach the store as well as the row: exactly one folder row carries the
        // new name.
        assertEquals(1, server.store.whereEq("favorite_folders", "name", "彩妆").size());

        // Opening the default folder shows the single favourited post.
        click(row(list, 0));
        CollectActivity posts = next(folders);
        assertEquals(1, rows(view(posts, R.id.attention_rv)));
        // storage granted for a post's pictures: they are saved on worker threads as the app runs them
        click(row(view(posts, R.id.attention_rv), 0).findViewById(R.id.share_tv));
        // The helper's return value is the test's pass condition for saving the post's pictures
        // and copying its text.
        assertTrue(grantedSaveCopiesAndEnds(46, "补水面膜 新品到货，批发零售"));
        // From here IO work runs inline again, so the unfavourite below updates both open screens
        // before the next line asserts.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // unfavouriting on the detail screen empties the folder on both screens
        click(view(post, R.id.collect_iv));
        // The folder screen shows its empty view and the folder list shows a count of zero, so
        // both screens follow the same change.
        assertEquals(View.VISIBLE, view(posts, R.id.nestedscrollview_empty).getVisibility());
        assertEquals("0 条收藏", rowText(list, 0, R.id.item_collect_packet_count_tv));

        // The renamed folder is still at index 1; deleting it asks for confirmation, toasts, and
        // removes its store row.
        click(row(list, 1).findViewById(R.id.more_iv));
        pick("删除");
        click(dialog().findViewById(R.id.confirm_right));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows(list));
        assertTrue(server.store.whereEq("favorite_folders", "name", "彩妆").isEmpty());
    }

    @Test
    public void browsedPostsArePagedNewestFirstAndTheirRowsOpenTheScreens() throws Exception {
        // Each `detail` call records a visit, so 2003 and then 2001 are browsed; 2001 is the newer
        // and must come first.
        signIn();
        detail("2003");
        detail("2001");
        // Nine more visits are seeded for posts 2004 to 2012, giving 11 rows in all.
        for (int i = 4; i <= 12; i++) {
            Map<String, Object> seen = new LinkedHashMap<>();
            seen.put("user_id", "10001");
            seen.put("dynamic_id", String.valueOf(2000 + i));
            // `i % 9 + 1` keeps the day to one digit after the "0": i = 4 gives day 5, i = 9 wraps
            // to day 1, and i = 12 gives day 4, so every seeded time is older than the two real
            // visits.
            seen.put("browse_time", "2024-01-0" + (i % 9 + 1) + " 08:00:00");
            server.store.insert("browse_history", seen);
        }
        SeeActivity browsed = fromHome("浏览记录");
        RecyclerView list = view(browsed, R.id.attention_rv);
        // The first page holds 10 rows; loading more adds the eleventh, which is every row the
        // user has.
        assertEquals(10, rows(list));
        loadMore(view(browsed, R.id.myswiperefresh));
        assertEquals(11, rows(list));
        // Row 0 is post 2001, the last one opened through `detail`, so the list is ordered newest
        // first.
        assertEquals("补水面膜 新品到货，批发零售", rowText(list, 0, R.id.content_tv));

        // The row opens post 2001's detail; its head icon opens the merchant 10003; its picture
        // opens the viewer with the picture address ending in img/t1c.png.
        click(row(list, 0));
        assertEquals("2001", started(browsed).getStringExtra("trendId"));
        click(row(list, 0).findViewById(R.id.head_iv));
        Intent merchant = started(browsed);
        assertEquals(UserDetailActivity.class.getName(), merchant.getComponent().getClassName());
        assertEquals("10003", merchant.getStringExtra("userId"));
        click(row(list, 0).findViewById(R.id.trend_iv));
        Intent viewer = started(browsed);
        assertEquals(TouchImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertTrue(viewer.getStringExtra("images").endsWith("img/t1c.png"));
        // Row 1 is post 2003, so the share screen opens with that post's text in its editor.
        click(row(list, 1).findViewById(R.id.share_tv));
        OneKeyShareActivity share = next(browsed);
        assertEquals("哑光口红 新品到货，批发零售", shown(share, R.id.edittext));
        // storage granted: the shared row's pictures are saved, and closing the hint ends its thread
        assertTrue(grantedSaveCopiesAndEnds(49, "哑光口红 新品到货，批发零售"));
    }

    @Test
    public void shareRecordsPageAsTheBrowseHistoryDoes() throws Exception {
        signIn();
        // Twelve shares are seeded with zero-padded days 1 to 12, so the first page holds 10 rows
        // and loading more brings all 12.
        for (int i = 1; i <= 12; i++) {
            Map<String, Object> share = new LinkedHashMap<>();
            share.put("user_id", "10001");
            share.put("dynamic_id", String.valueOf(2000 + i));
            share.put("share_time", String.format("2024-01-%02d 08:00:00", i));
            server.store.insert("shares", share);
        }
        ShareActivity shared = fromHome("我的转发记录");
        RecyclerView list = view(shared, R.id.attention_rv);
        assertEquals(10, rows(list));
        loadMore(view(shared, R.id.myswiperefresh));
        assertEquals(12, rows(list));
        // storage granted for a row's pictures: saved, and closing the hint ends its thread
        click(row(list, 0).findViewById(R.id.share_tv));
        // The expected text is read from row 0 itself, so the check holds whatever order the share
        // list uses.
        assertTrue(grantedSaveCopiesAndEnds(49, rowText(list, 0, R.id.content_tv)));
    }

    /** 一键分享 of the lipstick post (2003, three pictures), from the search for "哑光". */
    private static OneKeyShareActivity oneKeyShareOfTheLipstick() {
        // Searches "哑光" and opens the share screen from the first result, which the tests treat as
        // post 2003 with its three pictures.
        SearchActivity search = fromHome("搜索");
        ((EditText) view(search, R.id.search_et)).setText("哑光");
        click(view(search, R.id.search_tv));
        // The share button of result row 0 starts the share screen; `next` returns that new
        // screen.
        click(row(search.findViewById(R.id.public_swipe_rv), 0).findViewById(R.id.share_tv));
        return next(search);
    }

    @Test
    public void oneKeyShareEditsThePicturesFavouritesSharesAndSaves() throws Exception {
        signIn();
        OneKeyShareActivity share = oneKeyShareOfTheLipstick();
        RecyclerView grid = view(share, R.id.activity_release_trend_rv);
        assertEquals(3, rows(grid));
        // Cancelling cell 0 drops the first picture, leaving t3b then t3c.
        click(row(grid, 0).findViewById(R.id.public_image_view_cancel));
        ((ImageGridAdapter2) grid.getAdapter()).onItemMove(0, 1);
        // The move above swapped cells 0 and 1, so the viewer receives t3c then t3b joined by "|",
        // each as a full address on the test server.
        click(row(grid, 0).findViewById(R.id.public_image_view));
        String images = started(share).getStringExtra("images");
        assertTrue(images.endsWith("img/t3c.png|" + server.baseUrl() + "img/t3b.png"));

        // btn2 toggles the favourite: the first click stores a favourite of 2003 and shows "已收藏",
        // the second removes it and shows "收藏" again.
        click(view(share, R.id.btn2));
        assertEquals("已收藏", shown(share, R.id.btn2_tv));
        assertEquals("2003", server.store.whereEq("favorites", "user_id", "10001").get(0).get("dynamic_id"));
        click(view(share, R.id.btn2));
        assertEquals("收藏", shown(share, R.id.btn2_tv));

        // the pictures are saved on worker threads as the app runs it
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> scheduler);
        // IO now runs on real worker threads, so sharing to WeChat records the share at once but
        // the picture saves and clipboard copy are only waited for.
        click(view(share, R.id.btn3));
        click(dialog().findViewById(R.id.share_wx));
        assertEquals("2003", server.store.whereEq("shares", "user_id", "10001").get(0).get("dynamic_id"));
        // sharing to WeChat saves the pictures and copies the text, with the hint
        waitFor(() -> "哑光口红 新品到货，批发零售".equals(clipboard()));
        click(hint().findViewById(R.id.common_cancel));
        // Emptying the clipboard means the later wait on btn1 can only pass on a fresh copy, not
        // on the one left by the WeChat share.
        ClipboardUtils.copyText(share, "");
        ShareActivity shared = fromHome("我的转发记录");
        RecyclerView list = view(shared, R.id.attention_rv);
        // the list loads on a worker thread here
        waitFor(() -> rows(list) == 1);
        // The time shown in the row is the stored share_time string as it is.
        assertEquals(server.store.table("shares").get(0).get("share_time"), rowText(list, 0, R.id.time_tv));

        SavedPicture saved = new SavedPicture();
        int inserted = shadowOf(share.getContentResolver()).getInsertStatements().size();
        // The next image insert is expected to get the id after those already made: with three
        // inserts recorded, its bytes go to .../4 and are caught in `saved`.
        shadowOf(share.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.INTERNAL_CONTENT_URI + "/" + (inserted + 1)), saved);
        // Threads are snapshotted before the click so that only the threads the download starts
        // are checked afterwards.
        Set<Thread> loops = appLoops();
        click(view(share, R.id.btn1));
        // Polls up to 50 times with 100 ms sleeps, about five seconds, idling the main looper each
        // time so results posted from worker threads run.
        for (int i = 0; i < 50 && !"哑光口红 新品到货，批发零售".equals(clipboard()); i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals("哑光口红 新品到货，批发零售", clipboard());
        assertEquals("下载成功并复制文字到剪贴板", ShadowToast.getTextOfLatestToast());
        // The saved picture's stream was closed, which shows the save finished writing.
        assertTrue(saved.closed);
        // closing the hint ends the thread that showed it
        click(hint().findViewById(R.id.common_cancel));
        // Compared with the snapshot from before the click, the threads the download started have
        // ended once the hint is closed.
        assertTrue(loopsEndedSince(loops));
    }

    @Test
    public void oneKeySharePicturesPickedIntoTheGridOpenTheViewerAndReturnToTheirCell() throws Exception {
        signIn();
        // With the image permission granted, the grid's pick goes straight to the gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        OneKeyShareActivity share = oneKeyShareOfTheLipstick();
        RecyclerView grid = view(share, R.id.activity_release_trend_rv);
        // the gallery's picture goes before the post's last one; the cell past the post's count opens the viewer
        RxBus.getDefault().post(28, 1);
        // Idling lets the bus event reach the screen before the picture is handed in.
        idle();
        ProfileTest.pickPicture(share, 0x3366cc);
        // The three post pictures plus the picked one give four cells.
        assertEquals(4, rows(grid));
        click(row(grid, 3).findViewById(R.id.public_image_view));
        // Cell 3, the one past the post's three pictures, opens the viewer at position 3.
        assertEquals(3, started(share).getIntExtra("position", -1));
        // the viewer returns at the picked picture: its cell is the shared element
        share.onActivityReenter(Activity.RESULT_OK, new Intent().putExtra("index", 2));
        // The exit callback is read from Activity's private field; it fills `shared` with
        // transition name to view, and the cell at index 2 must be the view mapped for that cell's
        // picture.
        Map<String, View> shared = new LinkedHashMap<>();
        ((android.app.SharedElementCallback) ReflectionHelpers.getField(share, "mExitTransitionListener")).onMapSharedElements(new ArrayList<>(), shared);
        assertEquals(grid.getChildAt(2), shared.get(row(grid, 2).findViewById(R.id.public_image_view).getTransitionName()));
        // a grid emptied of every picture takes the next one
        for (int i = 0; i < 4; i++) click(row(grid, 0).findViewById(R.id.public_image_view_cancel));
        // Four cancels on cell 0 empty all four cells, since each removal moves the next cell into
        // position 0; a new pick then leaves exactly one cell.
        RxBus.getDefault().post(28, 1);
        idle();
        ProfileTest.pickPicture(share, 0x33cc66);
        assertEquals(1, rows(grid));
    }

    @Test
    public void aPictureOfTheBatchThatFailsToDownloadIsToldAndTheNextStillSaved() throws Exception {
        signIn();
        // the post's middle picture is gone from the server
        server.store.find("trends", "2003").put("dynamic_img", "{base}img/t3a.png|{base}files/gone.png|{base}img/t3c.png");
        // "{base}" in the stored addresses is the server's base address; the middle picture points
        // at a file the server does not have.
        OneKeyShareActivity share = oneKeyShareOfTheLipstick();
        // The batch runs on real worker threads, so the test waits for the clipboard rather than
        // idling.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> scheduler);
        // the batch runs last picture first: t3c is /1, the failed one inserts nothing, t3a is /2
        // (no storage card here, so the internal table)
        ByteArrayOutputStream later = new ByteArrayOutputStream();
        // Only /2 is registered, so the bytes checked are those of the picture saved after the
        // failed one.
        shadowOf(share.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.INTERNAL_CONTENT_URI + "/2"), later);
        click(view(share, R.id.btn1));
        waitFor(() -> "哑光口红 新品到货，批发零售".equals(clipboard()));
        assertTrue(ShadowToast.showedToast("下载失败,请稍后再试"));
        // The failure toast was shown and the following picture still wrote data, so one failure
        // does not stop the batch.
        assertTrue(later.size() > 0);
    }

    @Test
    public void vipCenterListsBenefitsAndOnlyAPaidOrderMakesAMember() {
        signIn();
        start(MainActivity.class);
        VipCenterActivity vip = start(VipCenterActivity.class);
        // Before paying, the header says the user is not a member and the price and benefits come
        // from the start-up settings.
        assertEquals("还没开通会员哦~", shown(vip, R.id.time_tv));
        assertEquals("限时价：198.00元", shown(vip, R.id.xianjia));
        assertEquals("开通享4大权益，预计最高节省298元", shown(vip, R.id.title1));
        RecyclerView benefits = view(vip, R.id.activity_vip_interests_rv);
        // Benefit row 1 opens its page with the title "以图搜图", and the page's HTML holds the
        // benefit's text.
        click(row(benefits, 1));
        VipSecondActivity benefit = next(vip);
        assertEquals("以图搜图", benefit.getIntent().getStringExtra("title"));
        assertTrue(shadowOf((WebView) view(benefit, R.id.webview)).getLastLoadData().data.contains("拍照即可找到同款商品"));

        click(view(vip, R.id.open_tv));
        // The pay dialog shows the same 198.00 price as the header.
        assertEquals("¥198.00", ((TextView) dialog().findViewById(R.id.pay_price_tv)).getText().toString());
        click(dialog().findViewById(R.id.pay_tv));
        // The first pay click creates an unpaid order and reports it; the order row is kept so its
        // status can be changed below.
        assertEquals("订单未支付，请完成支付后再试", ShadowToast.getTextOfLatestToast());
        Map<String, Object> order = server.store.table("orders").get(0);
        assertEquals("198.00", order.get("amount"));
        // Paying again while the order is still unpaid leaves the header and the stored member
        // flag unchanged.
        click(dialog().findViewById(R.id.pay_tv));
        assertEquals("还没开通会员哦~", shown(vip, R.id.time_tv));
        assertEquals(0, server.store.find("users", "10001").get("is_member"));

        // Marking the order paid in the store is what lets the next pay click make the user a
        // member.
        order.put("status", 1);
        click(dialog().findViewById(R.id.pay_tv));
        assertEquals(1, server.store.find("users", "10001").get("is_member"));
        assertEquals(1, AMTApplication.getUserInfo().getIs_member());
        // The header then shows the stored member end time, and the success screen opens; its
        // button closes it.
        assertEquals("会员到期时间：" + server.store.find("users", "10001").get("member_end_time"), shown(vip, R.id.time_tv));
        VipPaySucActivity result = next(vip);
        click(view(result, R.id.know_tv));
        assertTrue(result.isFinishing());
    }

    @Test
    public void missingPostsAndMerchantsAreReportedAndDeletedPostsLeaveTheLists() {
        signIn();
        detail("2001");
        // Post 999 has no store row, so the detail screen reports it as missing or deleted.
        detail("999");
        assertEquals("数据不存在或已删除", ShadowToast.getTextOfLatestToast());
        // Merchant 999 does not exist; the screen reports a network error and closes.
        UserDetailActivity nobody = start(UserDetailActivity.class, new Intent().putExtra("userId", "999"));
        assertEquals("网络异常,请检查网络连接", ShadowToast.getTextOfLatestToast());
        assertTrue(nobody.isFinishing());
        // After post 2001's row is deleted, the browse list shows its empty view even though a
        // visit to 2001 was recorded above.
        server.store.delete("trends", "2001");
        SeeActivity browsed = fromHome("浏览记录");
        assertEquals(View.VISIBLE, view(browsed, R.id.nestedscrollview_empty).getVisibility());
        assertNull(server.store.find("trends", "2001"));
    }
}
