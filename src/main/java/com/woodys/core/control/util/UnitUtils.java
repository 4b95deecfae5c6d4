/*
 * Converts dp and sp to pixels using the display metrics of the given context.
 */
package com.woodys.core.control.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts dp and sp to pixels.
 */
public class UnitUtils {

    /**
     * @return dp in pixels, unrounded
     */
    public static float dp2pxFloat(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static int dp2px(Context context, float dp) {
        // The pixel value is rounded to the nearest integer: at density 3, 1.5 dp gives 4.5 and
        // rounds to 5.
        return Math.round(dp2pxFloat(context, dp));
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int sp2px(Context context, float sp) {
        // COMPLEX_UNIT_SP applies scaledDensity, so the result follows the user's font scale as
        // well as the screen density.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()));
    }
}
