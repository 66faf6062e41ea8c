package com.brarolia.mzzj;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarolia.mzzj.app.AMTApplication;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start (README): starts the backend stand-in, launches the app's launcher activity through
 * the manifest under Robolectric, and prints what the screen shows. Not one of the tests (its
 * name does not match the test pattern); run it with -Dtest=StartApp.
 */
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in at " + server.baseUrl());
        Intent launcher = AMTApplication.getContext().getPackageManager()
                .getLaunchIntentForPackage(AMTApplication.getContext().getPackageName());
        Class<? extends Activity> launcherClass = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(launcherClass, launcher).setup().get();
        idle();
        System.out.println("screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // Only what is on screen: not hidden, and not on a pager's other pages.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new android.graphics.Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
