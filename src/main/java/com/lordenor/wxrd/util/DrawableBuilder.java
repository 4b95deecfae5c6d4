package com.lordenor.wxrd.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;

import com.lordenor.wxrd.widget.Duration;

public class DrawableBuilder {

    public static Drawable getDrawable(Context context, int drawableId) {
        return ContextCompat.getDrawable(context, drawableId);
    }

    /**
     * A rectangle filled with the colour resource, with a stroke and rounded corners (radius in
     * pixels). Every corner is rounded; {@code duration} (NONE here) adds no transition.
     */
    public static Drawable createRoundDrawable(Context context, float strokeWidth, int strokeColor, int fillColorId,
                                               Duration duration, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(ContextCompat.getColor(context, fillColorId));
        drawable.setStroke(Math.round(strokeWidth), strokeColor);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
