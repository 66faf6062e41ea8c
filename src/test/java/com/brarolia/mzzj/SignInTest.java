package com.brarolia.mzzj;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;

import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.db.dao.UserInfoDao;
import com.brarolia.mzzj.ui.activity.AccountActivity;
import com.brarolia.mzzj.ui.activity.LoginActivity;
import com.brarolia.mzzj.ui.activity.MainActivity;
import com.brarolia.mzzj.util.SpUtils;
import com.brarolia.mzzj.view.dialog.UpdateDialog2;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTest {

    /**
     * Taps the account entry on the login screen and returns the activity that tap started.
     */
    private AccountActivity openAccountScreen() {
        LoginActivity login = start(LoginActivity.class);
        click(view(login, R.id.tvAccount));
        return next(login);
    }

    private void type(AccountActivity screen, String phone, String password) {
        ((EditText) view(screen, R.id.etAccount)).setText(phone);
        ((EditText) view(screen, R.id.etPw)).setText(password);
        // Lets the screen handle the new text before the caller checks the button.
        idle();
    }

    @Test
    public void phoneSignInKeepsTheSessionAndOpensMain() {
        AccountActivity screen = openAccountScreen();
        View button = view(screen, R.id.tvSure);
        // Ten digits keep the button disabled, as does a three-character password; the spaced
        // eleven-digit number with a six-character password enables it.
        type(screen, "1380000000", "abc123");
        assertFalse(button.isEnabled());
        type(screen, "13800000001", "abc");
        assertFalse(button.isEnabled());
        type(screen, "138 0000 0001", "abc123");
        assertTrue(button.isEnabled());
        // Ticks the agreement so the click goes straight to sign-in instead of the consent dialog.
        click(view(screen, R.id.tvAgreement));
        click(button);
        assertEquals(true, SpUtils.get("KEY_IS_LOGIN", false));
        assertEquals("10001", SpUtils.get("KEY_LOGIN_USERID", ""));
        // The token kept on the device must be a live key in the server's token map, which login
        // fills with token to user_id.
        assertEquals("10001", server.store.tokens.get(SpUtils.get("KEY_TOKEN", "")));
        assertEquals("10001", AMTApplication.getUserInfo().getUserId());
        // The number was typed with spaces, yet the row stores the bare eleven digits.
        assertEquals("13800000001", UserInfoDao.getInstance().queryByUserId("10001").get(0).getMobile());
        MainActivity main = next(screen);
        assertEquals(View.GONE, view(main, R.id.login_rl).getVisibility());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndUnsettledAccountTheDialog() {
        AccountActivity screen = openAccountScreen();
        click(view(screen, R.id.tvAgreement));
        type(screen, "13800000001", "wrong1");
        click(view(screen, R.id.tvSure));
        // The toast shows the server's own message from its 3002 password check.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals(false, SpUtils.get("KEY_IS_LOGIN", false));
        // This account is expected to fail on the server side other than by password; the app
        // answers with a dialog offering 联系客服, not a toast.
        type(screen, "13800000002", "abc123");
        click(view(screen, R.id.tvSure));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(text(dialog.getWindow().getDecorView(), "联系客服"));
    }

    @Test
    public void agreementNotTickedAsksFirst() {
        AccountActivity screen = openAccountScreen();
        type(screen, "13800000001", "abc123");
        click(view(screen, R.id.tvSure));
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        assertEquals(false, SpUtils.get("KEY_IS_LOGIN", false));
        // Confirming consent both ticks the agreement and carries on the sign-in without another
        // tap.
        click(consent.findViewById(R.id.tvOK));
        assertTrue(view(screen, R.id.tvAgreement).isSelected());
        assertEquals(true, SpUtils.get("KEY_IS_LOGIN", false));
    }

    @Test
    public void wechatSignInFailsWithoutAProfileAndSignsInWithOne() {
        LoginActivity login = start(LoginActivity.class);
        // both ways to the sign-in check that WeChat is installed: it is
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(login.getPackageManager()).installPackage(wechat);
        click(view(login, R.id.llWeiXinLogo));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvOK));
        // No ShareSDK profile is set yet, so the WeChat sign-in gets nowhere and no user id is
        // kept.
        assertEquals(false, SpUtils.get("KEY_IS_LOGIN", false));
        assertNull(AMTApplication.getUserInfo().getUserId());

        Map<String, String> profile = new HashMap<>();
        profile.put("unionid", "union-42");
        profile.put("nickname", "小美");
        profile.put("icon", "http://127.0.0.1/icon.png");
        profile.put("gender", "2");
        ShareSDK.setProfile(Wechat.NAME, profile);
        click(view(login, R.id.llWeiXinLogo));
        assertEquals(true, SpUtils.get("KEY_IS_LOGIN", false));
        assertEquals("小美", AMTApplication.getUserInfo().getNickName());
        assertNotNull(server.store.findBy("users", "unionid", "union-42"));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updateCheckOffersOnlyANewerVersion() {
        start(LoginActivity.class);
        // With the seeded version config no update dialog is offered.
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog2);
        server.store.get("config", "version").put("newversion", "1.0.1");
        start(LoginActivity.class);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update instanceof UpdateDialog2 && update.isShowing());
        // "1.0.1" is kept with its dots dropped, as "101".
        assertEquals("101", SpUtils.get("KEY_SERVICE_VERSION", ""));
    }
}
