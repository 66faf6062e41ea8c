/*
 * Drives the merchant's prize-draw screens end to end under Robolectric and reads the in-test
 * server's store tables (prize_goods, prize_draws, users, trends) to check what each screen sent.
 * Static helpers reach a screen through the main page's service tab or the management page's tabs,
 * answer the latest dialog, feed gallery pictures back through RxBus and fill one prize tier. The
 * tests chain these helpers in the order the screens require: sign in, open the screen, fill the
 * fields, then publish or save and compare the stored rows. Seed ids such as draft 2101, template
 * 4001 and post 2011 tie the assertions to the seed data.
 */
package com.brarolia.mzzj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.mzzj.bean.Prize;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.ui.activity.AddPrizeGoodActivity;
import com.brarolia.mzzj.ui.activity.AddPrizeGoodAutoActivity;
import com.brarolia.mzzj.ui.activity.AddPrizeGoodManualActivity;
import com.brarolia.mzzj.ui.activity.ChangePrizeGoodImageActivity;
import com.brarolia.mzzj.ui.activity.MainActivity;
import com.brarolia.mzzj.ui.activity.PhotoActivity;
import com.brarolia.mzzj.component.dialog.ActionDialog;
import com.brarolia.mzzj.ui.activity.PrizeCaoGaoActivity;
import com.brarolia.mzzj.ui.activity.PrizeCaoGaoAddActivity;
import com.brarolia.mzzj.ui.activity.PrizeDetailActivity;
import com.brarolia.mzzj.ui.activity.PrizeGoodSetActivity;
import com.brarolia.mzzj.ui.activity.PrizeJieSaoManagerActivity;
import com.brarolia.mzzj.ui.activity.ReleasePrizeActivity;
import com.brarolia.mzzj.ui.activity.ReleaseActivity;
import com.brarolia.mzzj.ui.activity.ReleasePrizeSucActivity;
import com.brarolia.mzzj.ui.activity.ShopManagerContainerActivity;
import com.brarolia.mzzj.ui.activity.UpDownTrendActivity;
import com.darsh.multipleimageselect.models.Image;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import backend.Quotas;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static com.brarolia.mzzj.BrowseTest.row;
import static com.brarolia.mzzj.BrowseTest.rows;
import static com.brarolia.mzzj.BrowseTest.shown;
import static com.brarolia.mzzj.BrowseTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Publishing prize draws (prizes, intro templates, initiators, drafts) and the shop and
 * prize management page, as the merchant 10101 of the seed (goods 3001-3004, template 4001).
 */
public class PublishPrizeTest extends AppTest {

    /**
     * Signs in as the seed merchant 10101 and grants the image and camera permissions up front, so
     * screens that need them already hold them when they open the gallery.
     */
    private void signInMerchant() {
        signIn("13800000101", "abc123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.CAMERA");
    }

    /** The "服务" page's entry with this label, clicked; the screen it opened. */
    static <T extends Activity> T fromServiceTab(String label) {
        // Starts the main screen and taps the second tab's container; the label is then searched
        // in the whole window's view tree, not only inside that tab.
        MainActivity main = start(MainActivity.class);
        started(main);
        click(view(main, R.id.activity_main_tab2_rl));
        click(text(main.getWindow().getDecorView(), label));
        return next(main);
    }

    /**
     * Robolectric remembers the most recently created dialog, and every dialog helper below works
     * on that one, so each helper must run after the click that opens its dialog.
     */
    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the row of the latest dialog showing the text. */
    static void pick(String label) {
        // The label is searched in the dialog's whole decor view, so this helper works for any
        // dialog whose rows show plain text.
        click(text(dialog().getWindow().getDecorView(), label));
    }

    /** The latest dialog's number field filled in and confirmed. */
    static void enterNumber(String number) {
        ((EditText) dialog().findViewById(R.id.number_et)).setText(number);
        // The text is set directly on number_et instead of being typed, then confirmed through
        // common_ok, the same button pickTime uses.
        click(dialog().findViewById(R.id.common_ok));
    }

    /** The gallery the screen opened hands back pictures of these colours on its code. */
    static void pickPictures(Activity screen, int... colours) throws Exception {
        // The gallery must be the latest activity the screen started; its intent carries the
        // rxBusCode the screen listens on, so posting the picked list on that code delivers the
        // choice to the screen.
        Intent gallery = started(screen);
        assertEquals(PhotoActivity.class.getName(), gallery.getComponent().getClassName());
        ArrayList<Image> picked = new ArrayList<>();
        // Each colour serves as the image's id and as its file name, e.g. 0xff0000 becomes id
        // 16711680 and file 16711680.png; a repeated colour therefore writes over the same file.
        for (int colour : colours) picked.add(new Image(colour, colour + ".png", picture(colour, colour + ".png").getPath(), true));
        RxBus.getDefault().post(gallery.getIntExtra("rxBusCode", 0), picked);
        // Runs pending main-looper work, so the screen has handled the pictures before the caller
        // continues.
        idle();
    }

    /** A 16x8 PNG of one colour, as a file on the device. */
    static File picture(int rgb, String name) throws Exception {
        // The picture is 16 by 8, not square, so the test that crops one can recognise the result
        // by its equal width and height.
        BufferedImage image = new BufferedImage(16, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) for (int y = 0; y < 8; y++) image.setRGB(x, y, rgb);
        // Files are written to the app's cache directory under the given name, so a second call
        // with the same name overwrites the first file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(image, "png", file);
        return file;
    }

    /** One tier filled in on the prize setup: its name, pictures, count and claim method. */
    static void fillTier(PrizeGoodSetActivity setup, int position, String name, String count, String claim, int... colours) throws Exception {
        RecyclerView tiers = view(setup, R.id.good_rv);
        ((EditText) row(tiers, position).findViewById(R.id.name_et)).setText(name);
        RecyclerView pictures = row(tiers, position).findViewById(R.id.images_rv);
        // Position 0 of the tier's picture list is the cell that opens the gallery; the chosen
        // colours then arrive through pickPictures.
        click(row(pictures, 0).findViewById(R.id.public_image_view));
        pickPictures(setup, colours);
        // The count and the claim method are each set through a dialog: num_et opens the number
        // dialog, and type_tv opens a list whose row text is the claim method, such as 快递邮寄.
        click(row(tiers, position).findViewById(R.id.num_et));
        enterNumber(count);
        click(row(tiers, position).findViewById(R.id.type_tv));
        pick(claim);
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> tiers(Map<String, Object> draw) {
        // The draw row keeps its tiers as a list of maps under "prize"; the cast is unchecked, so
        // a wrong element type only fails when that element is used as a map.
        return (List<Map<String, Object>>) draw.get("prize");
    }

    @Test
    public void publishingSetsPrizesIntroAndHeadCountAndOpensTheSuccessPage() throws Exception {
        signInMerchant();
        ReleasePrizeActivity release = fromServiceTab("发布抽奖");
        // Publishing with no tier set is refused with a toast; this test then meets the other
        // checks in this order: the draw type, then the head count.
        click(view(release, R.id.fabu_tv));
        assertEquals("请设置奖项", ShadowToast.getTextOfLatestToast());

        click(view(release, R.id.setting_rl));
        PrizeGoodSetActivity setup = next(release);
        // The setup refuses to save while the first tier has no pictures.
        click(view(setup, R.id.save_tv));
        assertEquals("请选择奖项图片", ShadowToast.getTextOfLatestToast());
        fillTier(setup, 0, "玫瑰精华水", "2", "快递邮寄", 0xff0000, 0x00ff00);
        // The row count before saving is the index the new good receives, because the store
        // appends rows; reading that index after saving picks out the saved tier.
        int goods = server.store.table("prize_goods").size();
        click(view(setup, R.id.save_tv));
        assertTrue(setup.isFinishing());
        Map<String, Object> saved = server.store.table("prize_goods").get(goods);
        assertEquals("玫瑰精华水", saved.get("prize_name"));
        assertEquals(2, saved.get("prize_number"));
        // In the stored row, 快递邮寄 becomes collar_prize 1, and the later test sees 联系发起人 stored as
        // 2.
        assertEquals(1, saved.get("collar_prize"));
        // Two colours were picked, so the photo field holds two paths joined by "|"; split takes a
        // regex, which is why the bar is escaped.
        assertEquals(2, ((String) saved.get("photo")).split("\\|").length);
        RecyclerView prizes = view(release, R.id.prize_rv);
        assertEquals(1, rows(prizes));
        assertEquals("玫瑰精华水", ((TextView) row(prizes, 0).findViewById(R.id.name_tv)).getText().toString());

        click(view(release, R.id.choose_jiesao_rl));
        PrizeJieSaoManagerActivity templates = next(release);
        // The first template row is the merchant's template 4001: its title shows on the release
        // screen here, and the preview below carries 4001 as template_id.
        click(row(view(templates, R.id.people_rv), 0).findViewById(R.id.jiesao_rl));
        assertEquals("店铺福利介绍", shown(release, R.id.choose_jiesao_tv));

        click(view(release, R.id.fabu_tv));
        // Choosing a template does not satisfy the checks; the draw type is asked for next.
        assertEquals("请选择开奖方式", ShadowToast.getTextOfLatestToast());
        click(view(release, R.id.prize_type_rl));
        pick("满人开奖");
        // Choosing 满人开奖 makes the head-count row visible.
        assertEquals(View.VISIBLE, view(release, R.id.people_rl).getVisibility());
        click(view(release, R.id.fabu_tv));
        assertEquals("请输入开奖人数", ShadowToast.getTextOfLatestToast());
        click(view(release, R.id.prize_people_et));
        enterNumber("5");
        // The entered 5 appears in the explanation line and is later stored as draw_count 5, with
        // draw_type 2.
        assertEquals("参与抽奖人数达到5人，系统将自动开奖", shown(release, R.id.people_num_tv));

        click(view(release, R.id.browse_tv));
        Intent preview = started(release);
        assertEquals(PrizeDetailActivity.class.getName(), preview.getComponent().getClassName());
        // Preview opens the detail screen in browse mode, and the screen's current Prize is passed
        // as a serializable extra.
        assertTrue(preview.getBooleanExtra("isBrowse", false));
        assertEquals("4001", ((Prize) preview.getSerializableExtra("prize")).getTemplate_id());

        click(view(release, R.id.fabu_tv));
        // The draw is sent only after confirm_right is tapped in the confirmation dialog that
        // publishing opens.
        click(dialog().findViewById(R.id.confirm_right));
        // The draw is found through one_prize_id, which links it to the good saved above.
        Map<String, Object> draw = server.store.findBy("prize_draws", "one_prize_id", saved.get("id"));
        // save_type 1 marks a published draw; the later tests see drafts stored with 0.
        assertEquals(1, draw.get("save_type"));
        assertEquals(2, draw.get("draw_type"));
        assertEquals(5, draw.get("draw_count"));
        assertEquals("店铺福利介绍", draw.get("template_title"));
        assertEquals("玫瑰精华水", tiers(draw).get(0).get("prize_name"));
        Intent success = started(release);
        assertEquals(ReleasePrizeSucActivity.class.getName(), success.getComponent().getClassName());
        // The success page receives the new draw's id, and the release screen finishes behind it.
        assertEquals(draw.get("id"), success.getStringExtra("prizeId"));
        assertTrue(release.isFinishing());
    }

    /** The time dialog set to {@code days} from today at {@code hour}:00 and confirmed. */
    static void pickTime(int days, int hour) {
        ((NumberPicker) dialog().findViewById(R.id.day_picker)).setValue(days);
        ((NumberPicker) dialog().findViewById(R.id.hour_picker)).setValue(hour);
        ((NumberPicker) dialog().findViewById(R.id.minute_picker)).setValue(0);
        // The day picker counts days from today, so pickTime(0, 0) gives today at 00:00, which the
        // next test uses to reach the past-time check.
        click(dialog().findViewById(R.id.common_ok));
    }

    @Test
    public void aDraftIsImportedMadeATimedDrawCheckedForThePastSavedAgainAndLeavingAsksFirst() {
        signInMerchant();
        ReleasePrizeActivity release = fromServiceTab("发布抽奖");
        // The draft box imports into the release screen that is already open, so the later checks
        // read the same release instance.
        click(view(release, R.id.caogao_tv));
        PrizeCaoGaoAddActivity drafts = next(release);
        click(view(drafts, R.id.public_title_right));
        // Importing with nothing ticked is refused; ticking check_iv on the first row selects the
        // seed draft 2101.
        assertEquals("请选择要导入的草稿", ShadowToast.getTextOfLatestToast());
        click(row(view(drafts, R.id.people_rv), 0).findViewById(R.id.check_iv));
        click(view(drafts, R.id.public_title_right));
        assertEquals("导入成功", ShadowToast.getTextOfLatestToast());
        assertTrue(drafts.isFinishing());
        // The import fills the tier, the draw type, the head count of 20 and the template from the
        // draft.
        assertEquals("补水面膜 5片装", ((TextView) row(view(release, R.id.prize_rv), 0).findViewById(R.id.name_tv)).getText().toString());
        assertEquals("满人开奖", shown(release, R.id.prize_type_tv));
        assertEquals("20", shown(release, R.id.prize_people_et));
        assertEquals("店铺福利介绍", shown(release, R.id.choose_jiesao_tv));

        click(view(release, R.id.prize_type_rl));
        // After switching to 定时开奖, saving even a draft requires a draw time.
        pick("定时开奖");
        click(view(release, R.id.save_caogao_tv));
        assertEquals("请选择开奖时间", ShadowToast.getTextOfLatestToast());
        click(view(release, R.id.prize_time_tv));
        pickTime(0, 0);
        click(view(release, R.id.save_caogao_tv));
        // Today at 00:00 already lies behind the test's clock, so the save is refused.
        assertEquals("开奖时间不能选择过去的时间", ShadowToast.getTextOfLatestToast());
        click(view(release, R.id.prize_time_tv));
        pickTime(2, 20);
        // The time line ends with the hour and the distance in days: days 2 and hour 20 give
        // "20:00 (2天后)".
        assertTrue(shown(release, R.id.prize_time_tv).endsWith("20:00 (2天后)"));
        click(view(release, R.id.save_caogao_tv));
        assertEquals("草稿保存成功", ShadowToast.getTextOfLatestToast());
        // Saving again writes to the imported draft 2101: the merchant still has exactly one draft
        // afterwards, as the count below checks.
        Map<String, Object> draft = server.store.find("prize_draws", "2101");
        assertEquals(0, draft.get("save_type"));
        // draw_type 1 is the timed draw, against 2 for the head-count draw in the first test; the
        // stored time keeps the picked hour with zero minutes and seconds.
        assertEquals(1, draft.get("draw_type"));
        assertTrue(((String) draft.get("draw_time")).endsWith(" 20:00:00"));
        assertEquals(1, server.store.where("prize_draws", d -> "10101".equals(d.get("merchant_id")) && Integer.valueOf(0).equals(d.get("save_type"))).size());

        release.onBackPressed();
        // Back asks to confirm leaving; idle lets the dialog appear before its message is read.
        idle();
        assertEquals("确定要放弃发布吗？", ((TextView) dialog().findViewById(R.id.confirm_msg)).getText().toString());
        click(dialog().findViewById(R.id.confirm_right));
        assertTrue(release.isFinishing());
    }

    @Test
    public void draftsAreListedOpenedInTheDetailDeletedAfterConfirmAndEditedIntoAPublishedDraw() {
        signInMerchant();
        // The row is copied into a new map before its id changes, so the stored 2101 keeps its own
        // id; the copy, 2102, is the draft shown at row 0, as the detail intent's prizeId
        // confirms.
        Map<String, Object> second = new java.util.LinkedHashMap<>(server.store.find("prize_draws", "2101"));
        second.put("id", "2102");
        second.put("create_time", "2024-06-05 10:00:00");
        server.store.insert("prize_draws", second);
        PrizeCaoGaoActivity drafts = fromServiceTab("抽奖草稿箱");
        RecyclerView list = view(drafts, R.id.attention_rv);
        assertEquals(2, rows(list));
        // The rule line spells out the head count: draw_count 20 shows as 满20人开奖.
        assertEquals("满20人开奖", ((TextView) row(list, 0).findViewById(R.id.rule_tv)).getText().toString());
        click(row(list, 0).findViewById(R.id.caogao_rl));
        Intent detail = started(drafts);
        assertEquals(PrizeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2102", detail.getStringExtra("prizeId"));

        // Deleting asks first; once confirmed, the row leaves both the store and the list.
        click(row(list, 0).findViewById(R.id.del_tv));
        assertEquals("确定要删除该抽奖草稿吗？", ((TextView) dialog().findViewById(R.id.confirm_msg)).getText().toString());
        click(dialog().findViewById(R.id.confirm_right));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(server.store.find("prize_draws", "2102"));
        assertEquals(1, rows(list));

        click(row(list, 0).findViewById(R.id.edit_tv));
        // Editing opens the release screen loaded with the remaining draft 2101.
        ReleasePrizeActivity release = next(drafts);
        assertEquals("补水面膜 5片装", ((TextView) row(view(release, R.id.prize_rv), 0).findViewById(R.id.name_tv)).getText().toString());
        assertEquals("20", shown(release, R.id.prize_people_et));
        click(view(release, R.id.fabu_tv));
        click(dialog().findViewById(R.id.confirm_right));
        Map<String, Object> draw = server.store.find("prize_draws", "2101");
        assertEquals(1, draw.get("save_type"));
        // Publishing the edited draft turns it into save_type 1 with status 1, and Quotas.used
        // then reports one DRAW use for the merchant.
        assertEquals(1, draw.get("status"));
        assertEquals(1, Quotas.used(server.store, server.store.find("users", "10101"), Quotas.DRAW));
        // the publish is announced (234) and the box reloads, empty now
        assertEquals(View.VISIBLE, view(drafts, R.id.nestedscrollview_empty).getVisibility());
        assertEquals("暂时还没有草稿", shown(drafts, R.id.public_empty_view));
    }

    @Test
    public void publishingRefusedByTheQuotaOrAnExpiredAccountShowsTheirDialogs() {
        signInMerchant();
        // The store returns the live user row, so changing it here changes what the server checks
        // on the next publish.
        Map<String, Object> merchant = server.store.find("users", "10101");
        // A monthly limit of 0 makes the first publish fail on the quota.
        merchant.put("month_draw_number", 0);
        Prize draft = new Prize();
        draft.setId("2101");
        // The screen is started directly with a Prize that carries only the id 2101.
        ReleasePrizeActivity release = start(ReleasePrizeActivity.class, new Intent().putExtra("prize", draft));
        click(view(release, R.id.fabu_tv));
        click(dialog().findViewById(R.id.confirm_right));
        assertEquals("本月抽奖发布次数已达上限\n如需继续发布，请联系客服", ((TextView) dialog().findViewById(R.id.common_msg)).getText().toString());
        // A past end date then makes the account check answer instead; its dialog shows
        // confirm_msg, whereas the quota dialog showed common_msg.
        merchant.put("end_time", "2020-01-01 00:00:00");
        click(view(release, R.id.fabu_tv));
        click(dialog().findViewById(R.id.confirm_right));
        assertEquals("您的账号已到期,请联系客服续费", ((TextView) dialog().findViewById(R.id.confirm_msg)).getText().toString());
        click(dialog().findViewById(R.id.confirm_right));
        // Confirming the expiry dialog leaves an ActionDialog as the latest dialog.
        assertTrue(dialog() instanceof ActionDialog);
        // Neither refusal published the draft, so 2101 keeps save_type 0.
        assertEquals(0, server.store.find("prize_draws", "2101").get("save_type"));
    }

    static String name(RecyclerView tiers, int position) {
        // Reads the tier's name field, which holds whatever was typed or imported.
        return ((EditText) row(tiers, position).findViewById(R.id.name_et)).getText().toString();
    }

    @Test
    public void prizesComeFromAPostOrByHandAndAreSavedMovedCroppedTrimmedDeletedAndStored() throws Exception {
        // Runs as another seeded user, who is merchant 10003 by the merchant_id the management
        // test checks under the same sign-in.
        signIn("13800000003", "abc123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.CAMERA");
        ReleasePrizeActivity release = fromServiceTab("发布抽奖");
        click(view(release, R.id.setting_rl));
        PrizeGoodSetActivity setup = next(release);
        RecyclerView tiers = view(setup, R.id.good_rv);

        click(row(tiers, 0).findViewById(R.id.add_tv));
        AddPrizeGoodAutoActivity posts = next(setup);
        RecyclerView list = view(posts, R.id.trend_rv);
        // The post picker lists 10 rows; ticking the first and confirming copies its title and its
        // 3 pictures into tier 0.
        assertEquals(10, rows(list));
        String post = ((TextView) row(list, 0).findViewById(R.id.title_tv)).getText().toString();
        click(row(list, 0).findViewById(R.id.check_iv));
        click(view(posts, R.id.public_title_right));
        assertTrue(posts.isFinishing());
        assertEquals(post, name(tiers, 0));
        assertEquals(3, rows(row(tiers, 0).findViewById(R.id.images_rv)));
        // the cover screen saves the post's picture to the gallery, on worker threads as the app runs it
        click(row(tiers, 0).findViewById(R.id.change_iv));
        ChangePrizeGoodImageActivity postCover = next(setup);
        // The picture is saved to external storage, so storage must read as mounted, and the
        // content resolver writes into the SavedPicture stream registered for the first media URI.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SavedPicture saved = new SavedPicture();
        shadowOf(postCover.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), saved);
        // The io scheduler handler returns each scheduler unchanged, so the save runs on real io
        // threads; after the checks it is set back to trampoline so later steps run inline.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> scheduler);
        // The app's looper threads are captured before the click so that loopsEndedSince can
        // compare against them afterwards.
        Set<Thread> loops = appLoops();
        click(view(postCover, R.id.download_tv));
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // Bytes reached the stream and the stream was closed.
        assertTrue(saved.size() > 0);
        assertTrue(saved.closed);
        // the thread that showed the toast ends with it
        assertTrue(loopsEndedSince(loops));
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());

        click(view(setup, R.id.add_good_rl));
        // The second tier, added just above, is filled by hand in a screen of its own.
        click(row(tiers, 1).findViewById(R.id.manual_tv));
        AddPrizeGoodManualActivity manual = next(setup);
        ((EditText) view(manual, R.id.edittext)).setText("手工皂");
        click(row(view(manual, R.id.activity_release_trend_rv), 0).findViewById(R.id.public_image_view));
        pickPictures(manual, 0x0000ff, 0xffff00);
        // the hand entry's gallery is its own: the setup opens none
        assertNull(started(setup));
        click(view(manual, R.id.save_tv));
        assertTrue(manual.isFinishing());
        assertEquals("手工皂", name(tiers, 1));

        // up_iv on tier 1 swaps it with tier 0, so the hand-made soap now comes first.
        click(row(tiers, 1).findViewById(R.id.up_iv));
        assertEquals("手工皂", name(tiers, 0));
        assertEquals(post, name(tiers, 1));
        click(row(tiers, 0).findViewById(R.id.change_iv));
        ChangePrizeGoodImageActivity cover = next(setup);
        // Cropping finishes the cover screen; the picture stored for this tier is checked to be
        // square further down.
        click(view(cover, R.id.cut_tv));
        assertTrue(cover.isFinishing());
        // Cancelling one of the soap's two pictures leaves one.
        click(row(row(tiers, 0).findViewById(R.id.images_rv), 0).findViewById(R.id.public_image_view_cancel));
        assertEquals(1, rows(row(tiers, 0).findViewById(R.id.images_rv)));

        click(view(setup, R.id.add_good_rl));
        click(view(setup, R.id.add_good_rl));
        // Two more adds make three tiers, which is the limit; a fourth add is refused with a
        // toast.
        assertEquals(3, rows(tiers));
        click(view(setup, R.id.add_good_rl));
        assertEquals("最多添加三个奖项", ShadowToast.getTextOfLatestToast());
        // Deleting the third tier asks first, and the row is removed only once confirmed.
        click(row(tiers, 2).findViewById(R.id.del_iv));
        click(dialog().findViewById(R.id.confirm_right));
        assertEquals(2, rows(tiers));

        click(row(tiers, 0).findViewById(R.id.num_et));
        enterNumber("1");
        click(view(setup, R.id.save_tv));
        // Tier 0 now has a count but no claim method, so saving stops on the claim method; once
        // that is set, tier 1's missing count is reported.
        assertEquals("请选择领奖方式", ShadowToast.getTextOfLatestToast());
        click(row(tiers, 0).findViewById(R.id.type_tv));
        pick("联系发起人");
        click(view(setup, R.id.save_tv));
        assertEquals("请输入奖品数量", ShadowToast.getTextOfLatestToast());
        click(row(tiers, 1).findViewById(R.id.num_et));
        enterNumber("3");
        click(row(tiers, 1).findViewById(R.id.type_tv));
        pick("快递邮寄");
        // The two tiers are stored in list order, at indices goods and goods + 1.
        int goods = server.store.table("prize_goods").size();
        click(view(setup, R.id.save_tv));
        // The test waits until the setup finishes instead of checking once.
        waitFor(setup::isFinishing);

        Map<String, Object> soap = server.store.table("prize_goods").get(goods);
        Map<String, Object> fromPost = server.store.table("prize_goods").get(goods + 1);
        assertEquals("手工皂", soap.get("prize_name"));
        assertEquals(2, soap.get("collar_prize"));
        String[] soapPictures = ((String) soap.get("photo")).split("\\|");
        assertEquals(1, soapPictures.length);
        // The photo entry contains "files/" followed by the key of the uploaded bytes in the
        // server's file map; the +6 skips the six characters of "files/".
        BufferedImage cropped = ImageIO.read(new ByteArrayInputStream(server.store.files.get(soapPictures[0].substring(soapPictures[0].indexOf("files/") + 6))));
        // The 16x8 upload comes back square, so the crop reached the server.
        assertEquals(cropped.getWidth(), cropped.getHeight());
        assertEquals(post, fromPost.get("prize_name"));
        assertEquals(3, fromPost.get("prize_number"));
        // The good imported from the post keeps all 3 of its pictures and the count of 3.
        assertEquals(3, ((String) fromPost.get("photo")).split("\\|").length);
        RecyclerView prizes = view(release, R.id.prize_rv);
        assertEquals(2, rows(prizes));
        // The release screen lists the tiers in the setup's order, with the soap first.
        assertEquals("手工皂", ((TextView) row(prizes, 0).findViewById(R.id.name_tv)).getText().toString());
    }

    /** The entry of the shop and prize management page's tab ("店铺管理" 1, "抽奖管理" 2), clicked. */
    static <T extends Activity> T fromManagement(ShopManagerContainerActivity container, int tab, String label) {
        // Tab 1 selects the first container and any other number selects the second; the label is
        // searched in the ViewPager child at tab - 1, e.g. child 1 for tab 2.
        click(view(container, tab == 1 ? R.id.activity_main_tab1_rl : R.id.activity_main_tab2_rl));
        click(text(((androidx.viewpager.widget.ViewPager) view(container, R.id.activity_main_vp)).getChildAt(tab - 1), label));
        return next(container);
    }

    @Test
    public void managementPagesOpenTheShopAndPrizeScreensAndStorePrizesByHandOrFromAPost() throws Exception {
        signIn("13800000003", "abc123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.CAMERA");
        ShopManagerContainerActivity container = fromServiceTab("店铺和抽奖管理");
        assertEquals("店铺管理", shown(container, R.id.title_tv));
        // The shop tab's 我的动态 entry opens the posts screen.
        assertTrue(fromManagement(container, 1, "我的动态") instanceof UpDownTrendActivity);

        AddPrizeGoodActivity byHand = fromManagement(container, 2, "添加奖品");
        assertEquals("抽奖管理", shown(container, R.id.title_tv));
        ((EditText) view(byHand, R.id.edittext)).setText("香薰蜡烛");
        click(row(view(byHand, R.id.activity_release_trend_rv), 0).findViewById(R.id.public_image_view));
        pickPictures(byHand, 0xff00ff);
        click(view(byHand, R.id.save_tv));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> candle = server.store.findBy("prize_goods", "prize_name", "香薰蜡烛");
        // A good stored by hand from the management page belongs to the signed-in merchant 10003
        // and has its one picture.
        assertEquals("10003", candle.get("merchant_id"));
        assertEquals(1, ((String) candle.get("photo")).split("\\|").length);

        AddPrizeGoodAutoActivity posts = fromManagement(container, 2, "从动态导入奖品");
        // Here tapping the whole trend_rl row selects the post, unlike check_iv in the setup's
        // picker; row 1 is post 2011.
        click(row(view(posts, R.id.trend_rv), 1).findViewById(R.id.trend_rl));
        click(view(posts, R.id.public_title_right));
        assertEquals("动态导入成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> post = server.store.find("trends", "2011");
        Map<String, Object> imported = server.store.findBy("prize_goods", "prize_name", post.get("dynamic_title"));
        // The imported good's photo field equals the post's dynamic_img.
        assertEquals(post.get("dynamic_img"), imported.get("photo"));

        click(view(container, R.id.dp_fabu));
        // The dp_fabu button opens a choice, and each choice starts its screen from the container.
        pick("发布抽奖");
        assertEquals(ReleasePrizeActivity.class.getName(), started(container).getComponent().getClassName());
        click(view(container, R.id.dp_fabu));
        pick("发布动态");
        assertEquals(ReleaseActivity.class.getName(), started(container).getComponent().getClassName());
        click(view(container, R.id.close_iv));
        // close_iv finishes the container.
        assertTrue(container.isFinishing());
    }

    @Test
    public void savingTheSetupWithEveryPrizeDeletedAsksForOneInsteadOfHanging() {
        signInMerchant();
        ReleasePrizeActivity release = fromServiceTab("发布抽奖");
        click(view(release, R.id.setting_rl));
        PrizeGoodSetActivity setup = next(release);
        // Deleting the only tier leaves none.
        click(row(view(setup, R.id.good_rv), 0).findViewById(R.id.del_iv));
        click(dialog().findViewById(R.id.confirm_right));
        click(view(setup, R.id.save_tv));
        assertEquals("请添加奖项", ShadowToast.getTextOfLatestToast());
        // The dialog last created, the delete confirmation, is no longer showing, so saving opened
        // no new dialog that stays up.
        assertFalse(dialog().isShowing());
    }

    @Test
    public void aCopiedDraftIsSavedAsANewDraftAndLeavesTheOriginal() {
        signInMerchant();
        Prize draft = new Prize();
        draft.setId("2101");
        // isCopy makes saving create a new draft instead of writing to 2101.
        ReleasePrizeActivity copy = start(ReleasePrizeActivity.class, new Intent().putExtra("prize", draft).putExtra("isCopy", true));
        click(view(copy, R.id.prize_people_et));
        enterNumber("30");
        click(view(copy, R.id.save_caogao_tv));
        assertEquals("草稿保存成功", ShadowToast.getTextOfLatestToast());
        // 2101 keeps its head count of 20 while the copy takes 30, so two drafts exist afterwards.
        assertEquals(20, server.store.find("prize_draws", "2101").get("draw_count"));
        assertEquals(2, server.store.where("prize_draws", d -> Integer.valueOf(0).equals(d.get("save_type"))).size());
    }

    @Test
    public void aPostSearchThatFailsShowsTheEmptyViewWithoutAskingAgain() {
        signInMerchant();
        ReleasePrizeActivity release = fromServiceTab("发布抽奖");
        click(view(release, R.id.setting_rl));
        PrizeGoodSetActivity setup = next(release);
        click(row(view(setup, R.id.good_rv), 0).findViewById(R.id.add_tv));
        AddPrizeGoodAutoActivity posts = next(setup);
        // Stopping the server makes the search request fail.
        server.stop();
        EditText search = view(posts, R.id.search_et);
        search.setText("面膜");
        // Calling onEditorAction with the search action starts the search just as the keyboard's
        // search key does.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // each failed load posts its answer: asking again at once never lets the looper go idle
        assertTrue(settlesWithin(50));
        // The failed search ends on the empty view.
        assertEquals(View.VISIBLE, view(posts, R.id.nestedscrollview_empty).getVisibility());
    }
}
