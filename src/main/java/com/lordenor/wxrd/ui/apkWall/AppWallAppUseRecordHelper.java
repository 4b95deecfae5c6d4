package com.lordenor.wxrd.ui.apkWall;

import android.os.SystemClock;

import com.lordenor.wxrd.bean.AppWallAppInfo;

/**
 * Remembers the wall app the user went to try, and since when, while it is tried (set before the
 * app is launched, cleared when the list goes away).
 */
public class AppWallAppUseRecordHelper {

    private static final AppWallAppUseRecordHelper INSTANCE = new AppWallAppUseRecordHelper();

    private AppWallAppInfo appInfo;
    private long startTime;

    public static AppWallAppUseRecordHelper getInstance() {
        return INSTANCE;
    }

    public void setAppInfo(AppWallAppInfo info) {
        appInfo = info;
        startTime = info != null ? SystemClock.elapsedRealtime() : 0;
    }

    public AppWallAppInfo getAppInfo() {
        return appInfo;
    }

    /** Milliseconds since the recorded app was launched, 0 when none is recorded. */
    public long getUseTime() {
        return appInfo != null ? SystemClock.elapsedRealtime() - startTime : 0;
    }
}
