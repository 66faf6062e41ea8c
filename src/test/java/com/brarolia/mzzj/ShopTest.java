/*
 * Robolectric tests for the merchant screens. They check what each screen shows, which screen it
 * starts and which rows the fake server's store holds after a submit. Before each test the user
 * signs in as 10001 and that user's store row is kept in me, so a test can change it before a
 * screen loads or read what a screen saved. Screens are reached through fromMine from SettingsTest
 * or started directly with prepared store rows. List, dialog and load-more helpers come from
 * BrowseTest, and typing and picture picking come from ProfileTest.
 */
package com.brarolia.mzzj;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.database.dao.BrandDao;
import com.brarolia.mzzj.database.dao.QualificationTypeDao;
import com.brarolia.mzzj.ui.activity.AddBrandActivity;
import com.brarolia.mzzj.ui.activity.ApplyGoodsActivity;
import com.brarolia.mzzj.ui.activity.ApplySucActivity;
import com.brarolia.mzzj.ui.activity.AuthSucActivity;
import com.brarolia.mzzj.ui.activity.BigImageActivity2;
import com.brarolia.mzzj.ui.activity.BindPhoneActivity;
import com.brarolia.mzzj.ui.activity.BrandAuthActivity;
import com.brarolia.mzzj.ui.activity.ChangeAccountActivity2;
import com.brarolia.mzzj.ui.activity.ChoiceShopSettingActivity;
import com.brarolia.mzzj.ui.activity.ChooseZhuTiActivity;
import com.brarolia.mzzj.ui.activity.ChooseZiZhiActivity;
import com.brarolia.mzzj.ui.activity.CompanyAuthActivity;
import com.brarolia.mzzj.ui.activity.DanBaoPaySucActivity;
import com.brarolia.mzzj.ui.activity.EditUserInfoItemActivity;
import com.brarolia.mzzj.ui.activity.FenLeiManagerActivity;
import com.brarolia.mzzj.ui.activity.MyPictureActivity;
import com.brarolia.mzzj.ui.activity.OpenSupportActivity;
import com.brarolia.mzzj.ui.activity.PasswordActivity;
import com.brarolia.mzzj.ui.activity.PersonalAuthActivity;
import com.brarolia.mzzj.ui.activity.PictureManagerActivity;
import com.brarolia.mzzj.ui.activity.PublishNumActivity;
import com.brarolia.mzzj.ui.activity.RefreshNumActivity;
import com.brarolia.mzzj.ui.activity.ReleaseActivity;
import com.brarolia.mzzj.ui.activity.SelectBrandActivity;
import com.brarolia.mzzj.ui.activity.ShopManagerActivity;
import com.brarolia.mzzj.ui.activity.ShopSettingActivity;
import com.brarolia.mzzj.ui.activity.TouchImageViewActivity;
import com.brarolia.mzzj.ui.activity.TrendDetailActivity;
import com.brarolia.mzzj.ui.activity.UserDetailActivity;
import com.brarolia.mzzj.ui.activity.WSXCCopyActivity2;
import com.brarolia.mzzj.util.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.brarolia.mzzj.BrowseTest.dialog;
import static com.brarolia.mzzj.BrowseTest.loadMore;
import static com.brarolia.mzzj.BrowseTest.row;
import static com.brarolia.mzzj.BrowseTest.rows;
import static com.brarolia.mzzj.BrowseTest.shown;
import static com.brarolia.mzzj.BrowseTest.started;
import static com.brarolia.mzzj.ProfileTest.pickPicture;
import static com.brarolia.mzzj.ProfileTest.type;
import static com.brarolia.mzzj.SettingsTest.fromMine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The merchant's shop: the shop manager, settings and their choices, certification, brand qualifications, the
 * guarantee service, and applying to settle.
 */
public class ShopTest extends AppTest {
    /**
     * The tests treat this as the stored row itself: puts here change what the server returns, and
     * screen saves are read back from it.
     */
    private Map<String, Object> me;

    @Before
    public void signInAsMerchant() {
        signIn();
        me = server.store.find("users", "10001");
        // The image-read permission is granted so that the picture pickers used by several tests
        // are allowed to open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
    }

    private static String shownIn(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    private static String opened(Activity from) {
        // The class name of the next started intent; started returns null when nothing was
        // started, so this throws in that case.
        return started(from).getComponent().getClassName();
    }

    /** Someone else viewed the merchant's post 2201 {@code daysAgo} days ago. */
    private void viewed(int daysAgo) {
        Map<String, Object> view = new LinkedHashMap<>();
        view.put("user_id", "10003");
        view.put("dynamic_id", "2201");
        // The time is formatted in the device's local zone. For daysAgo 5 it is 5 × 86400000 =
        // 432,000,000 ms earlier, and the L suffix keeps the product in long arithmetic.
        view.put("browse_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - daysAgo * 86400000L)));
        server.store.insert("browse_history", view);
    }

    @Test
    public void theShopManagerShowsTheMerchantItsViewsAndReminderAndTipsANonVipMerchant() {
        // With views at 0, 0, 1 and 5 days ago, the three counters below read 2, 1 and 4, so the
        // third counts all four views.
        viewed(0);
        viewed(0);
        viewed(1);
        viewed(5);
        ShopManagerActivity manager = fromMine("店铺管理");
        assertEquals("MZID: 10001", shown(manager, R.id.account_tv));
        assertEquals("正品美妆，假一赔十", shown(manager, R.id.sign_tv));
        assertEquals("2", shown(manager, R.id.num1_tv));
        assertEquals("1", shown(manager, R.id.num2_tv));
        assertEquals("4", shown(manager, R.id.num3_tv));
        assertEquals("店铺资料未填写完整，请尽快完善", shown(manager, R.id.hint_tv));
        assertEquals(View.GONE, view(manager, R.id.quanyi_ll).getVisibility());

        // For a merchant who is not VIP, each of these rows must only show the not-opened dialog
        // and start nothing; the dialog is dismissed so the next iteration gets a fresh one.
        for (int row : new int[]{R.id.publish_tv, R.id.class_manager, R.id.num1_rl, R.id.head_iv}) {
            click(view(manager, row));
            assertTrue(dialog().isShowing());
            assertEquals("您还没有开通店铺", shownIn(dialog().getWindow().getDecorView(), R.id.common_title));
            dialog().dismiss();
            assertNull(started(manager));
        }
        // Shop settings opens even without VIP.
        click(view(manager, R.id.shop_setting_tv));
        assertEquals(ShopSettingActivity.class.getName(), opened(manager));
    }

    @Test
    public void aVipMerchantsShopManagerRowsOpenTheirScreens() {
        // The VIP flag and the filled profile fields are set on the stored row, and the user signs
        // in again so the app picks up the changed row.
        me.put("is_vip", 1);
        for (String field : new String[]{"merchant_head_img", "cover_head_img", "merchant_wx", "merchant_sign"}) me.put(field, "x");
        me.put("merchant_nickname", "美妆小铺旗舰店");
        me.put("content", "支持换码");
        signIn();
        ShopManagerActivity manager = fromMine("店铺管理");
        assertEquals("美妆小铺旗舰店", shown(manager, R.id.name_tv));
        assertEquals("支持换码", shown(manager, R.id.quanyi_tv));
        // With the profile complete, the hint switches to the guarantee service, and tapping it
        // opens OpenSupportActivity.
        assertEquals("您还未开通担保服务", shown(manager, R.id.hint_tv));
        click(view(manager, R.id.hint_rl));
        assertEquals(OpenSupportActivity.class.getName(), opened(manager));

        // rows and screens are parallel arrays: row i must open screens[i].
        int[] rows = {R.id.publish_tv, R.id.publish_num, R.id.refresh_num, R.id.class_manager};
        Class<?>[] screens = {ReleaseActivity.class, PublishNumActivity.class, RefreshNumActivity.class, FenLeiManagerActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(view(manager, rows[i]));
            assertEquals(screens[i].getName(), opened(manager));
        }
        click(view(manager, R.id.see_shop_tv));
        Intent page = started(manager);
        assertEquals(UserDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("10001", page.getStringExtra("userId"));
        click(view(manager, R.id.move_tv));
        Intent copy = started(manager);
        assertEquals(WSXCCopyActivity2.class.getName(), copy.getComponent().getClassName());
        assertTrue(copy.getBooleanExtra("isNew", false));
        click(view(manager, R.id.change_account_tv));
        Intent accounts = started(manager);
        assertEquals(ChangeAccountActivity2.class.getName(), accounts.getComponent().getClassName());
        assertEquals(1, accounts.getIntExtra("type", 0));

        click(view(manager, R.id.num3_rl));
        MyPictureActivity mine = next(manager);
        RecyclerView posts = mine.findViewById(R.id.public_swipe_rv);
        // Only post 2201 belongs to this merchant, so the list has one row and tapping it opens
        // that post's detail.
        assertEquals(1, rows(posts));
        click(row(posts, 0));
        Intent detail = started(mine);
        assertEquals(TrendDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2201", detail.getStringExtra("trendId"));
        click(view(manager, R.id.picture_manager));
        PictureManagerActivity pictures = next(manager);
        assertEquals("图片管理", shownIn(view(pictures, R.id.public_title_fl), R.id.public_title_tv));
        assertEquals(1, rows(pictures.findViewById(R.id.public_swipe_rv)));
    }

    @Test
    public void shopSettingsShowTheirStatusSaveTheAfterSalesChoiceAndLeadToTheEditors() {
        ShopSettingActivity settings = fromMine("店铺设置");
        assertEquals("去设置", shown(settings, R.id.sh_status));
        assertEquals("去开通", shown(settings, R.id.support_status));
        assertEquals("修改", shown(settings, R.id.pwd_status));

        click(view(settings, R.id.sh_ll));
        ChoiceShopSettingActivity choice = next(settings);
        RecyclerView list = view(choice, R.id.list_rv);
        // The choice list has three rows. Row 1 starts unchecked; picking it saves its text into
        // content, shows a toast, finishes the list and turns the settings status into the edit
        // label.
        assertEquals(3, rows(list));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.check_iv).getVisibility());
        click(row(list, 1));
        assertEquals("已选择", ShadowToast.getTextOfLatestToast());
        assertEquals("支持换码", me.get("content"));
        assertTrue(choice.isFinishing());
        assertEquals("修改", shown(settings, R.id.sh_status));
        click(view(settings, R.id.sh_ll));
        ChoiceShopSettingActivity again = next(settings);
        // On reopening, the saved choice is marked with a visible check.
        assertEquals(View.VISIBLE, row(view(again, R.id.list_rv), 1).findViewById(R.id.check_iv).getVisibility());

        click(view(settings, R.id.name_ll));
        EditUserInfoItemActivity name = next(settings);
        // The name editor saves when the title bar's right button is clicked, writing
        // merchant_nickname on the user row.
        type(name, R.id.et, "美妆小铺旗舰店");
        click(view(name, R.id.public_title_right));
        assertEquals("美妆小铺旗舰店", me.get("merchant_nickname"));
        assertEquals("修改", shown(settings, R.id.name_status));

        click(view(settings, R.id.pwd_ll));
        Intent password = started(settings);
        assertEquals(PasswordActivity.class.getName(), password.getComponent().getClassName());
        // Password and head rows pass type 2 and type 3 respectively to their screens.
        assertEquals(2, password.getIntExtra("type", 0));
        click(view(settings, R.id.phone_ll));
        assertEquals(BindPhoneActivity.class.getName(), opened(settings));
        click(view(settings, R.id.head_ll));
        Intent head = started(settings);
        assertEquals(BigImageActivity2.class.getName(), head.getComponent().getClassName());
        assertEquals(3, head.getIntExtra("type", 0));
    }

    @Test
    public void aCertificationIsStoredPendingAndItsStateShowsOnReturn() throws Exception {
        ChooseZhuTiActivity choose = fromMine("实名认证");
        assertEquals("个人认证", shown(choose, R.id.p_name));
        assertEquals("提示：提供服务前，请务必完成如下认证", shown(choose, R.id.hint_tv));
        click(view(choose, R.id.p_rl));
        PersonalAuthActivity personal = next(choose);
        assertFalse(personal.getIntent().getBooleanExtra("isSubmit", true));
        click(view(personal, R.id.submit_tv));
        // Validation runs in order: the name is checked first, and the pictures are checked only
        // after the name and id number are filled.
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        type(personal, R.id.name_et, "张三");
        type(personal, R.id.id_et, "110101199001011234");
        click(view(personal, R.id.submit_tv));
        assertEquals("请上传身份证正反面", ShadowToast.getTextOfLatestToast());
        click(view(personal, R.id.front_iv));
        click(dialog().findViewById(R.id.photo_pick_album));
        // The two pictures use different colours so the front and back uploads are distinct
        // images.
        pickPicture(personal, 0x101010);
        click(view(personal, R.id.back_iv));
        click(dialog().findViewById(R.id.photo_pick_album));
        pickPicture(personal, 0x202020);
        click(view(personal, R.id.submit_tv));
        Map<String, Object> auth = server.store.table("auths").get(0);
        assertEquals("张三", auth.get("real_name"));
        // A new certification is stored with pass_status 0, and the back picture's URL points at
        // an uploaded file.
        assertEquals(0, auth.get("pass_status"));
        assertTrue(((String) auth.get("identity_img_contrary")).contains("/files/"));
        assertTrue(personal.isFinishing());
        assertEquals("审核中", shown(choose, R.id.p_status));
        // While the personal certification is under review, the company row is disabled.
        assertFalse(view(choose, R.id.q_rl).isEnabled());

        click(view(choose, R.id.p_rl));
        PersonalAuthActivity review = next(choose);
        // Reopening the pending certification shows it read-only, with no submit button and a
        // disabled name field.
        assertEquals("审核中", shown(review, R.id.hint_tv));
        assertEquals("张三", shown(review, R.id.name_et));
        assertEquals(View.GONE, view(review, R.id.submit_tv).getVisibility());
        assertFalse(view(review, R.id.name_et).isEnabled());
    }

    @Test
    public void aRejectedCertificationOpensBothRowsAndIsSentAgainWithItsPictures() {
        // Seeds a rejected company certification (type 2, pass_status 1) whose picture URL holds
        // the {base} placeholder.
        Map<String, Object> auth = new java.util.LinkedHashMap<>();
        auth.put("user_id", "10001");
        auth.put("type", 2);
        auth.put("license_name", "美妆小铺有限公司");
        auth.put("license_code", "91310000MA1FL0001X");
        auth.put("license_img", "{base}img/license.png");
        auth.put("pass_status", 1);
        server.store.insert("auths", auth);
        // A directly started screen shows the rejection and leaves the personal row enabled.
        ChooseZhuTiActivity choose = start(ChooseZhuTiActivity.class);
        assertEquals("审核不通过", shown(choose, R.id.q_status));
        assertTrue(view(choose, R.id.p_rl).isEnabled());
        click(view(choose, R.id.q_rl));
        CompanyAuthActivity company = next(choose);
        assertEquals("审核不通过，请重新提交", shown(company, R.id.hint_tv));
        assertEquals(View.VISIBLE, view(company, R.id.submit_tv).getVisibility());
        type(company, R.id.name_et, "美妆小铺贸易有限公司");
        click(view(company, R.id.submit_tv));
        // The resubmission is a new row at index 1, and the rejected row is kept. Its picture URL
        // has {base} expanded to the server's base URL, so the existing picture is sent again
        // without a new pick.
        Map<String, Object> again = server.store.table("auths").get(1);
        assertEquals("美妆小铺贸易有限公司", again.get("license_name"));
        assertEquals(server.baseUrl() + "img/license.png", again.get("license_img"));
        assertEquals("审核中", shown(choose, R.id.q_status));
        // Once the company certification is pending again, the personal row is disabled.
        assertFalse(view(choose, R.id.p_rl).isEnabled());
    }

    @Test
    public void aBrandQualificationIsAddedWithTypeBrandAndPhotosAndReviewedAfterwards() throws Exception {
        ChooseZiZhiActivity types = fromMine("品牌资质");
        RecyclerView typeList = view(types, R.id.zizhi_rv);
        assertEquals(3, rows(typeList));
        // The three types listed are also the three cached by QualificationTypeDao.
        assertEquals(3, QualificationTypeDao.getInstance().queryAll().size());
        click(row(typeList, 0));
        BrandAuthActivity brands = next(types);
        // The first type's id reaches BrandAuthActivity as the string "1"; with no records yet,
        // the refresh list is hidden.
        assertEquals("1", brands.getIntent().getStringExtra("ziZhiId"));
        assertEquals(View.GONE, view(brands, R.id.myswiperefresh).getVisibility());

        click(view(brands, R.id.add_account_rl));
        AddBrandActivity add = next(brands);
        assertEquals("品牌授权书", shown(add, R.id.type_tv));
        // An empty query returns all nine cached brands.
        assertEquals(9, BrandDao.getInstance().queryBrands("").size());
        click(view(add, R.id.type_tv));
        ViewGroup picker = (ViewGroup) dialog().getWindow().getDecorView();
        ((NumberPicker) find(picker, NumberPicker.class)).setValue(1);
        click(dialog().findViewById(R.id.tv_submit));
        assertEquals("进货凭证", shown(add, R.id.type_tv));

        click(view(add, R.id.brand_tv));
        SelectBrandActivity select = next(add);
        type(select, R.id.search_et, "lan");
        RecyclerView brandList = view(select, R.id.recycler);
        // Searching "lan" leaves two brands. The first one, picked here, is stored as brand_id
        // 105.
        assertEquals(2, rows(brandList));
        click(row(brandList, 0).findViewById(R.id.item_brand));
        assertTrue(select.isFinishing());
        assertEquals("兰蔻", shown(add, R.id.brand_tv));

        type(add, R.id.way_tv, "品牌专柜");
        click(view(add, R.id.btn));
        // The form refuses to submit until at least one picture is added; one picture gives the
        // count 1/20.
        assertEquals("请上传资质材料", ShadowToast.getTextOfLatestToast());
        RecyclerView photos = view(add, R.id.complain_photo);
        click(row(photos, 0).findViewById(R.id.public_image_view));
        click(dialog().findViewById(R.id.photo_pick_album));
        pickPicture(add, 0x404040);
        assertEquals("1/20", shown(add, R.id.photo_num));
        click(view(add, R.id.btn));
        Map<String, Object> sent = server.store.table("brand_auths").get(0);
        assertEquals("2", sent.get("brand_qualification_type_id"));
        assertEquals("105", sent.get("brand_id"));
        assertEquals("品牌专柜", sent.get("channel"));
        // A new qualification is stored pending (pass_status 0), with the type and brand ids as
        // strings, and its picture URL points at an uploaded file.
        assertEquals(0, sent.get("pass_status"));
        assertTrue(((String) sent.get("qualification_img")).contains("/files/"));
        assertEquals(AuthSucActivity.class.getName(), opened(add));
        assertTrue(add.isFinishing());

        // Returning to the brand screen shows the new record as pending, and opening it shows a
        // read-only form with no submit button.
        RecyclerView records = view(brands, R.id.account_rv);
        assertEquals(1, rows(records));
        assertEquals("审核中", shownIn(row(records, 0), R.id.status_tv));
        click(row(records, 0));
        AddBrandActivity review = next(brands);
        assertEquals("兰蔻", shown(review, R.id.brand_tv));
        assertEquals("审核中", shown(review, R.id.hint_tv));
        assertEquals(View.GONE, view(review, R.id.btn).getVisibility());
        assertFalse(view(review, R.id.way_tv).isEnabled());
    }

    @Test
    public void theLastOfTwentyPicturesOfARejectedQualificationOpensInTheViewer() {
        // Builds twenty picture URLs, q1 to q20, joined by "|".
        StringBuilder images = new StringBuilder("{base}img/q1.png");
        for (int i = 2; i <= 20; i++) images.append("|{base}img/q").append(i).append(".png");
        Map<String, Object> auth = new LinkedHashMap<>();
        auth.put("user_id", "10001");
        auth.put("brand_qualification_type_id", "1");
        auth.put("brand_id", "105");
        auth.put("qualification_img", images.toString());
        auth.put("pass_status", 1);
        // insert returns the stored row with its generated id, which the screen receives as a
        // string extra.
        String id = String.valueOf(server.store.insert("brand_auths", auth).get("id"));
        AddBrandActivity review = start(AddBrandActivity.class, new Intent().putExtra("id", id));
        // At 20/20 the grid holds only pictures, so index 19 is the last picture and not an add
        // slot, and tapping it opens the viewer at position 19.
        assertEquals("20/20", shown(review, R.id.photo_num));
        click(row(view(review, R.id.complain_photo), 19).findViewById(R.id.public_image_view));
        Intent viewer = started(review);
        assertEquals(TouchImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(19, viewer.getIntExtra("position", 0));
    }

    /**
     * Depth-first search that returns the first view of the given type, including the root itself,
     * or null when none is found.
     */
    private static View find(View root, Class<?> type) {
        if (type.isInstance(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theGuaranteeIsPaidThroughAnOrderThatStaysUnpaidUntilPaid() {
        ShopSettingActivity settings = fromMine("店铺设置");
        click(view(settings, R.id.support_ll));
        OpenSupportActivity open = next(settings);
        // The deposit is 500.00 both on the page and in the pay dialog.
        assertEquals("保证金 ¥500.00", shown(open, R.id.price_tv));
        click(view(open, R.id.open_tv));
        assertEquals("¥500.00", shownIn(dialog().getWindow().getDecorView(), R.id.pay_price_tv));
        click(dialog().findViewById(R.id.pay_tv));
        // The first pay click creates an order of kind "2" for "500.00" and reports it as unpaid.
        assertEquals("订单未支付，请完成支付后再试", ShadowToast.getTextOfLatestToast());
        Map<String, Object> order = server.store.table("orders").get(0);
        assertEquals("2", order.get("kind"));
        assertEquals("500.00", order.get("amount"));
        // Clicking pay again while the order is still unpaid leaves guarantee_status at "0".
        click(dialog().findViewById(R.id.pay_tv));
        assertEquals("0", me.get("guarantee_status"));
        assertEquals("去开通", shown(settings, R.id.support_status));

        // Marking the order paid in the store makes the next pay click set guarantee_status "1" on
        // both the server row and the app's user info. It also updates the settings screen and
        // moves on to the success screen.
        order.put("status", 1);
        click(dialog().findViewById(R.id.pay_tv));
        assertEquals("1", me.get("guarantee_status"));
        assertEquals("1", AMTApplication.getUserInfo().getGuarantee_status());
        assertEquals("已开通", shown(settings, R.id.support_status));
        DanBaoPaySucActivity paid = next(open);
        assertTrue(open.isFinishing());
        assertEquals("支付成功", shown(paid, R.id.tv));
    }

    @Test
    public void applyingToSettleNeedsAValidWechatIdAndPhoneAndIsStored() {
        ApplyGoodsActivity apply = fromMine("申请入驻");
        View submit = view(apply, R.id.sub_tv);
        // A WeChat id that starts with a digit keeps the button disabled even with a valid phone;
        // "shop_owner" enables it. idle lets any posted validation run before the check.
        type(apply, R.id.wx_et, "9abcdef");
        type(apply, R.id.phone_et, "13912345678");
        idle();
        assertFalse(submit.isEnabled());
        type(apply, R.id.wx_et, "shop_owner");
        idle();
        assertTrue(submit.isEnabled());
        click(submit);
        // The stored application carries both fields and the signed-in user's id.
        Map<String, Object> application = server.store.table("applications").get(0);
        assertEquals("shop_owner", application.get("wx"));
        assertEquals("13912345678", application.get("phone"));
        assertEquals("10001", application.get("user_id"));
        ApplySucActivity done = next(apply);
        assertEquals("你申请的商家入驻提交成功\n我们的工作人员将在1~2个工作日内与您联系", shown(done, R.id.title));
    }

    @Test
    public void aPhoneTypedWithSpacesIsSentAsItsDigits() {
        ApplyGoodsActivity apply = fromMine("申请入驻");
        type(apply, R.id.wx_et, "shop_owner");
        // Spaces in the phone are removed before sending, so "139 1234 5678" is stored as
        // 13912345678.
        type(apply, R.id.phone_et, "139 1234 5678");
        idle();
        click(view(apply, R.id.sub_tv));
        assertEquals(1, server.store.table("applications").size());
        assertEquals("13912345678", server.store.table("applications").get(0).get("phone"));
    }

    @Test
    public void aFailedLoadMoreOfMyPicturesLeavesTheNextPageToTheNextTry() {
        // Adds eleven copies of post 2201 with ids 2301 to 2311, making twelve posts; the first
        // page shows ten.
        for (int i = 1; i <= 11; i++) {
            Map<String, Object> post = new LinkedHashMap<>(server.store.find("trends", "2201"));
            post.put("id", String.valueOf(2300 + i));
            server.store.insert("trends", post);
        }
        MyPictureActivity mine = start(MyPictureActivity.class);
        RecyclerView posts = view(mine, R.id.public_swipe_rv);
        assertEquals(10, rows(posts));
        // Pointing the base URL at port 1 on localhost makes that load-more fail. After the URL is
        // restored, the next load-more still fetches page two, reaching 12 rows, so the failed
        // attempt did not advance the page.
        SpUtils.put("KEY_BASE_URL", "http://127.0.0.1:1/");
        loadMore(view(mine, R.id.public_swipe_refresh));
        SpUtils.put("KEY_BASE_URL", server.baseUrl());
        loadMore(view(mine, R.id.public_swipe_refresh));
        assertEquals(12, rows(posts));
    }

    @Test
    public void theMarketChoiceSavesOnlyTheMarket() {
        me.put("content", "支持换款");
        // With type 1 the list offers markets. Picking row 2 sets market_name and leaves the
        // stored content choice unchanged.
        ChoiceShopSettingActivity market = start(ChoiceShopSettingActivity.class, new Intent().putExtra("type", 1));
        RecyclerView list = view(market, R.id.list_rv);
        assertEquals(3, rows(list));
        click(row(list, 2));
        assertEquals("跨境进口", me.get("market_name"));
        assertEquals("支持换款", me.get("content"));
    }
}
