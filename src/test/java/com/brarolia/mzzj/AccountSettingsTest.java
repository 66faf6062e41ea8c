/*
 * Drives the account settings screens end to end against the app's server: binding or replacing a
 * phone with an SMS code, changing or first setting a password, switching among kept accounts, and
 * adding and unbinding merchant and stall sub-accounts. Each test signs in and opens a screen,
 * either through the mine page entry or by starting it with an intent "type" extra. It then types
 * into fields and clicks, and checks the latest toast, rows in server.store and what the screens
 * show. The code helper reads the verification code the server stored for a phone, so a test must
 * request a code before it reads one.
 */
package com.brarolia.mzzj;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.db.dao.UserInfoDao;
import com.brarolia.mzzj.ui.activity.AccountActivity;
import com.brarolia.mzzj.ui.activity.AccountSettingActivity;
import com.brarolia.mzzj.ui.activity.AddAccountActivity;
import com.brarolia.mzzj.ui.activity.BindPhoneActivity;
import com.brarolia.mzzj.ui.activity.ChangeAccountActivity;
import com.brarolia.mzzj.ui.activity.ChangeAccountActivity2;
import com.brarolia.mzzj.ui.activity.LoginActivity;
import com.brarolia.mzzj.ui.activity.MainActivity;
import com.brarolia.mzzj.ui.activity.PasswordActivity;
import com.brarolia.mzzj.util.EncryptUtils;
import com.brarolia.mzzj.util.SpUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static com.brarolia.mzzj.SettingsTest.confirm;
import static com.brarolia.mzzj.SettingsTest.fromMine;
import static com.brarolia.mzzj.SettingsTest.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AccountSettingsTest extends AppTest {

    /**
     * The found view is cast to TextView, so the id must name a TextView or a subclass such as
     * EditText; any other view throws ClassCastException.
     */
    private static String shownText(android.app.Activity screen, int id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    /** Types each text into the field before it: (id, text)... */
    private static void type(android.app.Activity screen, Object... idsAndTexts) {
        // Walks the varargs two at a time: even indexes are view ids, unboxed from Integer, and
        // odd indexes are the texts. An odd-length array throws ArrayIndexOutOfBoundsException at
        // i + 1 on its last id; for example, length 3 reaches i = 2 and reads index 3.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) view(screen, (int) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
        // idle runs once, after every field has been set, so the checks that follow see all the
        // texts in place.
        idle();
    }

    /** The code the stand-in "sent" to the phone. */
    private String code(String phone) {
        // Takes the first sms_codes row for the phone. get(0) throws IndexOutOfBoundsException
        // when no code was requested, or when the code was already used, because a successful bind
        // removes the row.
        return (String) server.store.whereEq("sms_codes", "phone", phone).get(0).get("code");
    }

    private static View row(android.app.Activity screen, int position) {
        RecyclerView list = view(screen, R.id.account_rv);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the position must be a row currently bound; otherwise reading itemView throws
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int rows(android.app.Activity screen) {
        // Counts the adapter's items rather than the laid-out children, so rows scrolled off
        // screen count too.
        return ((RecyclerView) view(screen, R.id.account_rv)).getAdapter().getItemCount();
    }

    @Test
    public void bindPhoneTakesTheIssuedCodeAndTheAccountScreenRefreshes() {
        TestScheduler time = new TestScheduler();
        // Every request for RxJava's computation scheduler now gets the TestScheduler, so the
        // get-code countdown moves only when the test advances time.
        RxJavaPlugins.setComputationSchedulerHandler(s -> time);
        signIn();
        AccountSettingActivity account = fromMine("账号设置");
        // The no-argument sign-in is user 10001 with mobile 13800000001, as the store checks below
        // confirm.
        assertEquals("13800000001", shownText(account, R.id.phone_tv));
        click(view(account, R.id.phone_rl));
        BindPhoneActivity bind = next(account);
        // Type 0 is the bind mode the phone row opens; the replace test starts the same screen
        // with type 1.
        assertEquals(0, bind.getIntent().getIntExtra("type", -1));
        TextView getCode = view(bind, R.id.activity_login_getcode_tv);
        // A 7-digit number leaves the get-code button disabled; the full 11-digit number enables
        // it.
        type(bind, R.id.activity_login_mobile_et, "1390000");
        assertFalse(getCode.isEnabled());
        type(bind, R.id.activity_login_mobile_et, "13900000009");
        assertTrue(getCode.isEnabled());
        click(getCode);
        assertEquals(bind.getString(R.string.login_getcode_suc), ShadowToast.getTextOfLatestToast());
        // One virtual second after the request, the button is disabled and shows 59 seconds left.
        // 59 more seconds at the end re-enable it, so the countdown spans 60 seconds in all.
        time.advanceTimeBy(1, TimeUnit.SECONDS);
        idle();
        assertFalse(getCode.isEnabled());
        assertEquals("59s后重新获取", getCode.getText().toString());
        String code = code("13900000009");
        // Picks a code that surely differs from the issued one: 111111 if the issued code happens
        // to be 000000, otherwise 000000.
        type(bind, R.id.activity_login_getcode_et, code.equals("000000") ? "111111" : "000000");
        click(view(bind, R.id.login_tv));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A wrong code leaves the server row's mobile unchanged.
        assertEquals("13800000001", server.store.find("users", "10001").get("mobile"));
        type(bind, R.id.activity_login_getcode_et, code);
        click(view(bind, R.id.login_tv));
        assertEquals("13900000009", server.store.find("users", "10001").get("mobile"));
        assertTrue(bind.isFinishing());
        // The settings screen still underneath shows the new phone without being reopened.
        assertEquals("13900000009", shownText(account, R.id.phone_tv));
        // the next start takes the account back with its new phone
        ((AMTApplication) RuntimeEnvironment.getApplication()).onCreate();
        assertEquals("13900000009", shownText(fromMine("账号设置"), R.id.phone_tv));
        // The countdown keeps running across the app restart and re-enables the button only once
        // the full minute has passed.
        time.advanceTimeBy(59, TimeUnit.SECONDS);
        idle();
        assertTrue(getCode.isEnabled());
    }

    /** Enters the phone, has a code sent to it, enters that code and submits. */
    private void submitWithCode(BindPhoneActivity bind, String phone) {
        // The get-code click creates the sms_codes row that code(phone) reads next, so these steps
        // must stay in this order.
        type(bind, R.id.activity_login_mobile_et, phone);
        click(view(bind, R.id.activity_login_getcode_tv));
        type(bind, R.id.activity_login_getcode_et, code(phone));
        click(view(bind, R.id.login_tv));
    }

    @Test
    public void anotherAccountsPhoneIsRefusedAndACodeServesOnce() {
        signIn();
        // 13800000013 belongs to another user, so the bind is refused and 10001 keeps its old
        // mobile; a fresh screen then binds a free number.
        submitWithCode(start(BindPhoneActivity.class, new Intent().putExtra("type", 0)), "13800000013");
        assertEquals("该手机号已绑定其他账号", ShadowToast.getTextOfLatestToast());
        assertEquals("13800000001", server.store.find("users", "10001").get("mobile"));
        submitWithCode(start(BindPhoneActivity.class, new Intent().putExtra("type", 0)), "13900000009");
        assertEquals("13900000009", server.store.find("users", "10001").get("mobile"));
        // a code is good for one use
        assertTrue(server.store.whereEq("sms_codes", "phone", "13900000009").isEmpty());
    }

    @Test
    public void replaceModeChecksTheCurrentPhoneThenBindsTheNewOne() {
        signIn();
        BindPhoneActivity bind = start(BindPhoneActivity.class, new Intent().putExtra("type", 1));
        // In replace mode the first submit verifies the current phone 13800000001; the same screen
        // then relabels its button and takes the new number on the second submit.
        submitWithCode(bind, "13800000001");
        assertEquals("确认更换", shownText(bind, R.id.login_tv));
        submitWithCode(bind, "13900000008");
        assertEquals("手机号更换成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000008", server.store.find("users", "10001").get("mobile"));
        // Both the server row and the in-memory user from AMTApplication carry the new phone.
        assertEquals("13900000008", AMTApplication.getUserInfo().getMobile());
    }

    @Test
    public void passwordChangeIsTheOneALaterSignInTakes() {
        signIn();
        AccountSettingActivity account = fromMine("账号设置");
        // The row reads 修改密码 when the user has a password; the next test shows 设置密码 when the
        // password is empty.
        assertEquals("修改密码", shownText(account, R.id.pwd_name));
        click(view(account, R.id.pwd_rl));
        PasswordActivity password = next(account);
        // The row passes type 2 for changing an existing password.
        assertEquals(2, password.getIntent().getIntExtra("type", 0));
        type(password, R.id.old_pwd_et, "wrong1", R.id.new_pwd_et, "newpw1", R.id.confirm_pwd_et, "newpw1");
        click(view(password, R.id.sure_tv));
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        // Only the old password is retyped; the new and confirm fields keep newpw1 from the first
        // attempt.
        type(password, R.id.old_pwd_et, "abc123");
        click(view(password, R.id.sure_tv));
        assertTrue(password.isFinishing());
        // The server keeps the password as EncryptUtils.encrypt output, so the test compares
        // against that function's result rather than plain text.
        assertEquals(EncryptUtils.encrypt("newpw1"), server.store.find("users", "10001").get("password"));
        // After the change the old password abc123 must fail and newpw1 must succeed.
        assertTrue(signInFails("abc123"));
        signIn("13800000001", "newpw1");
    }

    /**
     * Any RuntimeException thrown by signIn counts as a refused sign-in; a normal return gives
     * false.
     */
    private boolean signInFails(String password) {
        try {
            signIn("13800000001", password);
            return false;
        } catch (RuntimeException e) {
            return true;
        }
    }

    @Test
    public void settingAFirstPasswordRelabelsTheRowOverTheBus() {
        signIn();
        // Empties the password both on the server row and in the cached user info, so the settings
        // screen sees a user without a password.
        server.store.find("users", "10001").put("password", "");
        AMTApplication.getUserInfo().setPassword("");
        AccountSettingActivity account = fromMine("账号设置");
        assertEquals("设置密码", shownText(account, R.id.pwd_name));
        click(view(account, R.id.pwd_rl));
        PasswordActivity password = next(account);
        // With no password set, the old-password field is hidden and only new and confirm are
        // typed.
        assertEquals(View.GONE, view(password, R.id.old_pwd_et).getVisibility());
        type(password, R.id.new_pwd_et, "first1", R.id.confirm_pwd_et, "first2");
        click(view(password, R.id.sure_tv));
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(password, R.id.confirm_pwd_et, "first1");
        click(view(password, R.id.sure_tv));
        assertEquals(EncryptUtils.encrypt("first1"), server.store.find("users", "10001").get("password"));
        // The still-open settings screen relabels the row without being reopened.
        assertEquals("修改密码", shownText(account, R.id.pwd_name));
    }

    /** The row of the list showing this name. */
    private static View row(android.app.Activity screen, String name) {
        RecyclerView list = view(screen, R.id.account_rv);
        // Climbs from the view showing the name to the list item containing it;
        // findContainingItemView returns null if that view is not inside the list.
        return list.findContainingItemView(text(list, name));
    }

    @Test
    public void switchAccountSignsInAsTheKeptAccount() {
        // Signing in as 13800000013 first and then as the default user leaves two kept accounts,
        // the list's two rows.
        signIn("13800000013", "abc123");
        signIn();
        ChangeAccountActivity change = fromMine("切换账号");
        assertEquals(2, rows(change));
        // Confirming before any row is chosen only shows a prompt.
        click(view(change, R.id.public_title_right));
        assertEquals("请选择您要登录的账号", ShadowToast.getTextOfLatestToast());
        click(row(change, "美妆小铺二店"));
        click(view(change, R.id.public_title_right));
        // The switch stores the new user id and a token that the server maps to 10013, and updates
        // the in-memory user before MainActivity opens.
        assertEquals("10013", SpUtils.get("KEY_LOGIN_USERID", ""));
        assertEquals("10013", server.store.tokens.get(SpUtils.get("KEY_TOKEN", "")));
        assertEquals("10013", AMTApplication.getUserInfo().getUserId());
        assertEquals(MainActivity.class.getName(), opened(change).getComponent().getClassName());
    }

    @Test
    public void deletingAKeptAccountDropsItAndSignsOutIfItWasCurrent() {
        signIn("13800000013", "abc123");
        signIn();
        ChangeAccountActivity change = fromMine("切换账号");
        // Deleting a kept account that is not current removes it from UserInfoDao and leaves the
        // login flag set.
        click(row(change, "美妆小铺二店").findViewById(R.id.clear_account_tv));
        confirm(R.id.confirm_right);
        assertEquals(1, rows(change));
        assertTrue(UserInfoDao.getInstance().queryByUserId("10013").isEmpty());
        assertEquals(true, SpUtils.get("KEY_IS_LOGIN", false));
        click(view(change, R.id.add_account_rl));
        assertEquals(AccountActivity.class.getName(), opened(change).getComponent().getClassName());
        // Deleting the current account clears the login flag and the in-memory user id, then sends
        // the user to LoginActivity.
        click(row(change, "美妆小铺").findViewById(R.id.clear_account_tv));
        confirm(R.id.confirm_right);
        assertEquals(false, SpUtils.get("KEY_IS_LOGIN", true));
        assertNull(AMTApplication.getUserInfo().getUserId());
        assertEquals(LoginActivity.class.getName(), opened(change).getComponent().getClassName());
    }

    @Test
    public void merchantAndStallAccountsListTheMainFirstAndSignIn() {
        signIn();
        // Type 2 lists stall accounts and type 1 merchant accounts, each with its own title.
        ChangeAccountActivity2 stalls = start(ChangeAccountActivity2.class, new Intent().putExtra("type", 2));
        assertEquals("切换档口账号", shownText(stalls, R.id.title_tv));
        assertEquals(2, rows(stalls));
        assertEquals("美妆小铺档口", ((TextView) row(stalls, 1).findViewById(R.id.name_tv)).getText().toString());
        ChangeAccountActivity2 shops = start(ChangeAccountActivity2.class, new Intent().putExtra("type", 1));
        assertEquals("美妆小铺", ((TextView) row(shops, 0).findViewById(R.id.name_tv)).getText().toString());
        // Row 0 of the merchant list is the signed-in main account and is marked current.
        assertEquals(View.VISIBLE, row(shops, 0).findViewById(R.id.current_tv).getVisibility());
        // Tapping the current account is refused with a toast; tapping row 1 signs in as 10013 and
        // opens MainActivity.
        click(row(shops, 0));
        assertEquals("当前账号已登录,请选择其他账号进行登录", ShadowToast.getTextOfLatestToast());
        click(row(shops, 1));
        assertEquals("10013", SpUtils.get("KEY_LOGIN_USERID", ""));
        assertEquals(MainActivity.class.getName(), opened(shops).getComponent().getClassName());
    }

    @Test
    public void merchantAccountsAreAddedAndUnboundOnTheStandIn() {
        signIn();
        ChangeAccountActivity2 shops = start(ChangeAccountActivity2.class, new Intent().putExtra("type", 1));
        click(view(shops, R.id.add_account_rl));
        AddAccountActivity add = next(shops);
        assertEquals(1, add.getIntent().getIntExtra("type", 0));
        // 13800000013 is already registered, so the first submit is refused; then only the phone
        // field is retyped.
        type(add, R.id.name_et, "美妆小铺三店", R.id.phone_et, "13800000013", R.id.password_et, "abc123");
        click(view(add, R.id.sure_tv));
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        type(add, R.id.phone_et, "13800000005");
        click(view(add, R.id.sure_tv));
        Map<String, Object> added = server.store.findBy("users", "mobile", "13800000005");
        // The new user is stored with string values: main_user_id 10001 and account_type 1. The
        // list then grows from 2 to 3 rows.
        assertEquals("10001", added.get("main_user_id"));
        assertEquals("1", added.get("account_type"));
        assertTrue(add.isFinishing());
        assertEquals(3, rows(shops));
        // "more" → unbind → confirm
        click(row(shops, 1).findViewById(R.id.more_iv));
        // The unbind entry is found by its text inside the latest dialog's view tree.
        click(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "解绑"));
        confirm(R.id.confirm_right);
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        // Row 1 is account 10013; after unbinding, its main_user_id is its own id and the list is
        // back to 2 rows.
        assertEquals("10013", server.store.find("users", "10013").get("main_user_id"));
        assertEquals(2, rows(shops));
    }
}
