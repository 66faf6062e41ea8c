package com.brarolia.mzzj.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.brarolia.mzzj.app.AMTApplication;

/**
 * Screen sizes, dp to px, and the app's version name.
 */
public class DensityUtil {

    private static DisplayMetrics metrics() {
        return AMTApplication.getContext().getResources().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int b(int dp) {
        return dp2px(dp);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int l() {
        return getScreenWidth();
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /** The versionName of this app's package, e.g. "1.2.3"; "" if the package can't be read. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String e(Context context) {
        return getVersionName(context);
    }

    /** The app's current version (SearchImgActivity compares it with "VERSION_SERVICE" as the others do). */
    public static String getSystemVersion(Context context) {
        return getVersionName(context);
    }
}
