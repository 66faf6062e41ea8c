/*
 * Tests the flow that copies goods from a WeChat album page into posts: the entry and typed-URL
 * screens, the saved-link list with paging, the two web screens that host the album page, and the
 * goods screen that posts the picks. The web screens register JavaScript bridges. js calls a
 * bridge method by reflection as the page's script would, and picked builds the JSON of the seeded
 * album's goods that the page would send. Picked goods reach WsGoodSettingActivity through
 * AMTApplication's goods list. The move posts them as trends rows in server.store, which the tests
 * count before and after.
 */
package com.brarolia.mzzj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.bean.WSXCBean;
import com.brarolia.mzzj.data.db.HistoryDbManager;
import com.brarolia.mzzj.ui.activity.EditLinkActivity;
import com.brarolia.mzzj.ui.activity.MainActivity;
import com.brarolia.mzzj.ui.activity.WSCopyActivity;
import com.brarolia.mzzj.ui.activity.WSXCCopyActivity;
import com.brarolia.mzzj.ui.activity.WSXCCopyActivity2;
import com.brarolia.mzzj.ui.activity.WSXCCopyWebActivity;
import com.brarolia.mzzj.ui.activity.WSXCCopyWebActivity2;
import com.brarolia.mzzj.ui.activity.WsGoodSettingActivity;
import com.brarolia.mzzj.ui.widget.PublicTitle;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Copying goods from WeChat albums (微商相册 搬家). */
public class AlbumCopyTest extends AppTest {

    private String albumUrl() {
        // The seeded album page served at album/1 on the running server.
        return server.baseUrl() + "album/1";
    }

    /** The tab entry of the "服务" page with this label, clicked; the screen it opened. */
    private <T extends Activity> T fromServiceTab(String label) {
        MainActivity main = start(MainActivity.class);
        // Discards the activity MainActivity started while being created, so it is not taken for
        // the one the label click opens.
        shadowOf(main).getNextStartedActivity();
        click(view(main, R.id.activity_main_tab2_rl));
        click(text(main.getWindow().getDecorView(), label));
        return next(main);
    }

    /** The page's part: calls a JavaScript bridge the screen registered, as the page's script would. */
    private static void js(Activity screen, String bridge, String method, String arg) throws Exception {
        Object target = shadowOf((WebView) view(screen, R.id.pw)).getJavascriptInterface(bridge);
        // The bridge method is found by name with one String parameter; any other signature throws
        // NoSuchMethodException. The bridge's class need not be public, so its public method is
        // made accessible before invoke.
        Method bridgeMethod = target.getClass().getMethod(method, String.class);
        bridgeMethod.setAccessible(true);
        bridgeMethod.invoke(target, arg);
        idle();
    }

    /** The seeded album's goods as the page reports them, with the given keys for text and pictures. */
    @SuppressWarnings("unchecked")
    private String picked(String textKey, String imgsKey) throws Exception {
        List<Map<String, Object>> goods = new ArrayList<>();
        // Rebuilds the seeded goods under the caller's keys, since the screens read different
        // field names: title and imgs for WSXCCopyWebActivity, content and photo for
        // WSXCCopyWebActivity2.
        for (Map<String, Object> good : (List<Map<String, Object>>) server.store.get("albums", "1").get("goods")) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put(textKey, good.get("title"));
            List<String> imgs = new ArrayList<>();
            // Stored picture paths hold a {base} placeholder, replaced with the server's base URL
            // so the links point at the running server.
            for (Object img : (List<Object>) good.get("imgs")) imgs.add(String.valueOf(img).replace("{base}", server.baseUrl()));
            item.put(imgsKey, imgs);
            goods.add(item);
        }
        return new ObjectMapper().writeValueAsString(goods);
    }

    private static View row(Activity screen, int list, int position) {
        RecyclerView rv = view(screen, list);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int rows(Activity screen, int list) {
        return ((RecyclerView) view(screen, list)).getAdapter().getItemCount();
    }

    private static View dialogView(String text) {
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    private Map<String, Object> addLink(String name, String url) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("user_id", "10001");
        row.put("link_name", name);
        row.put("url", url);
        // Inserts a links row owned by 10001 and returns the stored row, which carries the id
        // later lookups use.
        return server.store.insert("links", row);
    }

    @Test
    public void entryRowsOpenTheSavedLinksWithIsNew() {
        signIn();
        WSCopyActivity entry = fromServiceTab("微商相册搬家");
        click(view(entry, R.id.wsxc_rl));
        // wsxc_rl opens the links list with isNew false, and wsxc_rl_old with isNew true.
        Intent links = shadowOf(entry).getNextStartedActivity();
        assertEquals(WSXCCopyActivity2.class.getName(), links.getComponent().getClassName());
        assertFalse(links.getBooleanExtra("isNew", true));
        click(view(entry, R.id.wsxc_rl_old));
        assertTrue(shadowOf(entry).getNextStartedActivity().getBooleanExtra("isNew", false));
    }

    @Test
    public void typedUrlIsKeptInHistoryOpenedAndCleared() {
        signIn();
        WSXCCopyActivity screen = fromServiceTab("打开微商相册链接");
        TextView next = view(screen, R.id.next_tv);
        assertFalse(next.isEnabled());
        assertEquals(View.GONE, view(screen, R.id.history_rl).getVisibility());
        ((EditText) view(screen, R.id.url_et)).setText(" " + albumUrl() + " ");
        assertTrue(next.isEnabled());
        click(next);
        WSXCCopyWebActivity2 web = next(screen);
        assertEquals(albumUrl(), web.getIntent().getStringExtra("url"));
        assertEquals(albumUrl(), shadowOf((WebView) view(web, R.id.pw)).getLastLoadedUrl());
        assertEquals(albumUrl(), server.store.whereEq("link_supplies", "user_id", "10001").get(0).get("url"));
        ((EditText) view(screen, R.id.url_et)).setText("");
        assertFalse(next.isEnabled());

        // A fresh screen shows the one saved history row. Tapping it starts the web screen with
        // that URL, and clearing hides the history and empties HistoryDbManager.
        WSXCCopyActivity again = start(WSXCCopyActivity.class);
        assertEquals(View.VISIBLE, view(again, R.id.history_rl).getVisibility());
        assertEquals(1, rows(again, R.id.history_rv));
        click(row(again, R.id.history_rv, 0));
        assertEquals(albumUrl(), shadowOf(again).getNextStartedActivity().getStringExtra("url"));
        click(view(again, R.id.clear_history_tv));
        assertEquals(View.GONE, view(again, R.id.history_rl).getVisibility());
        assertTrue(HistoryDbManager.getInstance().query().isEmpty());
    }

    @Test
    public void linksAreAddedEditedAndDeletedAfterConfirm() {
        signIn();
        WSXCCopyActivity2 links = start(WSXCCopyActivity2.class, new Intent().putExtra("isNew", true));
        // With no links, the refresh layout stays hidden until the first save.
        assertEquals(View.GONE, view(links, R.id.myswiperefresh).getVisibility());
        click(view(links, R.id.add_rl));
        EditLinkActivity add = next(links);
        TextView save = view(add, R.id.save_tv);
        ((EditText) view(add, R.id.name_et)).setText("小美相册");
        ((EditText) view(add, R.id.link_et)).setText("   ");
        idle();
        assertFalse(save.isEnabled());
        ((EditText) view(add, R.id.link_et)).setText(albumUrl());
        idle();
        assertTrue(save.isEnabled());
        click(save);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        Map<String, Object> link = server.store.whereEq("links", "user_id", "10001").get(0);
        assertEquals("小美相册", link.get("link_name"));
        assertEquals(albumUrl(), link.get("url"));
        assertEquals(View.VISIBLE, view(links, R.id.myswiperefresh).getVisibility());
        assertEquals(1, rows(links, R.id.history_rv));

        click(row(links, R.id.history_rv, 0).findViewById(R.id.more_iv));
        click(dialogView("编辑"));
        EditLinkActivity edit = next(links);
        assertEquals("小美相册", ((EditText) view(edit, R.id.name_et)).getText().toString());
        // The clear button empties the name field, which disables save.
        click(view(edit, R.id.clear_iv));
        assertFalse(view(edit, R.id.save_tv).isEnabled());
        ((EditText) view(edit, R.id.name_et)).setText("小美新品");
        idle();
        click(view(edit, R.id.save_tv));
        assertEquals("小美新品", server.store.get("links", (String) link.get("id")).get("link_name"));
        // Editing updates the same row rather than adding one.
        assertEquals(1, server.store.table("links").size());

        click(row(links, R.id.history_rv, 0).findViewById(R.id.more_iv));
        click(dialogView("删除"));
        // Cancel in the delete dialog keeps the link; only the sure button deletes it, and then
        // the list hides again.
        click(dialogView(links.getString(R.string.dialog_cancel)));
        assertEquals(1, server.store.table("links").size());
        click(row(links, R.id.history_rv, 0).findViewById(R.id.more_iv));
        click(dialogView("删除"));
        click(dialogView(links.getString(R.string.dialog_sure)));
        assertTrue(server.store.table("links").isEmpty());
        assertEquals(View.GONE, view(links, R.id.myswiperefresh).getVisibility());
    }

    @Test
    public void linksArePagedAndOpenTheWebScreenIsNewChooses() throws Exception {
        signIn();
        // Twelve links fill a first page of 10 rows; load-more brings the remaining 2.
        for (int i = 1; i <= 12; i++) addLink("相册" + i, albumUrl() + "?n=" + i);
        WSXCCopyActivity2 links = start(WSXCCopyActivity2.class, new Intent().putExtra("isNew", false));
        assertEquals(10, rows(links, R.id.history_rv));
        // the user's pull up to load more: the listener the screen set
        SmartRefreshLayout refresh = view(links, R.id.myswiperefresh);
        // The load-more listener is read from SmartRefreshLayout's private field and called
        // directly, as a pull-up would call it.
        Field listener = SmartRefreshLayout.class.getDeclaredField("mLoadMoreListener");
        listener.setAccessible(true);
        ((OnLoadMoreListener) listener.get(refresh)).onLoadMore(refresh);
        idle();
        assertEquals(12, rows(links, R.id.history_rv));
        // After paging, row 0 is 相册12, the last link inserted.
        assertEquals("相册12", ((TextView) row(links, R.id.history_rv, 0).findViewById(R.id.link_name_tv)).getText().toString());

        // With isNew false, a row opens WSXCCopyWebActivity with url and name. With isNew true, it
        // opens WSXCCopyWebActivity2. Each of the two taps adds a link_supplies row.
        click(row(links, R.id.history_rv, 0));
        Intent old = shadowOf(links).getNextStartedActivity();
        assertEquals(WSXCCopyWebActivity.class.getName(), old.getComponent().getClassName());
        assertEquals(albumUrl() + "?n=12", old.getStringExtra("url"));
        assertEquals("相册12", old.getStringExtra("name"));
        WSXCCopyActivity2 newer = start(WSXCCopyActivity2.class, new Intent().putExtra("isNew", true));
        click(row(newer, R.id.history_rv, 0));
        assertEquals(WSXCCopyWebActivity2.class.getName(), shadowOf(newer).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, server.store.table("link_supplies").size());
    }

    @Test
    public void failedLoadMoreKeepsTheLinksAndTheNextPullLoadsThatPage() throws Exception {
        signIn();
        for (int i = 1; i <= 12; i++) addLink("相册" + i, albumUrl() + "?n=" + i);
        WSXCCopyActivity2 links = start(WSXCCopyActivity2.class, new Intent().putExtra("isNew", true));
        SmartRefreshLayout refresh = view(links, R.id.myswiperefresh);
        Field listener = SmartRefreshLayout.class.getDeclaredField("mLoadMoreListener");
        listener.setAccessible(true);
        int port = server.port();
        server.stop(); // the connection drops while the user pulls up
        ((OnLoadMoreListener) listener.get(refresh)).onLoadMore(refresh);
        idle();
        // The failed page leaves the list visible with its 10 rows. After a restart on the same
        // port, the same pull loads rows 11 and 12, so the page number did not advance on failure.
        assertEquals(View.VISIBLE, refresh.getVisibility());
        assertEquals(10, rows(links, R.id.history_rv));
        server.start(port);
        ((OnLoadMoreListener) listener.get(refresh)).onLoadMore(refresh);
        idle();
        assertEquals(12, rows(links, R.id.history_rv));
    }

    /** A tap on a page link, as the WebView hands it to the screen. */
    private static WebResourceRequest link(String url) {
        // A top-frame GET with a user gesture and no headers, which is all the screens' clients
        // read.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new LinkedHashMap<>(); }
        };
    }

    @Test
    public void bothAlbumPagesOpenOtherHostsInTheBrowserAndKeepTheAlbumsOwnLinks() {
        signIn();
        // The same checks run on both web screens.
        for (Class<? extends Activity> screen : java.util.Arrays.asList(WSXCCopyWebActivity2.class, WSXCCopyWebActivity.class)) {
            Activity web = start(screen, new Intent().putExtra("url", albumUrl()).putExtra("name", ""));
            WebView page = view(web, R.id.pw);
            WebViewClient client = shadowOf(page).getWebViewClient();
            // A link to another host returns true, leaves the loaded page unchanged and starts an
            // ACTION_VIEW intent for it. A link under the album URL is loaded in the WebView
            // instead.
            assertTrue(client.shouldOverrideUrlLoading(page, link("https://elsewhere.example/page")));
            assertEquals(albumUrl(), shadowOf(page).getLastLoadedUrl());
            Intent browser = shadowOf(web).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals("https://elsewhere.example/page", browser.getDataString());
            client.shouldOverrideUrlLoading(page, link(albumUrl() + "?n=2"));
            assertEquals(albumUrl() + "?n=2", shadowOf(page).getLastLoadedUrl());
        }
    }

    @Test
    public void oldAlbumPageFollowsShopNameAndCountAndHandsThePicksOn() throws Exception {
        signIn();
        // typed once, so the history has the URL the page's shop name is written to
        WSXCCopyActivity typed = start(WSXCCopyActivity.class);
        ((EditText) view(typed, R.id.url_et)).setText(albumUrl());
        click(view(typed, R.id.next_tv));
        WSXCCopyWebActivity web = start(WSXCCopyWebActivity.class, new Intent().putExtra("url", albumUrl()).putExtra("name", ""));
        assertEquals(albumUrl(), shadowOf((WebView) view(web, R.id.pw)).getLastLoadedUrl());
        // The shopName bridge sets the title and the name of the history entry for this URL.
        js(web, "shopName", "getName", "小美美妆微商相册");
        assertEquals("小美美妆微商相册", ((PublicTitle) view(web, R.id.public_title_fl)).getTitleTv().getText().toString());
        assertEquals("小美美妆微商相册", HistoryDbManager.getInstance().queryByUrl(albumUrl()).get(0).getName());

        TextView move = view(web, R.id.move_tv);
        assertFalse(move.isEnabled());
        // checkCount drives the move button: a count above 0 enables it and 0 disables it, and the
        // label shows the count either way.
        js(web, "checkCount", "updateCheckedCount", "3");
        assertTrue(move.isEnabled());
        assertEquals("开始搬家(3)", move.getText().toString());
        js(web, "checkCount", "updateCheckedCount", "0");
        assertFalse(move.isEnabled());
        assertEquals("开始搬家(0)", move.getText().toString());

        // the first picture of a good may be empty: the cover is its first non-empty picture
        js(web, "checkData", "listenNativeSubmit2", picked("title", "imgs").replaceFirst("\\[\"", "[\"\",\""));
        WsGoodSettingActivity goods = next(web);
        assertEquals(3, rows(goods, R.id.history_rv));
        WSXCBean first = AMTApplication.getGoodsList().get(0);
        assertEquals("水润保湿面霜 50g 正品保证", first.getContent());
        assertEquals(3, first.getPhoto().size());
        assertEquals(server.baseUrl() + "img/album1_1.png", first.getCover_img());
        assertEquals("开始搬家(3)", ((TextView) view(goods, R.id.move_tv)).getText().toString());
        // Finishing the web screen clears the shared goods list.
        web.finish();
        assertTrue(AMTApplication.getGoodsList().isEmpty());
    }

    @Test
    public void moveStoresTheGoodsAsPostsAndResetsThePage() throws Exception {
        signIn();
        WSXCCopyWebActivity2 web = start(WSXCCopyWebActivity2.class, new Intent().putExtra("url", albumUrl()).putExtra("name", ""));
        js(web, "shopName", "getName", "小美美妆微商相册");
        assertEquals("小美美妆微商相册", ((PublicTitle) view(web, R.id.public_title_fl)).getTitleTv().getText().toString());
        js(web, "checkData", "listenNativeSubmit2", picked("content", "photo"));
        WsGoodSettingActivity goods = next(web);
        assertEquals(3, rows(goods, R.id.history_rv));

        // The item's move button opens a dialog for its goods number; OK writes 货号：KH888 into row
        // 1.
        click(row(goods, R.id.history_rv, 1).findViewById(R.id.item_move));
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.item_move_number_et)).setText("KH888");
        click(edit.findViewById(R.id.item_move_ok));
        assertEquals("货号：KH888", ((TextView) row(goods, R.id.history_rv, 1).findViewById(R.id.goods_number_tv)).getText().toString());

        // Counts the user's trends first, since the store may already hold some. The moved goods
        // are the 3 rows after that count, in list order.
        int before = server.store.whereEq("trends", "user_id", "10001").size();
        click(view(goods, R.id.move_tv));
        List<Map<String, Object>> posts = server.store.whereEq("trends", "user_id", "10001");
        assertEquals(before + 3, posts.size());
        Map<String, Object> post = posts.get(before + 1);
        // Row 1 is posted with its typed number, its first picture as dynamic_img, status 1 and
        // the user's nickname. Row 2 joins its three pictures with '|'.
        assertEquals("丝绒哑光口红 #888 复古红", post.get("dynamic_title"));
        assertEquals("KH888", post.get("dynamic_number"));
        assertEquals(server.baseUrl() + "img/album1_3.png", post.get("dynamic_img"));
        assertEquals(1, post.get("status"));
        assertEquals("美妆小铺", post.get("nickname"));
        assertEquals(server.baseUrl() + "img/album1_4.png|" + server.baseUrl() + "img/album1_5.png|" + server.baseUrl() + "img/album1_6.png",
                posts.get(before + 2).get("dynamic_img"));
        assertNotNull(dialogView("成功搬家3条商品"));
        // On success the page reloads once, and both the goods list and the screen's rows are
        // emptied.
        assertEquals(1, shadowOf((WebView) view(web, R.id.pw)).getReloadInvocations());
        assertTrue(AMTApplication.getGoodsList().isEmpty());
        assertEquals(0, rows(goods, R.id.history_rv));
        assertEquals(0, ((RecyclerView) view(goods, R.id.history_rv)).getChildCount());
    }

    @Test
    public void usedUpPublishQuotaShowsErrorDialogAndPostsNothing() throws Exception {
        signIn();
        // With month_release_number set to 2 on user 10001, the move is refused with the limit
        // dialog. No trends are added, the 3 goods stay and the page does not reload.
        server.store.get("users", "10001").put("month_release_number", 2);
        WSXCCopyWebActivity2 web = start(WSXCCopyWebActivity2.class, new Intent().putExtra("url", albumUrl()).putExtra("name", "小美"));
        js(web, "checkData", "listenNativeSubmit2", picked("content", "photo"));
        WsGoodSettingActivity goods = next(web);
        int before = server.store.table("trends").size();
        click(view(goods, R.id.move_tv));
        assertNotNull(dialogView("本月发布次数已达上限\n如需继续发布，请联系客服"));
        assertEquals(before, server.store.table("trends").size());
        assertEquals(3, AMTApplication.getGoodsList().size());
        assertEquals(0, shadowOf((WebView) view(web, R.id.pw)).getReloadInvocations());
    }
}
