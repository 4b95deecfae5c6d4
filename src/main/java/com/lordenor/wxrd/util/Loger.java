package com.lordenor.wxrd.util;

import android.util.Log;

/**
 * Logcat lines tagged with the caller's class (or "Loger" without one).
 */
public class Loger {

    private static final String TAG = "Loger";

    private static String tagOf(Object owner) {
        if (owner == null) {
            return TAG;
        }
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        String name = type.getSimpleName();
        return name.isEmpty() ? type.getName() : name;
    }

    public static void e(Object owner, String message) {
        Log.e(tagOf(owner), String.valueOf(message));
    }

    public static void e(String message) {
        e(null, message);
    }

    public static void error(Object owner, String message) {
        e(owner, message);
    }

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void debug(String message) {
        d(message);
    }

    public static void log(String message) {
        d(message);
    }
}
