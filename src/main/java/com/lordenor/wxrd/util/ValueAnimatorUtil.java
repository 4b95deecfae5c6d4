package com.lordenor.wxrd.util;

import android.animation.ValueAnimator;

import java.lang.reflect.Method;

public class ValueAnimatorUtil {

    /**
     * Animations run at normal speed even when the system's animator duration scale is 0
     * (developer option "animations off"), so timed reward animations still end.
     */
    public static void fixDurationScale() {
        try {
            Method setter = ValueAnimator.class.getMethod("setDurationScale", float.class);
            setter.invoke(null, 1f);
        } catch (Exception e) {
            Loger.e(ValueAnimatorUtil.class, "fixDurationScale: " + e);
        }
    }
}
