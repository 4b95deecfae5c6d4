/*
 * Static wrappers over one private SharedPreferences file named by spName, reached through the
 * application context captured when the class loads. Every getter fetches that file again and
 * returns the caller's default when the key is absent. The one-argument getters supply -1 for
 * numbers, false for booleans and null for strings. Most writes use commit, which stores
 * synchronously and reports success, while remove uses apply and returns nothing. Int-keyed
 * overloads turn the key into its decimal string, so putInt(5, x) and putInt("5", x) write the
 * same entry.
 */
package cn.callerio.news.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordenor.wxrd.App;

public class SP2Util {

    private static String spName = "YOUTH_SP2Util";
    /**
     * Evaluated once during class initialization, so whatever context App returns at that moment
     * is used by every later call.
     */
    private static Context context = App.getAppContext();

    public static boolean putString(String key, String value) {
        SharedPreferences.Editor edit = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        edit.putString(key, value);
        // commit writes synchronously and returns false when the write fails, and callers of the
        // put methods receive that result.
        return edit.commit();
    }

    public static boolean clear() {
        SharedPreferences.Editor edit = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        // Removes every entry in this file, which also holds all the counters and flags kept by
        // SPK.
        edit.clear();
        return edit.commit();
    }


    public static String getString(String key) {
        return getString(key, null);
    }

    public static String getString(String key, String defValue) {
        SharedPreferences settings = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return settings.getString(key, defValue);
    }

    public static boolean putInt(String key, int value) {
        SharedPreferences.Editor edit = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        edit.putInt(key, value);
        return edit.commit();
    }

    public static boolean putInt(int key, int value) {
        return putInt(String.valueOf(key), value);
    }

    public static int getInt(String key) {
        // The default of -1 lets callers tell an absent value from a stored 0 only if they never
        // store -1 themselves.
        return getInt(key, -1);
    }

    public static int getInt(int key) {
        return getInt(key, -1);
    }

    public static int getInt(int key, int defValue) {
        return getInt(String.valueOf(key), defValue);
    }

    public static int getInt(String key, int defValue) {
        SharedPreferences settings = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return settings.getInt(key, defValue);
    }

    public static boolean putLong(String key, long value) {
        SharedPreferences.Editor edit = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        edit.putLong(key, value);
        return edit.commit();
    }

    public static long getLong(String key) {
        // With no stored value this returns -1, which SPK.isRecentCrash treats as no crash
        // recorded.
        return getLong(key, -1);
    }

    public static long getLong(String key, long defValue) {
        SharedPreferences settings = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return settings.getLong(key, defValue);
    }

    public static boolean putFloat(String key, float value) {
        SharedPreferences.Editor edit = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        edit.putFloat(key, value);
        return edit.commit();
    }

    public static float getFloat(String key) {
        return getFloat(key, -1);
    }

    public static float getFloat(String key, float defValue) {
        SharedPreferences settings = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return settings.getFloat(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(key, value);
        // The commit result is dropped here, so callers of putBoolean cannot learn whether the
        // write succeeded.
        edit.commit();
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        SharedPreferences sprefrences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return sprefrences.getBoolean(key, defValue);
    }

    public static String getStringOrNull(String key) {
        SharedPreferences settings = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return settings.getString(key, null);
    }

    public static void remove(int key) {
        remove(String.valueOf(key));
    }

    public static void remove(String key) {
        SharedPreferences.Editor edit = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        edit.remove(key);
        // apply updates the in-memory values at once and writes to disk in the background, so
        // there is no success flag to return.
        edit.apply();
    }
}
