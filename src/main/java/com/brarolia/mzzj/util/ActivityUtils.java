package com.brarolia.mzzj.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.brarolia.mzzj.app.AMTApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Screen helpers: resources through the application context, starting a screen, copying a text
 * with a toast, reading an image as Base64, and opening this app's system settings page.
 */
public class ActivityUtils {

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(AMTApplication.getContext(), colorRes);
    }

    /** The string resource {@code stringRes} formatted with {@code args}. */
    public static String getString(int stringRes, Object... args) {
        return AMTApplication.getContext().getString(stringRes, args);
    }

    public static String formatString(int stringRes, Object... args) {
        return getString(stringRes, args);
    }

    /** Starts {@code target}; {@code finishCurrent} also finishes {@code activity}. */
    public static void startActivity(Activity activity, Class<?> target, boolean finishCurrent) {
        activity.startActivity(new Intent(activity, target));
        if (finishCurrent) activity.finish();
    }

    /**
     * Copies {@code text} to the clipboard and toasts {@code toast}. {@code view} is the
     * long-pressed view the callers hand in; the copy does not need it.
     */
    public static void copyText(Activity activity, String text, String toast, View view) {
        ClipboardUtils.copy(activity, text);
        ToastUtils.show(toast);
    }

    public static void copyToClipboard(Activity activity, String text, String toast, View view) {
        copyText(activity, text, toast, view);
    }

    /** The file's bytes as Base64 (no line breaks); null if it can't be read. */
    public static String imageToBase64(String path) {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /** Opens the system settings page of this app (where permissions are granted). */
    public static void goToAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }

    public static void openAppSettings(Context context) {
        goToAppSettings(context);
    }
}
