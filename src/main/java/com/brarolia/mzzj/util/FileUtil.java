package com.brarolia.mzzj.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of the app's cache folder, for the settings screen.
 */
public class FileUtil {

    /** The total size of the files under {@code dir}, e.g. "0B", "12.50KB", "3.20MB". */
    public static String getCacheSize(File dir) {
        return formatSize(sizeOf(dir));
    }

    /** Deletes everything inside the app's cache folder; the folder itself stays. */
    public static void clearCache(Context context) {
        File[] children = context.getCacheDir().listFiles();
        if (children == null) return;
        for (File child : children) {
            delete(child);
        }
    }

    private static long sizeOf(File file) {
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    private static String formatSize(long bytes) {
        if (bytes < 1024) return bytes + "B";
        double kb = bytes / 1024.0;
        if (kb < 1024) return String.format(Locale.US, "%.2fKB", kb);
        double mb = kb / 1024.0;
        if (mb < 1024) return String.format(Locale.US, "%.2fMB", mb);
        return String.format(Locale.US, "%.2fGB", mb / 1024.0);
    }
}
