// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2.RxPermissions, tbruyelle/RxPermissions
// 0.10.x), which no registry here serves. Only the member the app calls: isGranted, which, as the
// library does, is always true before Android 6 and otherwise asks the activity whether the
// permission is granted.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;

public class RxPermissions {
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
