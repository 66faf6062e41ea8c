/*
 * Robolectric tests of editing the personal and shop profiles of user 10001, including the avatar,
 * the shop avatar and the cover. The @Before hook signs in and keeps the user's live store row in
 * me. Assertions read what the server saved from me, and writing to me changes what the server
 * returns next. pickPicture answers the gallery activity that a screen started with one generated
 * PNG, in the form of PhotoActivity's result. Most screen helpers come from BrowseTest and
 * SettingsTest.
 */
package com.brarolia.mzzj;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.ui.activity.BigImageActivity2;
import com.brarolia.mzzj.ui.activity.EditUserInfoActivity;
import com.brarolia.mzzj.ui.activity.EditUserInfoItemActivity;
import com.brarolia.mzzj.ui.activity.EditUserInfoShopActivity;
import com.brarolia.mzzj.ui.activity.EditUserInfoTagActivity;
import com.brarolia.mzzj.ui.activity.EditUserInfoUserActivity;
import com.brarolia.mzzj.ui.activity.EditUserUserInfoItemActivity;
import com.brarolia.mzzj.ui.activity.EditUserUserInfoItemLongActivity;
import com.brarolia.mzzj.ui.activity.PhotoActivity;
import com.brarolia.mzzj.ui.activity.ShopManagerActivity;
import com.brarolia.mzzj.ui.activity.ShopSettingActivity;
import com.darsh.multipleimageselect.models.Image;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import static com.brarolia.mzzj.BrowseTest.dialog;
import static com.brarolia.mzzj.BrowseTest.pick;
import static com.brarolia.mzzj.BrowseTest.png;
import static com.brarolia.mzzj.BrowseTest.shown;
import static com.brarolia.mzzj.BrowseTest.started;
import static com.brarolia.mzzj.SettingsTest.fromMine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user's own profile and the shop profile: editing them, the avatar, the shop avatar and
 * cover through the picture screen.
 */
public class ProfileTest extends AppTest {
    /**
     * This is the server's own row map, not a copy, so it shows saves as they happen.
     */
    private Map<String, Object> me;

    @Before
    public void signInAsMerchant() {
        signIn();
        me = server.store.find("users", "10001");
        // Grants the media read permission up front so the screens go straight to the gallery
        // without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
    }

    /** Picks one picture in the app's gallery the screen opened. */
    static void pickPicture(Activity screen, int rgb) throws Exception {
        // started takes the intent the screen last started. It must be PhotoActivity, or the
        // result below would be sent to the wrong request.
        Intent gallery = started(screen);
        assertEquals(PhotoActivity.class.getName(), gallery.getComponent().getClassName());
        ArrayList<Image> picked = new ArrayList<>();
        // The colour goes into the file name, so each colour gets its own file.
        picked.add(new Image(1, "pic.png", png(rgb, "pic" + rgb + ".png").getPath(), true));
        // receiveResult calls the screen's onActivityResult with the picked image list. idle then
        // runs the upload and the save it triggers.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(PhotoActivity.EXTRA_IMAGES, picked));
        idle();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) view(screen, id)).setText(text);
    }

    @Test
    public void editProfileChecksNameAndPhoneSavesTheFieldsUploadsTheAvatarAndAsksBeforeLeaving() throws Exception {
        EditUserInfoActivity edit = fromMine("编辑资料");
        assertEquals("美妆小铺", shown(edit, R.id.name_et));
        assertEquals("13800000001", shown(edit, R.id.phone_et));
        // A name of only a space turns save off, so the blank check must trim the text.
        type(edit, R.id.name_et, " ");
        assertFalse(view(edit, R.id.save_tv).isEnabled());
        type(edit, R.id.name_et, "小铺新名");
        // The bad phone number is refused before any request. The unchanged nickname shows that no
        // field was saved.
        type(edit, R.id.phone_et, "12345");
        click(view(edit, R.id.save_tv));
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        assertEquals("美妆小铺", me.get("nickname"));

        // The avatar is uploaded and saved as soon as it is picked, without the save button. Both
        // the server row and the cached user info get the new URL.
        click(view(edit, R.id.head_iv));
        click(dialog().findViewById(R.id.photo_pick_album));
        pickPicture(edit, 0x3060c0);
        String head = (String) me.get("head_img");
        assertTrue(head.contains("/files/"));
        assertEquals(head, AMTApplication.getUserInfo().getHeadImg());

        // Back with unsaved edits shows the give-up confirmation instead of leaving.
        edit.onBackPressed();
        idle();
        assertEquals(edit.getString(R.string.give_up_edit_user), ((TextView) dialog().findViewById(R.id.confirm_msg)).getText().toString());
        type(edit, R.id.phone_et, "13912345678");
        type(edit, R.id.wx_et, "new_wx");
        // An empty QQ is saved as an empty string.
        type(edit, R.id.qq_et, "");
        type(edit, R.id.sign_et, "只卖正品");
        click(view(edit, R.id.save_tv));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("小铺新名", me.get("nickname"));
        assertEquals("13912345678", me.get("tel"));
        assertEquals("new_wx", me.get("wx"));
        assertEquals("", me.get("qq"));
        assertEquals("只卖正品", me.get("sign"));
        assertEquals("小铺新名", AMTApplication.getUserInfo().getNickName());
        assertTrue(edit.isFinishing());

        EditUserInfoActivity again = fromMine("编辑资料");
        type(again, R.id.sign_et, "改了");
        // The title's left button behaves like back. The screen stays open until the dialog's
        // right button is tapped, and then leaves without saving the new sign.
        click(view(again, R.id.public_title_fl).findViewById(R.id.public_title_left));
        assertFalse(again.isFinishing());
        click(dialog().findViewById(R.id.confirm_right));
        assertTrue(again.isFinishing());
        assertEquals("只卖正品", me.get("sign"));
    }

    @Test
    public void userProfileRowsEditOneFieldEachAndTheScreensRefresh() {
        EditUserInfoUserActivity user = fromMine("个人资料");
        assertEquals("美妆小铺", shown(user, R.id.name_tv));
        // The row shows the phone grouped 3-4-4.
        assertEquals("138 0000 0001", shown(user, R.id.phone_tv));
        assertEquals("正品美妆，假一赔十", shown(user, R.id.sign_tv));

        click(view(user, R.id.phone_rl));
        EditUserUserInfoItemActivity phone = next(user);
        // The item editor learns which field it edits from the int extra "type". It is 3 for the
        // phone row here and 2 for the WeChat row further down.
        assertEquals(3, phone.getIntent().getIntExtra("type", 0));
        assertEquals("13800000001", shown(phone, R.id.et));
        type(phone, R.id.et, "1380000");
        click(view(phone, R.id.save_tv));
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        assertEquals("13800000001", me.get("tel"));

        click(view(user, R.id.name_rl));
        EditUserUserInfoItemActivity name = next(user);
        assertEquals("昵称", shown(name, R.id.public_title_tv));
        // The field keeps only the first 20 characters of the long nickname.
        type(name, R.id.et, "这是一个超过二十个字的昵称这是一个超过二十个字的昵称");
        assertEquals(20, shown(name, R.id.et).length());
        type(name, R.id.et, "新昵称");
        click(view(name, R.id.save_tv));
        assertEquals("新昵称", me.get("nickname"));
        assertTrue(name.isFinishing());
        assertEquals("新昵称", AMTApplication.getUserInfo().getNickName());
        // This change is made behind the app's back. The WeChat row picking it up later proves the
        // screen reloads the profile.
        me.put("wx", "wx_changed_elsewhere");
        assertEquals("新昵称", shown(user, R.id.name_tv));

        click(view(user, R.id.sign_rl));
        EditUserUserInfoItemLongActivity sign = next(user);
        assertEquals("正品美妆，假一赔十", shown(sign, R.id.et));
        StringBuilder longSign = new StringBuilder();
        // 60 times ten characters is 600. The long editor keeps 500 and shows "500/500", so the
        // saved sign is 500 long.
        for (int i = 0; i < 60; i++) longSign.append("一二三四五六七八九十");
        type(sign, R.id.et, longSign.toString());
        assertEquals("500/500", shown(sign, R.id.num_tv));
        click(view(sign, R.id.save_tv));
        assertEquals(500, ((String) me.get("sign")).length());
        assertEquals(me.get("sign"), AMTApplication.getUserInfo().getSign());
        // the screen read the profile again on RxBus 61
        assertEquals("wx_changed_elsewhere", shown(user, R.id.wx_tv));

        click(view(user, R.id.head_iv));
        Intent image = started(user);
        assertEquals(BigImageActivity2.class.getName(), image.getComponent().getClassName());
        // The user screen opens the big-picture viewer with type 2 and the avatar's URL.
        assertEquals(2, image.getIntExtra("type", 0));
        assertTrue(image.getStringExtra("image").endsWith("img/head10001.png"));

        EditUserInfoTagActivity status = fromMine("资料状态");
        assertEquals("去设置", shown(status, R.id.name_status));
        // The shop nickname is set directly in the row. The status screen reloads after the WeChat
        // save and then shows "修改" for the name.
        me.put("merchant_nickname", "小铺");
        click(view(status, R.id.wx_ll));
        EditUserUserInfoItemActivity wx = next(status);
        assertEquals(2, wx.getIntent().getIntExtra("type", 0));
        type(wx, R.id.et, "my-wx_01");
        click(view(wx, R.id.save_tv));
        assertEquals("my-wx_01", me.get("wx"));
        assertEquals("修改", shown(status, R.id.name_status));
        assertEquals("去设置", shown(status, R.id.wx_status));
    }

    @Test
    public void shopProfileFieldsAreEditedOneAtATimeWithTheirLimits() throws Exception {
        // is_vip is set before signing in again, so the app's cached user info reflects it when
        // the shop manager opens.
        me.put("is_vip", 1);
        signIn();
        ShopManagerActivity manager = fromMine("店铺管理");
        click(view(manager, R.id.name_tv));
        EditUserInfoShopActivity shop = next(manager);
        assertEquals("", shown(shop, R.id.name_tv));
        click(view(shop, R.id.phone_tv));
        EditUserInfoItemActivity phone = next(shop);
        assertEquals("联系电话", shown(phone, R.id.public_title_tv));
        // The title's right button saves, and it stays disabled until the text changes.
        TextView save = view(phone, R.id.public_title_right);
        assertFalse(save.isEnabled());
        // The field takes at most 11 characters, so this 13-digit input becomes the original
        // number again.
        type(phone, R.id.et, "1380000000199");
        assertEquals("13800000001", shown(phone, R.id.et));
        // The number starts with 2, so the format check refuses it and merchant_tel stays unset.
        type(phone, R.id.et, "23800000001");
        click(save);
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        assertNull(me.get("merchant_tel"));
        type(phone, R.id.et, "13700000001");
        click(save);
        // The shop phone is saved as merchant_tel and leaves the personal tel as it was.
        assertEquals("13700000001", me.get("merchant_tel"));
        assertNull(me.get("tel_changed"));
        assertEquals("13800000001", me.get("tel"));
        assertEquals("13700000001", shown(shop, R.id.phone_tv));

        click(view(shop, R.id.sign_tv));
        EditUserInfoItemActivity sign = next(shop);
        // The clear button is hidden while the sign field is empty.
        assertEquals(View.GONE, view(sign, R.id.clear_iv).getVisibility());
        StringBuilder longSign = new StringBuilder();
        // Twelve times ten characters is 120, and the shop sign keeps 100 of them.
        for (int i = 0; i < 12; i++) longSign.append("一二三四五六七八九十");
        type(sign, R.id.et, longSign.toString());
        click(view(sign, R.id.public_title_right));
        assertEquals(100, ((String) me.get("merchant_sign")).length());

        click(view(shop, R.id.head_iv));
        click(dialog().findViewById(R.id.photo_pick_album));
        pickPicture(shop, 0x20a040);
        assertTrue(((String) me.get("merchant_head_img")).contains("/files/"));
        assertEquals(me.get("merchant_head_img"), AMTApplication.getUserInfo().getMerchant_head_img());
        // The personal avatar keeps its seeded value, so the shop avatar upload only changed
        // merchant_head_img.
        assertEquals("{base}img/head10001.png", me.get("head_img"));
    }

    @Test
    public void thePictureScreenUploadsTheShopCoverAndSavesItToTheGallery() throws Exception {
        ShopSettingActivity settings = fromMine("店铺设置");
        assertEquals("去设置", shown(settings, R.id.cover_status));
        click(view(settings, R.id.cover_ll));
        BigImageActivity2 cover = next(settings);
        // The shop settings screen opens the picture viewer with type 4 for the cover. The
        // viewer's menu offers to replace the picture from the album and to save it.
        assertEquals(4, cover.getIntent().getIntExtra("type", 0));
        click(view(cover, R.id.more_iv));
        pick("从相册选择");
        pickPicture(cover, 0xc02020);
        String url = (String) me.get("cover_head_img");
        assertTrue(url.contains("/files/"));
        assertEquals(url, AMTApplication.getUserInfo().getCover_head_img());
        assertEquals("修改", shown(settings, R.id.cover_status));

        // Storage is set to mounted so that saving to the gallery is allowed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SavedPicture saved = new SavedPicture();
        shadowOf(cover.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), saved);
        // the picture is fetched off the main thread, as on a device
        io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(null);
        // appLoops records the looper threads alive now, and the last assert checks that those
        // started since then have ended.
        Set<Thread> loops = appLoops();
        click(view(cover, R.id.more_iv));
        pick("保存图片");
        // The loop polls up to 100 times at 50 ms, about five seconds in total, idling the main
        // looper each time so the toast posted from the background can show.
        for (int i = 0; i < 100 && !"保存成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(saved.size() > 0);
        // closed shows the output stream was closed after the picture was written.
        assertTrue(saved.closed);
        // the thread that showed the toast ends with it
        assertTrue(loopsEndedSince(loops));
    }
}
