// Stand-in for the OpenInstall attribution SDK (not served here): it has no attribution data, so
// install and wake-up queries answer an empty AppData on the main looper, and no intent counts as
// a wake-up.
package com.fm.openinstall;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.listener.AppWakeUpListener;
import com.fm.openinstall.model.AppData;

public class OpenInstall {
    public static void init(Context context) {
    }

    public static void setDebug(boolean debug) {
    }

    public static boolean getWakeUp(Intent intent, AppWakeUpListener listener) {
        post(() -> listener.onWakeUpFinish(new AppData(), null));
        return false;
    }

    public static void getInstall(AppInstallAdapter adapter) {
        post(() -> adapter.onInstall(new AppData()));
    }

    public static void reportRegister() {
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
