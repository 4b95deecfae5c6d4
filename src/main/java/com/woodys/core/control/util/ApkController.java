package com.woodys.core.control.util;

import android.net.Uri;

/**
 * APK file helpers.
 */
public class ApkController {

    /**
     * @return the APK's name from its download URL: "http://h/d/news.apk?x=1" gives "news"
     */
    public static String getApkName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null) {
            return url;
        }
        int end = name.toLowerCase().lastIndexOf(".apk");
        return end > 0 ? name.substring(0, end) : name;
    }
}
