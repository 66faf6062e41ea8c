package com.brarolia.mzzj.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.app.AMTApplication;

import java.util.regex.Pattern;

/**
 * Copies text to the clipboard, and checks the formats of the account fields: mainland mobile
 * number, password, WeChat id.
 */
public class ClipboardUtils {
    /** 11 digits starting with 1. */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    /** WeChat's rule: 6-20 characters, a letter first, then letters, digits, '_' or '-'. */
    private static final Pattern WX_ID = Pattern.compile("^[a-zA-Z][a-zA-Z0-9_-]{5,19}$");

    public static void copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static void copyText(Context context, String text) {
        copy(context, text);
    }

    public static boolean isMobile(String text) {
        return text != null && MOBILE.matcher(text).matches();
    }

    public static boolean isPhoneNumber(String text) {
        return isMobile(text);
    }

    /** 6 to 12 characters, each one of R.string.password_limit (the login field's filter). */
    public static boolean isPassword(String text) {
        if (text == null || text.length() < 6 || text.length() > 12) return false;
        String allowed = AMTApplication.getContext().getString(R.string.password_limit);
        for (int i = 0; i < text.length(); i++) {
            if (allowed.indexOf(text.charAt(i)) < 0) return false;
        }
        return true;
    }

    public static boolean isWxId(String text) {
        return text != null && WX_ID.matcher(text).matches();
    }
}
