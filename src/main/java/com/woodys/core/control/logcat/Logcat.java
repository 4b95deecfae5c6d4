/*
 * Writes the app's log messages to Android's Log. The static methods write under the fixed tag
 * "Logcat": message-only and format methods at debug level, info at info level, and the Throwable
 * methods at error level with the stack trace attached. tag() instead returns a Printer bound to a
 * caller-chosen tag, and all of its methods write at debug level. Most methods are aliases of a
 * few underlying calls, so changing a level means changing every alias in its group.
 */
package com.woodys.core.control.logcat;

import android.util.Log;

/**
 * Log output of the app, to Android's log under a tag.
 */
public class Logcat {

    private static final String TAG = "Logcat";

    /**
     * @return a logger that writes under the given tag
     */
    public static Printer tag(String tag) {
        // A new Printer is built on each call, and none is cached per tag.
        return new Printer(tag);
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void log(Throwable throwable, String message) {
        Log.e(TAG, message, throwable);
    }

    public static void d(String format, Object... args) {
        // String.format throws IllegalFormatException when the pattern and the arguments disagree,
        // before anything is logged; logFormat and the Printer format methods do the same.
        Log.d(TAG, String.format(format, args));
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    /**
     * This is the only method that logs at info level.
     */
    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void print(String message) {
        Log.d(TAG, message);
    }

    public static void logFormat(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public static void e(Throwable throwable, String message) {
        Log.e(TAG, message, throwable);
    }

    public static void error(Throwable throwable) {
        // String.valueOf turns a null throwable into "null", so the message passed to Log.e is
        // never null.
        Log.e(TAG, String.valueOf(throwable), throwable);
    }

    public static void error(Throwable throwable, String message) {
        Log.e(TAG, message, throwable);
    }

    public static void printError(Throwable throwable, String message) {
        Log.e(TAG, message, throwable);
    }

    public static void logError(Throwable throwable) {
        // logError and logException delegate here, so all three write the throwable's string form
        // as the message.
        error(throwable);
    }

    public static void logException(Throwable throwable) {
        error(throwable);
    }

    /**
     * Writes under one tag.
     */
    public static class Printer {
        private final String tag;

        Printer(String tag) {
            this.tag = tag;
        }

        public void log(String message) {
            Log.d(tag, message);
        }

        public void print(String message) {
            Log.d(tag, message);
        }

        public void logFormat(String format, Object... args) {
            Log.d(tag, String.format(format, args));
        }

        public void printf(String format, Object... args) {
            Log.d(tag, String.format(format, args));
        }
    }
}
