/*
 * Robolectric tests for a merchant's own posts: publishing with pictures, the listed and
 * taken-down lists, managing one post, batch delete, categories and the monthly quotas.
 * `fromServiceTab` reaches every screen through the main screen's second tab, and `pickPictures`
 * answers the gallery the screen started by posting images on the bus code carried in its intent.
 * Setup is done by editing `server.store` rows, such as a post's status or a user's monthly
 * counters, before opening a screen, and results are checked in the store and in the open lists.
 * Picture downloads run on real IO threads after `galleryEntries`, so those tests wait on the
 * clipboard instead of idling.
 */
package com.brarolia.mzzj;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.mzzj.common.adapter.FenLeiAdapter;
import com.brarolia.mzzj.common.adapter.ImageGridAdapter2;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.ui.activity.AddFenLeiActivity;
import com.brarolia.mzzj.ui.activity.AddTrendActivity;
import com.brarolia.mzzj.ui.activity.DelTrendActivity;
import com.brarolia.mzzj.ui.activity.EditTrendActivity;
import com.brarolia.mzzj.ui.activity.FenLeiManagerActivity;
import com.brarolia.mzzj.ui.activity.MainActivity;
import com.brarolia.mzzj.ui.activity.MyPictureDetailActivity;
import com.brarolia.mzzj.ui.activity.PhotoActivity;
import com.brarolia.mzzj.ui.activity.PublishNumActivity;
import com.brarolia.mzzj.ui.activity.PublishPrizeNumActivity;
import com.brarolia.mzzj.ui.activity.RefreshNumActivity;
import com.brarolia.mzzj.ui.activity.ReleaseActivity;
import com.brarolia.mzzj.ui.activity.UpDownTrendActivity;
import com.brarolia.mzzj.ui.widget.PublicTitle;
import com.darsh.multipleimageselect.models.Image;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import backend.Quotas;
import io.reactivex.plugins.RxJavaPlugins;

import static com.brarolia.mzzj.BrowseTest.dialog;
import static com.brarolia.mzzj.BrowseTest.png;
import static com.brarolia.mzzj.BrowseTest.row;
import static com.brarolia.mzzj.BrowseTest.rows;
import static com.brarolia.mzzj.BrowseTest.shown;
import static com.brarolia.mzzj.BrowseTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A merchant's own posts (publish, list, manage, batch delete, categories, quotas). */
public class MyPostsTest extends AppTest {

    /** The merchant with twelve listed posts and the categories 501 (面膜) and 502 (口红). */
    private void signInMerchant() {
        // Signs in as the merchant user 10003, whose posts and categories the store holds.
        signIn("13800000003", "abc123");
    }

    /** The "服务" page's entry with this label, clicked; the screen it opened. */
    private static <T extends Activity> T fromServiceTab(String label) {
        // A first start queues the guide, so `started(main)` takes it off before the tab is opened
        // and `next` returns the screen the label opened.
        MainActivity main = start(MainActivity.class);
        started(main);
        click(view(main, R.id.activity_main_tab2_rl));
        click(text(main.getWindow().getDecorView(), label));
        return next(main);
    }

    /**
     * Store row of post `id`, or null once it is deleted.
     */
    private Map<String, Object> post(String id) {
        return server.store.find("trends", id);
    }

    private Map<String, Object> merchant() {
        return server.store.find("users", "10003");
    }

    /** The gallery the screen opened hands back pictures of these colours on its code. */
    private static void pickPictures(Activity screen, int... colours) throws Exception {
        // The gallery must be the screen just started; its intent carries the bus code the screen
        // listens on, and 0 is used when that extra is absent.
        Intent gallery = started(screen);
        assertEquals(PhotoActivity.class.getName(), gallery.getComponent().getClassName());
        ArrayList<Image> picked = new ArrayList<>();
        // Each colour is both the image id and its file name, so 0xff0000 becomes "16711680.png"
        // and 0x0000ff becomes "255.png".
        for (int colour : colours) picked.add(new Image(colour, colour + ".png", png(colour, colour + ".png").getPath(), true));
        RxBus.getDefault().post(gallery.getIntExtra("rxBusCode", 0), picked);
        // Idling delivers the picked list to the screen before the caller asserts on the grid.
        idle();
    }

    private static void grantPictures() {
        // Grants the image and camera permissions the pick needs on newer systems.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.CAMERA");
    }

    private static void confirm() {
        click(dialog().findViewById(R.id.confirm_right));
    }

    private static RecyclerView page(FragmentActivity screen, int index) {
        // Fragments are indexed as the manager holds them; index 0 is the listed page and index 1
        // the taken-down page.
        Fragment fragment = screen.getSupportFragmentManager().getFragments().get(index);
        return fragment.getView().findViewById(R.id.trend_rv);
    }

    private static void search(Activity screen, String words) {
        EditText field = view(screen, R.id.search_et);
        field.setText(words);
        // Fires the keyboard's search action, as the search key would, and idles so the results
        // load.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    @Test
    public void publishHintsUploadsThePicturesInOrderAndCountsTheQuota() throws Exception {
        signIn();
        grantPictures();
        ReleaseActivity release = fromServiceTab("发布动态");
        int before = server.store.table("trends").size();
        click(view(release, R.id.publish_tv));
        // Publishing with no text is refused with a toast and nothing stored.
        assertEquals("\u4e0d\u80fd\u53d1\u5e03\u7a7a\u7684\u52a8\u6001,\u8bf4\u70b9\u4ec0\u4e48\u5427~", ShadowToast.getTextOfLatestToast());
        ((EditText) view(release, R.id.edittext)).setText("新到 玫瑰精华");
        click(view(release, R.id.publish_tv));
        // Text alone is refused too: at least one picture is needed.
        assertEquals("\u81f3\u5c11\u53d1\u5e03\u4e00\u5f20\u56fe\u7247~", ShadowToast.getTextOfLatestToast());

        RecyclerView grid = view(release, R.id.activity_release_trend_rv);
        // The grid starts with only its add cell; three picks make four cells.
        click(row(grid, 0).findViewById(R.id.public_image_view));
        pickPictures(release, 0xff0000, 0x00ff00, 0x0000ff);
        assertEquals(4, rows(grid));
        // Cancelling cell 1 drops green; the move below swaps the two remaining pictures so blue
        // goes first.
        click(row(grid, 1).findViewById(R.id.public_image_view_cancel));
        ((ImageGridAdapter2) grid.getAdapter()).onItemMove(1, 0);
        click(view(release, R.id.publish_tv));

        // The new post is appended, so its row sits at index `before`.
        assertEquals(before + 1, server.store.table("trends").size());
        Map<String, Object> trend = server.store.table("trends").get(before);
        assertEquals("10001", trend.get("user_id"));
        assertEquals("新到 玫瑰精华", trend.get("dynamic_title"));
        assertEquals(1, trend.get("status"));
        String[] urls = ((String) trend.get("dynamic_img")).split("\\|");
        assertEquals(2, urls.length);
        // Upload order follows the grid: blue (255) first, red (16711680) second, with green gone.
        assertTrue(urls[0].contains("255.png") && urls[1].contains("16711680.png"));
        assertTrue(release.isFinishing());

        PublishNumActivity quota = fromServiceTab("动态发布额度");
        // The quota screens read the store after the publish: 30 in all, 1 used, 29 left, with 3
        // draw posts left.
        assertEquals("30", shown(quota, R.id.publish_total_num));
        assertEquals("1", shown(quota, R.id.publish_use_num));
        assertEquals("29", shown(quota, R.id.publish_left_num));
        PublishPrizeNumActivity draws = fromServiceTab("抽奖发布额度");
        assertEquals("3", shown(draws, R.id.publish_left_num));
    }

    @Test
    public void usedUpPublishQuotaShowsTheErrorDialogAFailedPublishCanBeRetriedAndLeavingAsksFirst() throws Exception {
        signIn();
        grantPictures();
        // A monthly release count of zero uses the quota up, so the publish is refused on the
        // server and no post is added.
        server.store.find("users", "10001").put("month_release_number", 0);
        int before = server.store.table("trends").size();
        ReleaseActivity release = fromServiceTab("发布动态");
        ((EditText) view(release, R.id.edittext)).setText("上新");
        click(row(view(release, R.id.activity_release_trend_rv), 0).findViewById(R.id.public_image_view));
        pickPictures(release, 0x123456);
        click(view(release, R.id.publish_tv));
        assertEquals(before, server.store.table("trends").size());
        assertEquals("本月发布次数已达上限\n如需继续发布，请联系客服", ((TextView) dialog().findViewById(R.id.common_msg)).getText().toString());
        // The button is enabled again after the error so the user can retry.
        assertTrue(view(release, R.id.publish_tv).isEnabled());
        dialog().dismiss();
        // a publish the network fails can be sent again
        server.stop();
        click(view(release, R.id.publish_tv));
        assertTrue(view(release, R.id.publish_tv).isEnabled());

        // Leaving asks first: "继续编辑" keeps the screen, and the back key with "放弃" closes it.
        click(view(release, R.id.back_tv));
        click(text(dialog().getWindow().getDecorView(), "继续编辑"));
        assertFalse(release.isFinishing());
        release.onBackPressed();
        click(text(dialog().getWindow().getDecorView(), "放弃"));
        assertTrue(release.isFinishing());
    }

    @Test
    public void belowAndroid13ThePostsPicturesArePickedWithTheStoragePermission() throws Exception {
        signIn();
        // Only the storage and camera permissions are granted, which is what the pick needs below
        // the new image permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        ReleaseActivity release = fromServiceTab("发布动态");
        RecyclerView grid = view(release, R.id.activity_release_trend_rv);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static shared by every test, so it is faked only for the click and put back
        // in the finally block even if the click throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
        try {
            click(row(grid, 0).findViewById(R.id.public_image_view));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        pickPictures(release, 0x123456);
        // One picked picture plus the add cell gives two cells.
        assertEquals(2, rows(grid));
    }

    @Test
    public void myPostsListListedAndTakenDownPostsAndOpenTheirDetail() {
        signInMerchant();
        // Taking 2002 down leaves 11 listed posts: 10 on the first page and one more after
        // loading.
        post("2002").put("status", 0);
        UpDownTrendActivity screen = fromServiceTab("我的动态");
        RecyclerView listed = page(screen, 0);
        assertEquals(10, rows(listed));
        BrowseTest.loadMore(screen.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.swipeRefreshLayout));
        assertEquals(11, rows(listed));
        // the tab's cell holds its custom view, which holds the title
        click((View) text(view(screen, R.id.activity_type_layout), "已下架").getParent().getParent());
        // The tab's title becomes the page title, and the taken-down page holds post 2002 only.
        assertEquals("已下架", ((PublicTitle) view(screen, R.id.public_title_fl)).getTitleTv().getText().toString());
        RecyclerView delisted = page(screen, 1);
        assertEquals(1, rows(delisted));
        click(row(delisted, 0));
        MyPictureDetailActivity detail = next(screen);
        assertEquals("2002", detail.getIntent().getStringExtra("trendId"));
    }

    @Test
    public void managingAPostPinsRefreshesTakesDownEditsAndDeletesAndTheListsFollow() throws Exception {
        signInMerchant();
        grantPictures();
        UpDownTrendActivity posts = fromServiceTab("我的动态");
        RecyclerView listed = page(posts, 0);
        click(row(listed, 0));
        MyPictureDetailActivity detail = next(posts);
        // The post opened is whichever is first in the listed page; the steps below use its id.
        String id = detail.getIntent().getStringExtra("trendId");
        assertEquals(View.VISIBLE, view(detail, R.id.del_tv).getVisibility());

        click(view(detail, R.id.top_tv));
        // Pinning stores a positive sort value and flips the button's label.
        assertTrue(((Number) post(id).get("sort")).intValue() > 0);
        assertEquals("取消置顶", shown(detail, R.id.top_tv));
        String refreshed = (String) post(id).get("refresh_time");
        click(view(detail, R.id.refresh_tv));
        // Refreshing changes the stored refresh time and counts one use of the refresh quota.
        assertFalse(refreshed.equals(post(id).get("refresh_time")));
        assertEquals(1, Quotas.used(server.store, merchant(), Quotas.REFRESH));

        click(view(detail, R.id.edit_tv));
        EditTrendActivity edit = next(detail);
        RecyclerView grid = view(edit, R.id.trend_rv);
        // Stored addresses keep the "{base}" placeholder, which is replaced below when comparing
        // with the saved ones.
        String[] old = ((String) post(id).get("dynamic_img")).split("\\|");
        click(row(grid, 0).findViewById(R.id.public_image_view_cancel));
        // The last cell is the add cell; removing the first picture and adding one keeps the count
        // unchanged.
        click(row(grid, rows(grid) - 1).findViewById(R.id.public_image_view));
        pickPictures(edit, 0xabcdef);
        ((EditText) view(edit, R.id.edittext)).setText("改过的文字");
        click(view(edit, R.id.save_tv));
        assertEquals("改过的文字", post(id).get("dynamic_title"));
        String[] now = ((String) post(id).get("dynamic_img")).split("\\|");
        assertEquals(old.length, now.length);
        // With the first picture gone, the old second picture is now first, and the added picture
        // is uploaded under /files/ at the end.
        assertEquals(old[1].replace("{base}", server.baseUrl()), now[0]);
        assertTrue(now[now.length - 1].contains("/files/"));
        assertTrue(edit.isFinishing());

        // The listed page already shows the edited text without being reopened.
        assertEquals("改过的文字", ((TextView) row(listed, 0).findViewById(R.id.content_tv)).getText().toString());
        // Taking the post down after confirming sets status 0, moves it off the first listed row,
        // and puts it on the taken-down page.
        click(view(detail, R.id.downline_tv));
        confirm();
        assertEquals(0, post(id).get("status"));
        assertFalse("改过的文字".contentEquals(((TextView) row(listed, 0).findViewById(R.id.content_tv)).getText()));
        assertEquals(1, rows(page(posts, 1)));

        // Deleting after confirming removes the store row, closes the detail screen, and empties
        // the taken-down page.
        click(view(detail, R.id.del_tv));
        confirm();
        assertNull(post(id));
        assertTrue(detail.isFinishing());
        assertEquals(0, rows(page(posts, 1)));

        RefreshNumActivity quota = fromServiceTab("刷新额度");
        // The quota screen shows the one refresh done above and 29 left.
        assertEquals("1", shown(quota, R.id.refresh_use_num));
        assertEquals("29", shown(quota, R.id.refresh_left_num));
    }

    @Test
    public void ownerButtonsAreHiddenOnOthersPostsAndAUsedUpRefreshQuotaShowsTheErrorDialog() {
        signIn();
        MyPictureDetailActivity others = start(MyPictureDetailActivity.class, new Intent().putExtra("trendId", "2001"));
        // User 10001 is not the owner of post 2001, so all four owner buttons are hidden.
        for (int id : new int[]{R.id.del_tv, R.id.refresh_tv, R.id.top_tv, R.id.downline_tv}) {
            assertEquals(View.GONE, view(others, id).getVisibility());
        }
        signInMerchant();
        // A refresh count of zero uses the quota up: the error dialog shows and the stored refresh
        // time is unchanged.
        merchant().put("month_refresh_number", 0);
        MyPictureDetailActivity own = start(MyPictureDetailActivity.class, new Intent().putExtra("trendId", "2001"));
        click(view(own, R.id.refresh_tv));
        assertEquals("本月刷新次数已达上限\n如需继续刷新，请联系客服", ((TextView) dialog().findViewById(R.id.common_msg)).getText().toString());
        assertEquals("2024-05-01 10:00:00", post("2001").get("refresh_time"));
    }

    /** The gallery entries the next saves write to, in order, with storage mounted. */
    private static List<SavedPicture> galleryEntries(Activity screen, int count) {
        // Mounted storage sends saves to the external image table, where entries 1 to `count` are
        // registered in the order the inserts are expected.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        List<SavedPicture> entries = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            entries.add(new SavedPicture());
            shadowOf(screen.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + i), entries.get(i - 1));
        }
        // the pictures are downloaded on worker threads as the app runs it
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> scheduler);
        return entries;
    }

    @Test
    public void sharingAPostToWeChatSavesItsPicturesAndClosingTheHintEndsTheThread() throws Exception {
        signInMerchant();
        MyPictureDetailActivity detail = start(MyPictureDetailActivity.class, new Intent().putExtra("trendId", "2001"));
        // One entry is registered for each picture the share is expected to save.
        List<SavedPicture> saved = galleryEntries(detail, 3);
        Set<Thread> loops = appLoops();
        click(view(detail, R.id.share_tv));
        click(dialog().findViewById(R.id.share_wx));
        // The clipboard gets the post's text once the downloads finish on their worker threads.
        waitFor(() -> post("2001").get("dynamic_title").equals(clipboard()));
        assertEquals("下载成功并复制文字到剪贴板", ShadowToast.getTextOfLatestToast());
        // Every entry got bytes and was closed.
        for (SavedPicture picture : saved) assertTrue(picture.size() > 0 && picture.closed);
        // closing the hint ends the thread that showed it
        click(hint().findViewById(R.id.common_cancel));
        assertTrue(loopsEndedSince(loops));
    }

    @Test
    public void aPictureThatFailsToDownloadIsToldAndTheRestOfThePostIsStillSaved() throws Exception {
        signInMerchant();
        // The middle picture points at a file the server does not have.
        post("2001").put("dynamic_img", "{base}img/t1a.png|{base}files/gone.png|{base}img/t1c.png");
        MyPictureDetailActivity detail = start(MyPictureDetailActivity.class, new Intent().putExtra("trendId", "2001"));
        // Only two entries, since the failed picture inserts nothing; entry index 1 is the picture
        // saved after the failure.
        List<SavedPicture> saved = galleryEntries(detail, 2);
        click(view(detail, R.id.download_tv));
        waitFor(() -> post("2001").get("dynamic_title").equals(clipboard()));
        assertTrue(ShadowToast.showedToast("下载失败,请稍后再试"));
        assertTrue(saved.get(1).size() > 0);
        click(hint().findViewById(R.id.common_cancel));
    }

    @Test
    public void batchDeleteSearchesSelectsAndDeletesAfterConfirm() {
        signInMerchant();
        DelTrendActivity screen = fromServiceTab("批量删除动态");
        RecyclerView list = view(screen, R.id.trend_rv);
        assertEquals(10, rows(list));
        // Checking and unchecking row 0 leaves nothing selected, so deleting only toasts.
        click(row(list, 0).findViewById(R.id.check_iv));
        assertEquals("全选(1)", shown(screen, R.id.check_num_tv));
        click(row(list, 0).findViewById(R.id.check_iv));
        click(view(screen, R.id.add_tv));
        assertEquals("请选择要删除的动态", ShadowToast.getTextOfLatestToast());

        search(screen, "口红");
        // The search for "口红" shows some rows but fewer than the first page of 10.
        int found = rows(list);
        assertTrue(found > 0 && found < 10);
        List<String> ids = new ArrayList<>();
        // The expected deletions are worked out from the store: the merchant's posts whose title
        // contains "口红".
        for (Map<String, Object> trend : server.store.whereEq("trends", "user_id", "10003")) {
            if (((String) trend.get("dynamic_title")).contains("口红")) ids.add((String) trend.get("id"));
        }
        // Select-all counts only the shown search results.
        click(view(screen, R.id.check_num_tv));
        assertEquals("全选(" + found + ")", shown(screen, R.id.check_num_tv));
        click(view(screen, R.id.add_tv));
        confirm();
        for (String id : ids) assertNull(post(id));
        // The merchant keeps 12 minus the deleted count.
        assertEquals(12 - found, server.store.whereEq("trends", "user_id", "10003").size());
        assertEquals("批量删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSearchDropsThePostsPickedBeforeItSoTheBatchDeleteKeepsThem() {
        signInMerchant();
        DelTrendActivity screen = fromServiceTab("批量删除动态");
        // Row 0 is checked before the search, which then replaces the list.
        click(row(view(screen, R.id.trend_rv), 0).findViewById(R.id.check_iv));
        search(screen, "口红");
        click(view(screen, R.id.check_num_tv));
        click(view(screen, R.id.add_tv));
        confirm();
        // 2003 matched the search and is deleted; 2012 is asserted to stay, so the earlier pick
        // did not carry into the delete.
        assertNull(post("2003"));
        assertNotNull(post("2012"));
    }

    @Test
    public void categoriesAreAddedRenamedPinnedDraggedAndDeleted() {
        signInMerchant();
        FenLeiManagerActivity screen = fromServiceTab("分类管理");
        RecyclerView list = view(screen, R.id.fenlei_rv);
        assertEquals(2, rows(list));

        click(view(screen, R.id.add_fenlei_rl));
        AddFenLeiActivity add = next(screen);
        // A new category has no posts yet, so the add-posts entry is hidden.
        assertEquals(View.GONE, view(add, R.id.add_trend_rl).getVisibility());
        ((EditText) view(add, R.id.fenlei_name_et)).setText("眼影");
        click(view(add, R.id.save_tv));
        assertTrue(add.isFinishing());
        assertEquals(3, rows(list));
        // The new category's id is read from the store for the order checks below.
        String eyeId = (String) server.store.findBy("fenleis", "class_name", "眼影").get("id");

        // Row 1 is category 502, so saving renames it in the store.
        click(row(list, 1));
        AddFenLeiActivity edit = next(screen);
        ((EditText) view(edit, R.id.fenlei_name_et)).setText("唇彩");
        click(view(edit, R.id.save_tv));
        assertEquals("唇彩", server.store.find("fenleis", "502").get("class_name"));

        // Pinning row 2, the new category, moves it to the front of the stored order.
        click(row(list, 2).findViewById(R.id.tv_top));
        assertEquals(order("10003"), List.of(eyeId, "501", "502"));
        ((FenLeiAdapter) list.getAdapter()).onItemMove(0, 2);
        // After the drag from 0 to 2, idling lets the saved order reach the store: 501, 502, then
        // the new one.
        idle();
        assertEquals(order("10003"), List.of("501", "502", eyeId));

        // Deleting 501 also clears it from post 2001's category label.
        click(row(list, 0).findViewById(R.id.tv_delete));
        assertNull(server.store.find("fenleis", "501"));
        assertEquals("", post("2001").get("dynamic_class_label_id"));
        assertEquals(2, rows(list));
    }

    /** The merchant's category ids by their stored order. */
    private List<String> order(String userId) {
        List<Map<String, Object>> rows = server.store.whereEq("fenleis", "user_id", userId);
        // Sorts ascending by the stored sort value, so a smaller value comes first.
        rows.sort((a, b) -> ((Number) a.get("sort")).intValue() - ((Number) b.get("sort")).intValue());
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> row : rows) ids.add((String) row.get("id"));
        return ids;
    }

    @Test
    public void postsAreAddedToACategoryFromItsEditScreenSkippingThoseAlreadyIn() {
        signInMerchant();
        FenLeiManagerActivity manager = fromServiceTab("分类管理");
        click(row(view(manager, R.id.fenlei_rv), 1));
        AddFenLeiActivity category = next(manager);
        click(view(category, R.id.add_trend_rl));
        AddTrendActivity add = next(category);
        // Row 1 opens category 502, and its add-posts screen receives that id.
        assertEquals("502", add.getIntent().getStringExtra("fenLeiId"));
        RecyclerView list = view(add, R.id.trend_rv);
        assertEquals(10, rows(list));
        int inBefore = server.store.whereEq("trends", "dynamic_class_label_id", "502").size();
        int shownIn = 0;
        // A hidden check box marks a post already in the category; counting those gives the posts
        // that cannot be picked.
        for (int i = 0; i < rows(list); i++) {
            if (row(list, i).findViewById(R.id.check_iv).getVisibility() == View.GONE) shownIn++;
        }
        assertTrue(shownIn > 0);

        // Select-all picks only the others, so a page of 10 with 3 already in shows "全选(7)".
        click(view(add, R.id.check_num_tv));
        assertEquals("全选(" + (10 - shownIn) + ")", shown(add, R.id.check_num_tv));
        click(view(add, R.id.add_tv));
        // The category gains exactly the picked posts, and the screen closes with a toast.
        assertEquals(inBefore + 10 - shownIn, server.store.whereEq("trends", "dynamic_class_label_id", "502").size());
        assertTrue(add.isFinishing());
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
    }
}
