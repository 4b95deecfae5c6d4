package com.lordenor.wxrd.util;

/**
 * Parses numbers sent as strings. Null, empty or malformed text gives the default (0 unless
 * given); surrounding blanks are ignored.
 */
public class BaseDataParse {

    public static int parseInt(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int parseInt(String value) {
        return parseInt(value, 0);
    }

    public static int parseIntOrDefault(String value, int defaultValue) {
        return parseInt(value, defaultValue);
    }

    public static int toInt(String value) {
        return parseInt(value, 0);
    }

    public static int toIntOrDefault(String value, int defaultValue) {
        return parseInt(value, defaultValue);
    }

    public static long parseLong(String value) {
        if (value == null) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static float parseFloat(String value, float defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
