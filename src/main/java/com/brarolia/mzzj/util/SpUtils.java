/*
 * Keeps every value in one private SharedPreferences file, picking the typed setter or getter from
 * the runtime class of the value or the default. Writes use apply, so put returns before the
 * change reaches disk.
 */
package com.brarolia.mzzj.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brarolia.mzzj.app.AMTApplication;

/**
 * The app's key-value settings. {@link #get(String, Object)} returns a value of the default's
 * type, which callers cast.
 */
public class SpUtils {
    private static final String FILE_NAME = "mzzj_sp";

    private static SharedPreferences sp() {
        return AMTApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        // Any other type, such as Double, is stored as its toString text, and a null value removes
        // the key.
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else editor.putString(key, value == null ? null : value.toString());
        editor.apply();
    }

    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = sp();
        // The default's type must match how the key was stored; e.g. after put("n", 5), get("n",
        // 5L) throws ClassCastException from getLong.
        if (defaultValue instanceof Boolean) return sp.getBoolean(key, (Boolean) defaultValue);
        if (defaultValue instanceof Integer) return sp.getInt(key, (Integer) defaultValue);
        if (defaultValue instanceof Long) return sp.getLong(key, (Long) defaultValue);
        if (defaultValue instanceof Float) return sp.getFloat(key, (Float) defaultValue);
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static Object getParam(String key, Object defaultValue) {
        return get(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return (String) get(key, defaultValue);
    }

}
