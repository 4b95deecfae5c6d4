package com.lordenor.wxrd;

import android.content.Context;

import com.tencent.bugly.crashreport.common.info.AppInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host support (robolectric.properties "shadows"): Bugly names the current process from
 * /proc/&lt;pid&gt;/cmdline, which the host lacks, and initialises its upgrade check (Beta) only in
 * the app's main process. Here the app runs in one process, named after its package as on a device.
 */
@Implements(value = AppInfo.class, isInAndroidSdk = false)
public class ShadowBuglyAppInfo {

    @Implementation
    public static String a(Context context, int pid) {
        return context.getPackageName();
    }
}
