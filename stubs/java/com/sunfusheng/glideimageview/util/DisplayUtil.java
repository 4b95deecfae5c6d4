/*
 * Stand-in for sunfusheng's DisplayUtil (com.sunfusheng.glideimageview.util, not served by any
 * registry): the one display query the app calls.
 */
package com.sunfusheng.glideimageview.util;

import android.content.Context;

public class DisplayUtil {

    /** The screen's density scale (1.0 at 160 dpi). */
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
