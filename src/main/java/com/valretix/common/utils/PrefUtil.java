/*
 * sPrefs is shared static state, so getInstance must run before any getter or putter, which use it
 * unguarded.
 */
package com.valretix.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to one preference file, bound by getInstance (ValretixAds.init binds "ValretixAds").
 */
public class PrefUtil {
    private static SharedPreferences sPrefs;

    public static SharedPreferences getInstance(Context context, String name) {
        // Each call rebinds the shared field, so a second name switches every later read and write
        // to that file.
        sPrefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return sPrefs;
    }

    /** "" when missing. */
    public static String getString(String key) {
        return sPrefs.getString(key, "");
    }

    /** 0 when missing. */
    public static long getLong(String key) {
        return sPrefs.getLong(key, 0);
    }

    public static void putString(String key, String value) {
        // apply writes to disk asynchronously, but getString sees the new value at once.
        sPrefs.edit().putString(key, value).apply();
    }

    public static void putLong(String key, long value) {
        sPrefs.edit().putLong(key, value).apply();
    }
}
