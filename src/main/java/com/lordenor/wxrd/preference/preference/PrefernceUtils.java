/*
 * Stores small settings in one SharedPreferences file, keying each by the decimal text of an int
 * index and saving every value as a string, numbers and booleans included. The readers parse that
 * string back and use "-1" as the marker for a missing value, so a stored -1 reads the same as no
 * entry. Every write commits synchronously; only remove and putString log a failed commit.
 */
package com.lordenor.wxrd.preference.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.orhanobut.logger.Logger;
import com.lordenor.wxrd.model.Constans;
import com.woodys.core.BaseApp;

public class PrefernceUtils {
    private static String tag = "PrefernceUtils";

    private static Context appContext;
    /**
     * Fixed when the class is first loaded, so every call in the process uses the same file name.
     */
    private static final String prefsName = Constans.getCloudTaskName() + "_new_config";
    private static final String invalidValue = "-1";
    private static final int invalidInt = -1;

    public static boolean clearAll() {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.clear();
        return editor.commit();
    }


    @SuppressLint("WrongConstant")
    private static SharedPreferences getPrefs() {
        if (appContext == null)
            appContext = BaseApp.getAppContext();
        return appContext.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor() {
        return getPrefs().edit();
    }

    /**
     * 存储数据删除一条
     **/
    public static void remove(int index) {
        boolean b = getEditor().remove(String.valueOf(index)).commit();
        if (!b)
            Logger.t("tag").i("key %s  commit %s", index, b);
    }

    /**
     * No entry and text that Integer.valueOf cannot parse, such as "abc" or " 5", both give -1.
     */
    public static int getInt(int index) {
        SharedPreferences prefs = getPrefs();
        int index_value = invalidInt;
        try {
            index_value = Integer.valueOf(prefs.getString(String.valueOf(index), invalidValue));
        } catch (NumberFormatException e) {

        }
        return index_value;
    }

    /**
     * Example: after putInt(5, -1), getIntOrDefault(5, 7) returns 7, because -1 is the missing
     * marker.
     */
    public static int getIntOrDefault(int index, int defValue) {
        int index_value = getInt(index);
        return invalidInt != index_value ? index_value : defValue;
    }

    /**
     * Same rules as getInt, parsed as a long; no entry or unparsable text gives -1.
     */
    public static long getLong(int index) {
        SharedPreferences prefs = getPrefs();
        long index_value = invalidInt;
        try {
            index_value = Long.valueOf(prefs.getString(String.valueOf(index), invalidValue));
        } catch (NumberFormatException numberFormatException) {
        }
        return index_value;
    }

    /**
     * True only for a stored "1"; "2", "0" or no entry all give false.
     */
    public static boolean readBoolean(int index) {
        return 1 == getInt(index);
    }

    /**
     * No entry or a stored -1 falls back to defValue; any other stored number is true only if it
     * is 1.
     */
    public static boolean getBoolean(int index, boolean defValue) {
        return 1 == getIntOrDefault(index, defValue ? 1 : 0);
    }

    /**
     * No entry counts as disabled.
     */
    public static boolean isDisabled(int index) {
        return !readBoolean(index);
    }

    /**
     * Returns null both for no entry and for a stored "-1".
     */
    public static String getString(int index) {
        SharedPreferences prefs = getPrefs();
        String index_value = prefs.getString(String.valueOf(index), null);
        return !invalidValue.equals(index_value) ? index_value : null;
    }


    public static String getStringOrDefault(int index, String defValue) {
        SharedPreferences prefs = getPrefs();
        // Unlike getString, a stored "-1" is returned as-is.
        return prefs.getString(String.valueOf(index), defValue);
    }

    public static void putInt(int index, int value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(String.valueOf(index), String.valueOf(value));
        editor.commit();
    }

    public static void putLong(int index, long value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(String.valueOf(index), String.valueOf(value));
        editor.commit();
    }

    public static void putString(int index, String value) {
        boolean b = getEditor().putString(String.valueOf(index), value)
                .commit();
        if (!b)
            Logger.t("tag").i("index %s  commit %s", index, b);
    }

    /**
     * isEnable must not be null, because comparing it with true unboxes it; it is stored as "1" or
     * "0" so the int readers can parse it.
     */
    public static void putBoolean(int index, Boolean isEnable) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(String.valueOf(index), String.valueOf(isEnable == true ? 1 : 0));
        editor.commit();
    }

}
