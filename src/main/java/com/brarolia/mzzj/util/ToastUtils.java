package com.brarolia.mzzj.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.brarolia.mzzj.app.AMTApplication;

/**
 * Short toasts with the application context. A call from a worker thread is shown on the main
 * thread.
 */
public class ToastUtils {

    public static void show(final String text) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> show(text));
            return;
        }
        Toast.makeText(AMTApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    /** Shows the string resource {@code textRes}. */
    public static void show(int textRes) {
        show(AMTApplication.getContext().getString(textRes));
    }

    public static void showToast(String text) {
        show(text);
    }

    public static void showSuccess(String text) {
        show(text);
    }

    public static void showRes(int textRes) {
        show(textRes);
    }

    public static void showToastRes(int textRes) {
        show(textRes);
    }
}
