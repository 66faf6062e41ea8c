package com.brarolia.mzzj.util;

import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File copies and the MediaStore row for saving an image to the gallery.
 */
public class FileUtils {

    /** Copies {@code source} to {@code target}; a failure is logged and leaves what was written. */
    public static void copyFile(File source, File target) {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The values for inserting a new JPEG into the images collection (Android 10 and later): a
     * time-stamped name under Pictures/mzzj, marked pending. The callers insert it, write the
     * JPEG through the returned Uri and then set IS_PENDING to 0.
     */
    public static ContentValues createImageValues(Context context) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/mzzj");
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        return values;
    }

    public static ContentValues createImageContentValues(Context context) {
        return createImageValues(context);
    }

    public static ContentValues getImageContentValues(Context context) {
        return createImageValues(context);
    }
}
