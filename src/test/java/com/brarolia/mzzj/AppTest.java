package com.brarolia.mzzj;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarolia.mzzj.app.AMTApplication;
import com.brarolia.mzzj.bean.UserInfo;
import com.brarolia.mzzj.db.dao.UserInfoDao;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.util.AppManager;
import com.brarolia.mzzj.util.EncryptUtils;
import com.brarolia.mzzj.util.SpUtils;
import com.brarolia.mzzj.view.dialog.CopyHintDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import backend.Server;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: each starts the backend stand-in on a free loopback port and points the
 * app's base-URL setting at it. Requests run as soon as they are sent; their results, like RxBus
 * events, arrive when the main looper runs ({@link #idle()}).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Server server;

    @Before
    public void startServer() throws Exception {
        server = new Server().start(0);
        SpUtils.put("KEY_BASE_URL", server.baseUrl());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        RxJavaPlugins.reset();
        // The bus and the activity stack outlive a test's application: empty them.
        clear(RxBus.getDefault(), "subscribers");
        clear(AppManager.getInstance(), null);
        ShareSDK.setProfile(Wechat.NAME, null);
    }

    private static void clear(Object owner, String name) throws Exception {
        for (Field field : owner.getClass().getDeclaredFields()) {
            if (name != null && !field.getName().equals(name)) continue;
            field.setAccessible(true);
            Object value = field.get(java.lang.reflect.Modifier.isStatic(field.getModifiers()) ? null : owner);
            if (value instanceof Map) ((Map<?, ?>) value).clear();
            else if (value instanceof Collection) ((Collection<?>) value).clear();
        }
    }

    /** Runs what is waiting on the main looper: request results, bus events, posted work. */
    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * Whether the main looper goes quiet within {@code tasks} tasks: a screen that asks again at once
     * after each failed request never does.
     */
    protected static boolean settlesWithin(int tasks) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < tasks && !looper.isIdle(); i++) looper.runOneTask();
        return looper.isIdle();
    }

    /** The threads sitting in a message loop that the app's own code started. */
    protected static Set<Thread> appLoops() {
        Set<Thread> loops = new HashSet<>();
        Thread.getAllStackTraces().forEach((thread, stack) -> {
            boolean looping = false, fromApp = false;
            for (StackTraceElement frame : stack) {
                looping |= frame.getClassName().equals(Looper.class.getName()) && frame.getMethodName().equals("loop");
                fromApp |= frame.getClassName().startsWith("com.brarolia.mzzj.");
            }
            if (looping && fromApp) loops.add(thread);
        });
        return loops;
    }

    /** Whether, half a second on, every loop the app started since {@code before} has ended. */
    protected static boolean loopsEndedSince(Set<Thread> before) throws InterruptedException {
        Thread.sleep(500);
        Set<Thread> left = appLoops();
        left.removeAll(before);
        return left.isEmpty();
    }

    /** Runs the main looper until the condition holds (downloads run on threads of their own). */
    protected static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    protected static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) AMTApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip() == null ? null : clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Answers a screen's storage request on {@code code} with a grant, waits until its picture save
     * (on worker threads, as the app runs it) has copied {@code text}, closes the copy hint and
     * tells whether the save's message loops have ended.
     */
    protected static boolean grantedSaveCopiesAndEnds(int code, String text) throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> scheduler);
        Set<Thread> loops = appLoops();
        RxBus.getDefault().post(code, "1");
        waitFor(() -> text.equals(clipboard()));
        click(hint().findViewById(R.id.common_cancel));
        return loopsEndedSince(loops);
    }

    /** A gallery entry's bytes, telling whether the app closed the stream it wrote them to. */
    protected static class SavedPicture extends ByteArrayOutputStream {
        volatile boolean closed;

        @Override
        public void close() {
            closed = true;
        }
    }

    /** The copy hint a picture save showed last (its loading dialog may come and go after it). */
    protected static Dialog hint() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i) instanceof CopyHintDialog) return shown.get(i);
        return null;
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent());
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent.setClass(AMTApplication.getContext(), screen)).setup();
        idle();
        return controller.get();
    }

    /** Clicks as a user would: later than the last click, so no debounce drops it. */
    protected static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        idle();
    }

    protected static <T extends View> T view(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** The first view under root showing exactly this text. */
    protected static TextView text(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The activity the given one started last, created and shown. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs in as a seeded account the way the app keeps a sign-in, through the stand-in. */
    protected UserInfo signIn(String phone, String password) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", "2");
        params.put("phone", phone);
        params.put("password", EncryptUtils.encrypt(password));
        UserInfo user = (UserInfo) com.brarolia.mzzj.http.HttpClient.post("user/login", params,
                com.brarolia.mzzj.http.HttpClient.MAPPER.constructType(UserInfo.class)).blockingFirst().data;
        SpUtils.put("KEY_TOKEN", user.getToken());
        SpUtils.put("KEY_IS_LOGIN", true);
        SpUtils.put("KEY_LOGIN_USERID", user.getUserId());
        SpUtils.put("KEY_MAIN_USER_ID", user.getUserId());
        AMTApplication.setUserInfo(user);
        UserInfoDao.getInstance().insert(user);
        return user;
    }

    protected UserInfo signIn() {
        return signIn("13800000001", "abc123");
    }
}
