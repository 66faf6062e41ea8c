/*
 * Robolectric tests of the prize draw screens. Each test signs in, opens screens with start, click
 * and next, and then checks two things: the text the views show and the rows the server's store
 * holds. The static helpers do the shared steps. detail, findTab and findEntry open pages. shown,
 * rows and dialog read them. joined and timeUp write store rows directly to set up a state, and
 * post and refusal call the HTTP API with no screen. PublishIntroTest imports post and refusal, so
 * changing their signatures affects that class too.
 */
package com.brarolia.mzzj;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.bean.Prize;
import com.brarolia.mzzj.component.dialog.ActionDialog;
import com.brarolia.mzzj.http.ApiException;
import com.brarolia.mzzj.http.HttpClient;
import com.brarolia.mzzj.ui.activity.HitPrizeActivity;
import com.brarolia.mzzj.ui.activity.JoinPrizeAllActivity;
import com.brarolia.mzzj.ui.activity.MainActivity;
import com.brarolia.mzzj.ui.activity.PrizeDetailActivity;
import com.brarolia.mzzj.ui.activity.ShopManagerContainerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import backend.Store;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Prize draws for participants: a draw's page, joining, codes, ranking, the reward video, sharing,
 * winners and the records on the "发现" tab, and a merchant's draws' users; then the draw's rules.
 */
public class PrizeTest extends AppTest {

    /**
     * The draw page's participant ticker runs on timers and its join button pulses for ever: the
     * timers stand still and view animations are left to drawing, which no test does.
     */
    @Before
    public void holdTimersAndAnimations() {
        // Each request for the computation scheduler gets a new TestScheduler that nothing here
        // keeps or advances. Interval and timer work scheduled on it stays pending, so the ticker
        // cannot post endless updates while the looper is idled.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> new TestScheduler());
        // This shadow flag is static for the JVM, so the @After hook puts it back to false before
        // the next test class runs.
        ShadowView.setUseRealViewAnimations(true);
    }

    @After
    public void releaseAnimations() {
        // Resets the static flag set in the @Before hook so it does not carry over into other test
        // classes.
        ShadowView.setUseRealViewAnimations(false);
    }

    /**
     * The page reads the draw id from the "prizeId" extra. The seeded draws used here are 2001,
     * 2002 and 2003, and 2003 is the last one.
     */
    static PrizeDetailActivity detail(String prizeId) {
        return start(PrizeDetailActivity.class, new Intent().putExtra("prizeId", prizeId));
    }

    /** Lets layout passes (list rows) run. */
    static void frames() {
        // The main looper is paused, so posted and delayed tasks run only when a test idles it.
        // This advances its clock 200 ms and runs everything due in that window, which includes
        // RecyclerView layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    static String shown(Activity activity, int id) {
        // Throws ClassCastException if the id belongs to a view that is not a TextView.
        return ((TextView) view(activity, id)).getText().toString();
    }

    static int rows(Activity activity, int id) {
        // Counts the adapter's items, not the laid-out children, so rows scrolled off screen still
        // count. A RecyclerView with no adapter set throws NullPointerException here.
        return ((RecyclerView) view(activity, id)).getAdapter().getItemCount();
    }

    static View dialog(int id) {
        // Looks in the most recently shown dialog of the whole test, not one tied to an activity.
        // If no dialog has been shown, getLatestDialog returns null and this throws.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** MainActivity on its "发现" tab. */
    static MainActivity findTab() {
        MainActivity main = start(MainActivity.class);
        // Removes the activity that MainActivity started while it was launching from the queue. A
        // later next(main) can then only return what the tab or entry click starts.
        shadowOf(main).getNextStartedActivity();
        click(view(main, R.id.activity_main_tab3_rl));
        frames();
        return main;
    }

    /** Opens an entry of MainActivity's "发现" tab, signed in. */
    static <T extends Activity> T findEntry(String label) {
        MainActivity main = findTab();
        // text finds the view whose text is the label under the whole window, so the label must
        // match the entry's text exactly.
        click(text(main.getWindow().getDecorView(), label));
        return next(main);
    }

    /** Moves a timed draw's time into the past. */
    static void timeUp(Store store, String drawId) {
        // find returns the store's live row, so the new time takes effect at the next request. A
        // request for the draw (prize/detail) after this then draws it, as the last tests show.
        store.find("prize_draws", drawId).put("draw_time", "2020-01-01 00:00:00");
    }

    /** The user has joined the draw, with one code. */
    static void joined(Store store, String drawId, String userId, String code) {
        // The join row and the code row share task_id, user_id, wx and create_time. The wx value
        // is "wx" plus the user id, so user 10102 becomes "wx10102", which the winners' copy
        // button later puts on the clipboard.
        Map<String, Object> join = new HashMap<>();
        join.put("task_id", drawId);
        join.put("user_id", userId);
        join.put("wx", "wx" + userId);
        join.put("create_time", "2024-06-05 10:00:00");
        store.insert("prize_joins", join);
        Map<String, Object> row = new HashMap<>(join);
        row.put("code", code);
        // Type 1 marks a code given for joining. The reward video grants codes of type 2, as the
        // ranking test asserts for code 100004.
        row.put("type", 1);
        store.insert("prize_codes", row);
    }

    static Object post(String path, Object... keysAndValues) {
        Map<String, Object> params = new HashMap<>();
        // Arguments alternate key, value. An odd count throws ArrayIndexOutOfBoundsException, and
        // a non-String key throws ClassCastException.
        for (int i = 0; i < keysAndValues.length; i += 2) params.put((String) keysAndValues[i], keysAndValues[i + 1]);
        // blockingFirst waits for the response on this thread. Reading the body as Object gives
        // plain maps and lists. A refused call surfaces as ApiException, which refusal relies on.
        return HttpClient.post(path, params, HttpClient.MAPPER.constructType(Object.class)).blockingFirst().data;
    }

    static String refusal(String path, Object... keysAndValues) {
        try {
            post(path, keysAndValues);
        } catch (ApiException e) {
            return e.getMessage();
        }
        // fail throws, so the return below is only there to satisfy the compiler.
        fail(path + " was not refused");
        return null;
    }

    @Test
    public void aRunningDrawOpensFromTheFindTabAndJoiningGivesACode() {
        // The default signIn user is 10001. The assertions below show its profile WeChat id is
        // copied onto the join row.
        signIn();
        MainActivity main = findTab();
        // R.id.rl is looked up from the activity root, so it hits the first such row on the tab,
        // which is the running draw.
        click(view(main, R.id.rl));
        PrizeDetailActivity page = next(main);
        assertEquals("小美美妆旗舰店", shown(page, R.id.name_tv));
        assertEquals("一等奖: 水润保湿精华液 50ml", shown(page, R.id.one_name));
        assertEquals("三等奖: 补水面膜 5片装", shown(page, R.id.three_name));
        assertEquals("2030-12-31 20:00:00 定时开奖", shown(page, R.id.time_tv));
        assertEquals(2, rows(page, R.id.jiesao_rv));
        click(view(page, R.id.join_tv));
        // The first code handed out in this draw is 100001. The dialog joins it with the draw-time
        // line, separated by a newline.
        assertEquals("您的抽奖码: 100001\n2030-12-31 20:00:00 定时开奖", ((TextView) dialog(R.id.common_msg)).getText().toString());
        assertEquals("去观看", shown(page, R.id.join_tv));
        assertEquals("抽奖码（1个）", shown(page, R.id.prize_code_num_tv));
        assertEquals("mzxp2024", server.store.findBy("prize_joins", "user_id", "10001").get("wx"));
        // Opening the detail page recorded one view for this user, with no click needed.
        assertEquals(1, server.store.whereEq("prize_views", "user_id", "10001").size());
        // with a code, the button plays a reward video for one more
        click(view(page, R.id.join_tv));
        assertEquals("恭喜获得1个抽奖码\n抽奖码越多，中奖机会越大", ((TextView) dialog(R.id.common_msg)).getText().toString());
        assertEquals("抽奖码（2个）", shown(page, R.id.prize_code_num_tv));
    }

    @Test
    public void detailAsksForAWeChatIdSubscribesAndMovesToTheNextDraw() {
        signIn();
        // With an empty WeChat id, tapping join first shows a dialog asking for one. The join only
        // goes through after ok_tv.
        AMTApplication.getUserInfo().setWx("");
        PrizeDetailActivity page = detail("2001");
        click(view(page, R.id.join_tv));
        ((EditText) dialog(R.id.wx_et)).setText("wx_new");
        click(dialog(R.id.ok_tv));
        assertEquals("wx_new", server.store.findBy("prize_joins", "user_id", "10001").get("wx"));

        // Subscribing follows the draw's merchant 10101. The second tap unsubscribes and deletes
        // the follows row.
        click(view(page, R.id.attention_tv));
        assertEquals("已订阅", shown(page, R.id.attention_tv));
        assertEquals("3抽奖 | 1订阅", shown(page, R.id.prize_num_and_attention_tv));
        assertEquals("10101", server.store.findBy("follows", "user_id", "10001").get("follow_user_id"));
        click(view(page, R.id.attention_tv));
        assertEquals("+ 订阅", shown(page, R.id.attention_tv));
        assertTrue(server.store.whereEq("follows", "user_id", "10001").isEmpty());

        // The next-draw button starts the following draw by id and finishes the current page. On
        // 2003 there is none, so only a toast appears.
        click(view(page, R.id.join_next_ll));
        assertEquals("2002", shadowOf(page).getNextStartedActivity().getStringExtra("prizeId"));
        assertTrue(page.isFinishing());
        PrizeDetailActivity last = detail("2003");
        click(view(last, R.id.join_next_ll));
        assertEquals("已经是最后一个抽奖了~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void codesRankingAndTheRewardVideoAddACode() {
        // User 10102 already holds two codes in draw 2002 in the seed, which is why the page shows
        // two before anything is tapped.
        signIn("13800000102", "abc123");
        PrizeDetailActivity page = detail("2002");
        assertEquals("抽奖码（2个）", shown(page, R.id.prize_code_num_tv));
        assertEquals("已有2人参与", shown(page, R.id.join_num_tv));
        click(view(page, R.id.prize_code_num_tv));
        Activity codes = next(page);
        assertEquals("共2个抽奖码", shown(codes, R.id.num_tv));
        assertEquals(2, rows(codes, R.id.rv));

        click(view(page, R.id.rank_tv));
        Activity rank = next(page);
        frames();
        assertEquals("我的排名: 第1名 · 2个抽奖码", shown(rank, R.id.my_tv));
        click(view(rank, R.id.ad_rl));
        // The ad grant added one code for 10102, taking it from 2 to 3. The new code is 100004
        // with type 2, unlike the type 1 codes given for joining.
        assertEquals(3, server.store.where("prize_codes", c -> "10102".equals(c.get("user_id"))).size());
        assertEquals(2, server.store.findBy("prize_codes", "code", "100004").get("type"));
        assertEquals("恭喜获得1个抽奖码\n抽奖码越多，中奖机会越大", ((TextView) dialog(R.id.common_msg)).getText().toString());
        assertEquals("抽奖码（3个）", shown(page, R.id.prize_code_num_tv));
        // in a draw not joined the grant is refused, and nothing congratulates
        PrizeDetailActivity other = detail("2001");
        click(view(other, R.id.rank_tv));
        Activity notJoined = next(other);
        // Holding on to the latest dialog lets the assertSame below prove that the refused grant
        // opened no new dialog.
        Dialog last = ShadowDialog.getLatestDialog();
        click(view(notJoined, R.id.ad_rl));
        assertEquals("请先参与抽奖", ShadowToast.getTextOfLatestToast());
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void sharePosterSavesAndFollowsTheWeChatCheck() {
        signIn();
        PrizeDetailActivity page = detail("2001");
        click(view(page, R.id.share_tv));
        Activity share = next(page);
        frames();
        assertEquals("水润保湿精华液 50ml", shown(share, R.id.prize_name));
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // The content resolver shadow gives the bytes written to this URI to the stream. The
        // poster saved to the gallery is expected to get row 1 of the images table.
        shadowOf(share.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), saved);
        click(view(share, R.id.share_tv));
        click(dialog(R.id.share_download));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(saved.size() > 0);
        click(view(share, R.id.share_tv));
        click(dialog(R.id.share_wx));
        // The test environment has no WeChat app installed, so sharing to WeChat ends with the
        // install hint toast instead.
        assertEquals(share.getString(R.string.install_wx_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDrawnDrawShowsItsWinners() {
        signIn();
        // User 10102 joins draw 2003 with code 100001, and the signed-in user joins through the
        // button below. That makes two participants, so drawing 2003 produces two orders.
        joined(server.store, "2003", "10102", "100001");
        PrizeDetailActivity page = detail("2003");
        click(view(page, R.id.join_tv));
        timeUp(server.store, "2003");
        // The page is opened again so it loads the draw after timeUp. This request is the one that
        // draws it, which is why the join area is gone.
        page = detail("2003");
        assertEquals(View.GONE, view(page, R.id.join_rl).getVisibility());
        assertEquals(View.VISIBLE, view(page, R.id.hit_prize_rl).getVisibility());
        assertEquals("一等奖: 丝绒哑光口红", shown(page, R.id.one_hit_user_title));
        assertEquals(2, rows(page, R.id.one_hit_user_rv));
        assertEquals(2, server.store.whereEq("prize_orders", "task_id", "2003").size());

        // The tier page takes the draw id, the grade as a string and the tier's prize name as
        // extras, and shows the name in its title.
        Activity tier = start(HitPrizeActivity.class, new Intent().putExtra("prizeId", "2003").putExtra("grade", "1").putExtra("name", "丝绒哑光口红"));
        assertEquals("一等奖: 丝绒哑光口红", shown(tier, R.id.title_tv));
        assertEquals(2, rows(tier, R.id.rv));
    }

    @Test
    public void theMerchantOpensItsDrawsWinnersParticipantsAndViewers() {
        signIn("13800000102", "abc123");
        // Opening draw 2002 as user 10102 records the single view that the viewers list shows
        // later.
        post("prize/detail", "id", "2002");
        joined(server.store, "2003", "10102", "100001");
        timeUp(server.store, "2003");
        // The merchant 10101 owns the seeded draws, so the management pages are checked under its
        // sign-in.
        signIn("13800000101", "abc123");
        ShopManagerContainerActivity container = PublishPrizeTest.fromServiceTab("店铺和抽奖管理");
        click(view(container, R.id.activity_main_tab2_rl));
        frames();
        // Page index 1 of the ViewPager is taken as the draws list. getChildAt depends on which
        // pages are attached, so this needs the tab click above and frames() first.
        RecyclerView draws = ((ViewPager) view(container, R.id.activity_main_vp)).getChildAt(1).findViewById(R.id.rv);
        assertEquals(3, draws.getAdapter().getItemCount());
        // Row 2 is draw 2003, the one drawn above. Its winners list includes 10102, whose WeChat
        // id was set by joined().
        click(draws.getChildAt(2).findViewById(R.id.hit_list_tv));
        Activity winners = next(container);
        frames();
        click(text(winners.getWindow().getDecorView(), "复制微信"));
        ClipboardManager clipboard = (ClipboardManager) winners.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("wx10102", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(dialog(R.id.confirm_right));
        assertEquals(winners.getString(R.string.install_wx_hint), ShadowToast.getTextOfLatestToast());

        click(draws.getChildAt(1).findViewById(R.id.join_list_tv));
        assertEquals(2, rows(next(container), R.id.rv));
        click(draws.getChildAt(1).findViewById(R.id.see_list_tv));
        Activity viewers = next(container);
        frames();
        assertNotNull(text(viewers.getWindow().getDecorView(), "莉莉"));
        assertEquals(1, rows(viewers, R.id.rv));
    }

    @Test
    public void recordsListTheJoinedDraws() {
        signIn("13800000102", "abc123");
        // findEntry opens the "发现" tab and taps the entry labelled "参与记录", then returns the
        // activity that tap starts.
        Activity joinedDraws = findEntry("参与记录");
        frames();
        assertNotNull(text(joinedDraws.getWindow().getDecorView(), "一等奖: 氨基酸洁面乳 x1份"));
        click(view(joinedDraws, R.id.rl));
        PrizeDetailActivity page = next(joinedDraws);
        assertEquals("2002", page.getIntent().getStringExtra("prizeId"));
        // the rules, disclaimer and process are the start-up configuration's
        Map<String, Object> config = server.store.find("config", "index_img");
        click(view(page, R.id.cjgz_tv));
        assertEquals(config.get("lottery_rule"), ((TextView) dialog(R.id.common_msg)).getText().toString());
        click(view(page, R.id.mzsm_tv));
        assertEquals(config.get("lottery_disclaimer"), ((TextView) dialog(R.id.common_msg)).getText().toString());
        click(view(page, R.id.cjlc_tv));
        assertEquals(config.get("lottery_process"), ((TextView) dialog(R.id.common_msg)).getText().toString());
    }

    @Test
    public void aFullDrawIsDrawnOnTheLastJoinAndTiersTakeDistinctCodes() {
        signIn();
        // draw type 2: the third participant fills it
        PrizeDetailActivity page = detail("2002");
        click(view(page, R.id.join_tv));
        assertEquals(2, server.store.find("prize_draws", "2002").get("status"));
        assertEquals(1, server.store.whereEq("prize_orders", "task_id", "2002").size());
        assertEquals("抽奖已开奖", refusal("prize/join", "task_id", "2002", "wx", "w"));
        // tiers of 1, 2 and 5 prizes over four codes: each code wins once, in tier order
        assertEquals("请先参与抽奖", refusal("prize/reward_code", "task_id", "2001"));
        post("prize/join", "task_id", "2001", "wx", "w");
        assertEquals("您已参与该抽奖", refusal("prize/join", "task_id", "2001", "wx", "w"));
        joined(server.store, "2001", "10102", "100002");
        joined(server.store, "2001", "10103", "100003");
        joined(server.store, "2001", "10101", "100004");
        // The draw time has not come yet, so this request leaves the draw's status at 1.
        post("prize/detail", "id", "2001");
        assertEquals(1, server.store.find("prize_draws", "2001").get("status"));
        timeUp(server.store, "2001");
        // Now that the time has passed, this request draws the draw.
        post("prize/detail", "id", "2001");
        List<Map<String, Object>> orders = server.store.whereEq("prize_orders", "task_id", "2001");
        List<Object> grades = new ArrayList<>();
        HashSet<Object> codes = new HashSet<>();
        for (Map<String, Object> order : orders) {
            grades.add(order.get("prize_grade"));
            codes.add(order.get("code"));
        }
        // The tiers hold 1, 2 and 5 prizes, but there are only four codes. Tier 1 takes one code,
        // tier 2 takes two, and tier 3 gets the single code left. The set of codes having four
        // entries shows that no code won twice.
        assertEquals(List.of(1, 2, 2, 3), grades);
        assertEquals(4, codes.size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void publishingFromThePreviewKeepsTheQuotaAndTheAccountExpiry() {
        signIn();
        // find returns the live user row, so setting the monthly quota to 1 and, later, end_time
        // changes what the server checks on the next publish.
        Map<String, Object> merchant = server.store.find("users", "10001");
        merchant.put("month_draw_number", 1);
        // The draft exists only on the client: one prize tier, template 4001 and draw type 2
        // closing at 10 participants. It reaches the preview as a Parcelable extra.
        Prize draft = new Prize();
        draft.setOne_prize_id("3004");
        Prize.PrizeBean tier = new Prize.PrizeBean();
        tier.setPrize_name("氨基酸洁面乳");
        tier.setPrize_number(1);
        List<Prize.PrizeBean> tiers = new ArrayList<>();
        tiers.add(tier);
        draft.setPrize(tiers);
        draft.setTemplate_id("4001");
        draft.setDraw_type(2);
        draft.setDraw_count(10);
        // isBrowse opens the detail page as a preview of an unpublished draft. btn2 there
        // publishes it after a confirmation dialog.
        PrizeDetailActivity preview = start(PrizeDetailActivity.class, new Intent().putExtra("prize", draft).putExtra("isBrowse", true));
        assertEquals(2, rows(preview, R.id.jiesao_rv));
        assertEquals("满10人自动开奖", shown(preview, R.id.time_tv));
        click(view(preview, R.id.btn2));
        click(dialog(R.id.confirm_right));
        Map<String, Object> published = server.store.findBy("prize_draws", "merchant_id", "10001");
        assertEquals(1, published.get("status"));
        assertEquals("氨基酸洁面乳", ((List<Map<String, Object>>) published.get("prize")).get(0).get("prize_name"));
        // the month's one draw is used
        click(view(preview, R.id.btn2));
        click(dialog(R.id.confirm_right));
        assertEquals("本月抽奖发布次数已达上限\n如需继续发布，请联系客服", ((TextView) dialog(R.id.common_msg)).getText().toString());
        // an expired account is sent to customer service
        merchant.put("end_time", "2020-01-01 00:00:00");
        click(view(preview, R.id.btn2));
        click(dialog(R.id.confirm_right));
        assertEquals("您的账号已到期,请联系客服续费", ((TextView) dialog(R.id.confirm_msg)).getText().toString());
        click(dialog(R.id.confirm_right));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ActionDialog);
        assertEquals(1, server.store.where("prize_draws", d -> "10001".equals(d.get("merchant_id"))).size());
    }

    @Test
    public void aFailedRecordsPageWaitsForATapOnTheEmptyView() {
        signIn("13800000102", "abc123");
        // the sign-in has expired: the records fail once, then wait
        server.store.tokens.clear();
        // The activity is only created, not started or resumed. Its first request runs from
        // onCreate.
        Activity records = Robolectric.buildActivity(JoinPrizeAllActivity.class).create().get();
        // settlesWithin gives the failed request time to finish. The page must then show its empty
        // view instead of retrying by itself.
        assertTrue(settlesWithin(20));
        assertEquals(View.VISIBLE, view(records, R.id.nestedscrollview_empty).getVisibility());
        // A fresh sign-in makes the next request succeed. The tap on the empty view is what sends
        // it.
        signIn("13800000102", "abc123");
        click(view(records, R.id.public_empty_view));
        assertEquals(1, rows(records, R.id.rv));
    }
}
