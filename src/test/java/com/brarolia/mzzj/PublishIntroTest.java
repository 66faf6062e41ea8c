/*
 * Robolectric tests of merchant 10101's prize intro templates and initiators, and of the server's
 * rules on them. Each test signs in, works through the management screens reached from the service
 * tab, and then checks the prize_templates and prize_people rows in the store. A template's data
 * is a JSON string of blocks, and blocks() parses it for the assertions. A small-picture block
 * holds URLs joined by "|", and served reads the stored bytes behind such a URL. The test for
 * another merchant calls the API directly through PrizeTest.post and refusal.
 */
package com.brarolia.mzzj;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.mzzj.ui.activity.AddPrizeJieSaoActivity;
import com.brarolia.mzzj.ui.activity.AddPrizePeopleActivity;
import com.brarolia.mzzj.ui.activity.BrowseJieSaoActivity;
import com.brarolia.mzzj.ui.activity.PhotoActivity;
import com.brarolia.mzzj.ui.activity.PrizeFangShiActivity;
import com.brarolia.mzzj.ui.activity.PrizeJieSaoManagerActivity;
import com.brarolia.mzzj.ui.activity.PrizePeopleManagerActivity;
import com.brarolia.mzzj.ui.activity.ShopManagerContainerActivity;

import com.darsh.multipleimageselect.models.Image;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.brarolia.mzzj.BrowseTest.row;
import static com.brarolia.mzzj.BrowseTest.rows;
import static com.brarolia.mzzj.BrowseTest.shown;
import static com.brarolia.mzzj.BrowseTest.started;
import static com.brarolia.mzzj.PrizeTest.post;
import static com.brarolia.mzzj.PrizeTest.refusal;
import static com.brarolia.mzzj.PublishPrizeTest.dialog;
import static com.brarolia.mzzj.PublishPrizeTest.fromManagement;
import static com.brarolia.mzzj.PublishPrizeTest.fromServiceTab;
import static com.brarolia.mzzj.PublishPrizeTest.pick;
import static com.brarolia.mzzj.PublishPrizeTest.pickPictures;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The prize intro templates and the initiators of the merchant 10101 (template 4001, a
 * text and a big picture; initiator 4101, WeChat xiaomei_mz), and the stand-in's rules on them.
 */
public class PublishIntroTest extends AppTest {

    /**
     * Camera permission is granted along with image reading, so the picture source menu can open
     * without permission prompts.
     */
    private void signInMerchant() {
        signIn("13800000101", "abc123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.CAMERA");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> blocks(Map<String, Object> template) throws Exception {
        // The template's data field is a JSON array string. Parsing it with the app's mapper gives
        // one map per block, each with a type and a data field.
        return com.brarolia.mzzj.http.HttpClient.MAPPER.readValue((String) template.get("data"), List.class);
    }

    private static void confirm() {
        // Uses the right button of the latest confirmation dialog, which is how deletes are
        // confirmed.
        click(dialog().findViewById(R.id.confirm_right));
    }

    @Test
    public void aTemplateIsMadeOfTextPicturesAndAnInitiatorReorderedPreviewedAndStored() throws Exception {
        signInMerchant();
        PrizeJieSaoManagerActivity templates = fromServiceTab("抽奖介绍管理");
        RecyclerView list = view(templates, R.id.people_rv);
        assertEquals(1, rows(list));
        click(view(templates, R.id.add_people_rl));
        AddPrizeJieSaoActivity editor = next(templates);
        // Saving checks its conditions in this order: the name first, then the empty text block,
        // then the small-picture block. The test clears them one at a time.
        click(view(editor, R.id.save_tv));
        assertEquals("请填写模版名称", ShadowToast.getTextOfLatestToast());
        ((EditText) view(editor, R.id.title_et)).setText("新品介绍");
        RecyclerView blocks = view(editor, R.id.jiesao_rv);
        click(view(editor, R.id.add_title_iv));
        click(view(editor, R.id.save_tv));
        assertEquals("请输入文字", ShadowToast.getTextOfLatestToast());
        ((EditText) row(blocks, 0).findViewById(R.id.text_et)).setText("新品上市，参与即有机会获得");

        click(view(editor, R.id.add_img_iv));
        pick("小图");
        click(view(editor, R.id.save_tv));
        assertEquals("请上传小图", ShadowToast.getTextOfLatestToast());
        // Tapping the first image cell of the small-picture block opens the gallery. The block's
        // rows are the pictures plus one, so two pictures give three.
        click(row(row(blocks, 1).findViewById(R.id.small_rv), 0).findViewById(R.id.public_image_view));
        pickPictures(editor, 0xff0000, 0x00ff00);
        assertEquals(3, rows(row(blocks, 1).findViewById(R.id.small_rv)));

        click(view(editor, R.id.add_img_iv));
        pick("大图");
        // The big-picture block goes straight to the album choice, and the result is answered by
        // hand the same way pickPictures does it.
        pick("从手机相册选择");
        Intent gallery = started(editor);
        ArrayList<Image> big = new ArrayList<>();
        big.add(new Image(1, "big.png", PublishPrizeTest.picture(0x0000ff, "big.png").getPath(), true));
        shadowOf(editor).receiveResult(gallery, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(PhotoActivity.EXTRA_IMAGES, big));
        idle();
        assertEquals(View.VISIBLE, row(blocks, 2).findViewById(R.id.big_iv).getVisibility());

        click(view(editor, R.id.add_copy_iv));
        PrizePeopleManagerActivity people = next(editor);
        click(row(view(people, R.id.people_rv), 0).findViewById(R.id.check_iv));
        click(view(people, R.id.public_title_right));
        assertEquals("xiaomei_mz", ((TextView) row(blocks, 3).findViewById(R.id.account_tv)).getText().toString());
        // Moving the initiator at row 3 up, then the row now at 2 up, puts it at row 1. The order
        // is now text, initiator, small pictures, big picture, and the stored types come out as 1,
        // 4, 2, 3.
        click(row(blocks, 3).findViewById(R.id.up_iv));
        click(row(blocks, 2).findViewById(R.id.up_iv));
        assertEquals(View.VISIBLE, row(blocks, 1).findViewById(R.id.account_tv).getVisibility());

        click(view(editor, R.id.browse_tv));
        BrowseJieSaoActivity preview = next(editor);
        assertEquals(4, rows(view(preview, R.id.jiesao_rv)));

        click(view(editor, R.id.save_tv));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
        Map<String, Object> template = server.store.findBy("prize_templates", "title", "新品介绍");
        assertEquals("10101", template.get("merchant_id"));
        List<Map<String, Object>> stored = blocks(template);
        assertEquals(List.of(1, 4, 2, 3), List.of(stored.get(0).get("type"), stored.get(1).get("type"), stored.get(2).get("type"), stored.get(3).get("type")));
        assertEquals("新品上市，参与即有机会获得", stored.get(0).get("data"));
        assertEquals("xiaomei_mz", stored.get(1).get("data"));
        // The two small pictures are stored as one string of two URLs joined by "|".
        assertEquals(2, ((String) stored.get(2).get("data")).split("\\|").length);
        assertTrue(((String) stored.get(3).get("data")).contains("/files/"));
        // The manager's list reloads after the save and now shows the seeded template and the new
        // one.
        assertEquals(2, rows(list));
    }

    private byte[] served(String url) {
        // Stored files are keyed by what follows "files/" in their URL, and 6 is the length of
        // "files/".
        return server.store.files.get(url.substring(url.indexOf("files/") + 6));
    }

    @Test
    public void templatesAreSeenEditedCopiedAndDeletedAfterConfirm() throws Exception {
        signInMerchant();
        // the template gets small pictures, red and green
        byte[] red = Files.readAllBytes(PublishPrizeTest.picture(0xff0000, "red.png").toPath());
        byte[] green = Files.readAllBytes(PublishPrizeTest.picture(0x00ff00, "green.png").toPath());
        Map<String, Object> seeded = server.store.find("prize_templates", "4001");
        // Adds a small-picture block to the seeded template by replacing the "}]" that closes its
        // JSON. The block's data is two files saved in the store, joined by "|".
        seeded.put("data", ((String) seeded.get("data")).replace("}]", "},{\"type\":2,\"data\":\""
                + server.store.saveFile(red, "red.png", server.baseUrl()) + "|" + server.store.saveFile(green, "green.png", server.baseUrl()) + "\"}]"));
        PrizeJieSaoManagerActivity templates = fromServiceTab("抽奖介绍管理");
        RecyclerView list = view(templates, R.id.people_rv);
        click(row(list, 0).findViewById(R.id.see_tv));
        BrowseJieSaoActivity seen = next(templates);
        assertEquals(3, rows(view(seen, R.id.jiesao_rv)));

        click(row(list, 0).findViewById(R.id.edit_tv));
        AddPrizeJieSaoActivity editor = next(templates);
        assertEquals("店铺福利介绍", ((EditText) view(editor, R.id.title_et)).getText().toString());
        RecyclerView blocks = view(editor, R.id.jiesao_rv);
        // Loading the saved pictures is asynchronous. The block is ready once it has three rows,
        // which means both pictures plus one.
        waitFor(() -> rows(row(blocks, 2).findViewById(R.id.small_rv)) == 3);
        click(view(editor, R.id.browse_tv));
        BrowseJieSaoActivity preview = next(editor);
        assertEquals(3, rows(view(preview, R.id.jiesao_rv)));
        ((EditText) row(blocks, 0).findViewById(R.id.text_et)).setText("关注店铺，奖品包邮到家！");
        click(view(editor, R.id.save_tv));
        waitFor(editor::isFinishing);
        List<Map<String, Object>> edited = blocks(server.store.find("prize_templates", "4001"));
        assertEquals("关注店铺，奖品包邮到家！", edited.get(0).get("data"));
        assertTrue(((String) edited.get(1).get("data")).contains("/files/"));
        String[] small = ((String) edited.get(2).get("data")).split("\\|");
        // The saved URLs point to new files whose bytes match the seeded pictures, so editing
        // uploads the loaded pictures again unchanged.
        assertArrayEquals(red, served(small[0]));
        assertArrayEquals(green, served(small[1]));

        // Copying opens an editor filled from the template. Saving it under a new title adds a row
        // and leaves 4001 as it was.
        click(row(list, 0).findViewById(R.id.copy_tv));
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        AddPrizeJieSaoActivity copy = next(templates);
        ((EditText) view(copy, R.id.title_et)).setText("店铺福利介绍2");
        waitFor(() -> rows(row(view(copy, R.id.jiesao_rv), 2).findViewById(R.id.small_rv)) == 3);
        click(view(copy, R.id.save_tv));
        waitFor(copy::isFinishing);
        Map<String, Object> copied = server.store.findBy("prize_templates", "title", "店铺福利介绍2");
        assertEquals(3, blocks(copied).size());
        assertEquals("店铺福利介绍", server.store.find("prize_templates", "4001").get("title"));
        assertEquals(2, rows(list));

        // The list shows the copy at row 0 above the seeded template, so it is the copy that is
        // deleted here, after confirmation.
        click(row(list, 0).findViewById(R.id.del_tv));
        assertEquals("确认要删除该抽奖介绍？", ((TextView) dialog().findViewById(R.id.confirm_msg)).getText().toString());
        confirm();
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        assertNull(server.store.find("prize_templates", (String) copied.get("id")));
        assertEquals(1, rows(list));
    }

    @Test
    public void initiatorsAreAddedEditedDeletedAfterConfirmAndChosenForTheClaimMethod() {
        signInMerchant();
        PrizePeopleManagerActivity people = fromServiceTab("发起人管理");
        RecyclerView list = view(people, R.id.people_rv);
        assertEquals(1, rows(list));
        click(view(people, R.id.add_people_rl));
        AddPrizePeopleActivity add = next(people);
        click(view(add, R.id.public_title_right));
        assertEquals("请输入微信号", ShadowToast.getTextOfLatestToast());
        // Choosing QQ changes the account kind. The stored type is 1 here, while the seeded WeChat
        // initiator 4101 keeps type 2.
        click(view(add, R.id.qq_tv));
        ((EditText) view(add, R.id.num_et)).setText("123456");
        ((EditText) view(add, R.id.content_et)).setText("加QQ领奖");
        // The preview texts follow the input fields as they are typed.
        assertEquals("123456", shown(add, R.id.num_tv));
        assertEquals("加QQ领奖", shown(add, R.id.content_tv));
        click(view(add, R.id.public_title_right));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> qq = server.store.findBy("prize_people", "account", "123456");
        assertEquals(1, qq.get("type"));
        assertEquals("加QQ领奖", qq.get("copywriting"));
        assertEquals(2, rows(list));

        // The new initiator is listed first, so row 1 is the seeded 4101.
        click(row(list, 1).findViewById(R.id.edit_tv));
        AddPrizePeopleActivity edit = next(people);
        assertEquals("xiaomei_mz", ((EditText) view(edit, R.id.num_et)).getText().toString());
        ((EditText) view(edit, R.id.num_et)).setText("xiaomei_new");
        ((EditText) view(edit, R.id.content_et)).setText("");
        click(view(edit, R.id.public_title_right));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> wx = server.store.find("prize_people", "4101");
        assertEquals("xiaomei_new", wx.get("account"));
        assertEquals(2, wx.get("type"));
        assertEquals("", wx.get("copywriting"));

        // Row 0 is the QQ initiator added above, and deleting it leaves only 4101.
        click(row(list, 0).findViewById(R.id.del_tv));
        assertEquals("确定要删除发起人吗？", ((TextView) dialog().findViewById(R.id.confirm_msg)).getText().toString());
        confirm();
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        assertNull(server.store.find("prize_people", (String) qq.get("id")));
        assertEquals(1, rows(list));

        ShopManagerContainerActivity container = fromServiceTab("店铺和抽奖管理");
        // fromManagement opens the container's management entry with that label. The 2 is passed
        // as given.
        PrizeFangShiActivity claim = fromManagement(container, 2, "领奖方式设置");
        click(view(claim, R.id.check_tv));
        pick("快递邮寄");
        assertEquals("快递邮寄", shown(claim, R.id.check_tv));
        assertTrue(view(claim, R.id.public_title_right).isEnabled());
        click(view(claim, R.id.check_tv));
        pick("联系发起人");
        // The "联系发起人" option is shown as "联系我领奖". It also reveals the initiator row, which must be
        // filled through the chooser.
        assertEquals("联系我领奖", shown(claim, R.id.check_tv));
        assertEquals(View.VISIBLE, view(claim, R.id.faqiren_rl).getVisibility());
        click(view(claim, R.id.add_tv));
        PrizePeopleManagerActivity choose = next(claim);
        // Confirming with nothing ticked is refused. Ticking the only row, 4101, then fills in its
        // account as it was changed above.
        click(view(choose, R.id.public_title_right));
        assertEquals("请选择发起人", ShadowToast.getTextOfLatestToast());
        click(row(view(choose, R.id.people_rv), 0).findViewById(R.id.check_iv));
        click(view(choose, R.id.public_title_right));
        assertEquals("xiaomei_new", shown(claim, R.id.faqiren_tv));
    }

    @Test
    public void anotherMerchantCanNeitherListNorChangeTheseAndAPublishedDrawIsNoDraft() {
        // The default user 10001 is a different merchant. It sees empty lists, and the server
        // answers each id owned by 10101 as not found.
        signIn();
        assertEquals(0, ((List<?>) post("prize/draft_list", "page", "1", "limit", "10")).size());
        assertEquals(0, ((List<?>) post("prize/people_list", "page", "1", "limit", "10")).size());
        assertEquals("数据不存在或已删除", refusal("prize/draft_delete", "id", "2101"));
        assertEquals("数据不存在或已删除", refusal("prize/template_save", "id", "4001", "title", "x", "data", "[]"));
        assertEquals("数据不存在或已删除", refusal("prize/people_delete", "id", "4101"));
        assertEquals("数据不存在或已删除", refusal("prize/goods_list", "ids", "3001"));
        signIn("13800000101", "abc123");
        // Draw 2001 is published, so it cannot be deleted as a draft even by its owner.
        assertEquals("抽奖已发布，不能删除", refusal("prize/draft_delete", "id", "2001"));
        assertEquals("店铺福利介绍", server.store.find("prize_templates", "4001").get("title"));
    }

    @Test
    public void aTemplateWhoseSmallPictureCannotBeLoadedIsStillEditedAndSaved() throws Exception {
        signInMerchant();
        byte[] red = Files.readAllBytes(PublishPrizeTest.picture(0xff0000, "red.png").toPath());
        Map<String, Object> seeded = server.store.find("prize_templates", "4001");
        // The second URL points to a file that was never saved, so it cannot be loaded.
        seeded.put("data", ((String) seeded.get("data")).replace("}]", "},{\"type\":2,\"data\":\""
                + server.store.saveFile(red, "red.png", server.baseUrl()) + "|" + server.baseUrl() + "files/gone.png\"}]"));
        PrizeJieSaoManagerActivity templates = fromServiceTab("抽奖介绍管理");
        click(row(view(templates, R.id.people_rv), 0).findViewById(R.id.edit_tv));
        AddPrizeJieSaoActivity editor = next(templates);
        // Only the red picture loads, giving two rows: one picture plus one. The picture that
        // failed to load is left out of the saved string.
        waitFor(() -> rows(row(view(editor, R.id.jiesao_rv), 2).findViewById(R.id.small_rv)) == 2);
        click(view(editor, R.id.save_tv));
        waitFor(editor::isFinishing);
        String[] small = ((String) blocks(server.store.find("prize_templates", "4001")).get(2).get("data")).split("\\|");
        assertEquals(1, small.length);
        assertArrayEquals(red, served(small[0]));
    }

    @Test
    public void anInitiatorDeletedWhileChoosingIsNotChosen() {
        signInMerchant();
        PrizeJieSaoManagerActivity templates = fromServiceTab("抽奖介绍管理");
        click(view(templates, R.id.add_people_rl));
        AddPrizeJieSaoActivity editor = next(templates);
        click(view(editor, R.id.add_copy_iv));
        PrizePeopleManagerActivity people = next(editor);
        // The only initiator is deleted from the chooser itself. Confirming afterwards is refused,
        // and the editor gets no initiator block.
        click(row(view(people, R.id.people_rv), 0).findViewById(R.id.del_tv));
        confirm();
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        click(view(people, R.id.public_title_right));
        assertEquals("请选择发起人", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(view(editor, R.id.jiesao_rv)));
    }
}
