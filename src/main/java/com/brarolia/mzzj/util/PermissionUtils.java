package com.brarolia.mzzj.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brarolia.mzzj.rxbus.RxBus;

/**
 * Runtime permissions reported on RxBus: the request code is the RxBus code, and the value is
 * "1" when every permission asked for is granted, "0" otherwise. Permissions already held are
 * reported at once; otherwise the system asks, and the screen's onRequestPermissionsResult hands
 * the answer to {@link #onRequestPermissionsResult(int, int[])}.
 */
public class PermissionUtils {
    public static final String GRANTED = "1";
    public static final String DENIED = "0";

    public static void request(Activity activity, int code, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, code);
                return;
            }
        }
        RxBus.getDefault().post(code, GRANTED);
    }

    public static void requestPermission(Activity activity, int code, String... permissions) {
        request(activity, code, permissions);
    }

    public static void requestPermissions(Activity activity, int code, String... permissions) {
        request(activity, code, permissions);
    }

    /** Posts "1" on {@code code} when every result is granted, "0" otherwise (also for none). */
    public static void onRequestPermissionsResult(int code, int[] grantResults) {
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) granted = false;
        }
        RxBus.getDefault().post(code, granted ? GRANTED : DENIED);
    }
}
