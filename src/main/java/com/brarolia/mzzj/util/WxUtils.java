/*
 * Reports whether a package is installed by asking the package manager for its info; the
 * WECHAT_PACKAGE checks pass that fixed name to the generic check.
 */
package com.brarolia.mzzj.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether WeChat (or another app, by package name) is installed on the device.
 */
public class WxUtils {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // A missing package throws NameNotFoundException, which becomes false; the info
            // returned is unused.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isWxInstalled(Context context) {
        return isAppInstalled(context, WECHAT_PACKAGE);
    }

    public static boolean isWeChatInstalled(Context context) {
        return isWxInstalled(context);
    }
}
