/*
 * Stand-in for dinuscxj's UnitUtils (com.dinuscxj.progressbar, not served by any registry): dp to
 * pixels, the one conversion the app calls.
 */
package com.dinuscxj.progressbar;

import android.content.Context;

public class UnitUtils {

    /** dp to pixels. */
    public static float dip2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
