package com.lordenor.wxrd.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread and background runners. post and its other names always queue on the main
 * thread; runOnUiThread runs at once when already there; the background names use the app's
 * pool.
 */
public class RunUtils {

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void run(Runnable runnable) {
        post(runnable);
    }

    public static void postToMain(Runnable runnable) {
        post(runnable);
    }

    public static void runOnMain(Runnable runnable) {
        post(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    public static void runInBackground(Runnable runnable) {
        ThreadPoolExecutorInstance.getInstance().getExecutor().execute(runnable);
    }

    public static void runAsync(Runnable runnable) {
        runInBackground(runnable);
    }

    public static void execute(Runnable runnable) {
        runInBackground(runnable);
    }
}
