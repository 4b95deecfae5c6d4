/*
 * Interpolates each 8-bit channel of two packed int colours on its own, alpha included.
 */
package com.lordenor.wxrd.widget;

import com.nineoldandroids.animation.TypeEvaluator;

/**
 * Blends two ARGB colours channel by channel, for colour animations.
 */
public class ArgbEvaluator implements TypeEvaluator {

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        int start = (Integer) startValue;
        int end = (Integer) endValue;
        int result = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int s = (start >> shift) & 0xff;
            int e = (end >> shift) & 0xff;
            // Each channel moves linearly and is masked back to 8 bits, e.g. 0x00 to 0xFF at
            // fraction 0.5 gives 0 + (int) 127.5 = 127.
            result |= ((s + (int) (fraction * (e - s))) & 0xff) << shift;
        }
        return result;
    }
}
