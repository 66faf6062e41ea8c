package com.brarolia.mzzj.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.brarolia.mzzj.app.AMTApplication;

/**
 * Screen sizes, dp to px, the app's version name and the order of two version names.
 */
public class DensityUtil {

    private static DisplayMetrics metrics() {
        return AMTApplication.getContext().getResources().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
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

    /**
     * Compares two version names part by part as numbers, so "1.10" is newer than "1.9"; each part
     * counts by its leading digits ("0-beta" as 0) and a missing part as 0.
     */
    public static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Long.compare(versionPart(x, i), versionPart(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static long versionPart(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("^\\D*(\\d*).*$", "$1") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    /** The app's current version (SearchImgActivity compares it with "VERSION_SERVICE" as the others do). */
    public static String getSystemVersion(Context context) {
        return getVersionName(context);
    }
}
