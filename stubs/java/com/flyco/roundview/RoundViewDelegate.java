/*
 * Stand-in for FlycoRoundView's RoundViewDelegate (com.flyco.roundview, not served by any registry).
 * It draws the rounded, stroked background of a Round* view from the rv_* attributes, and lets the
 * code change its colour (a) and stroke width (d), the two setters the app calls.
 */
package com.flyco.roundview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

public class RoundViewDelegate {
    private final View view;
    private int backgroundColor;
    private int cornerRadius;
    private int strokeWidth;
    private int strokeColor;

    RoundViewDelegate(View view, Context context, AttributeSet attrs) {
        this.view = view;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundView);
        backgroundColor = ta.getColor(R.styleable.RoundView_rv_backgroundColor, Color.TRANSPARENT);
        cornerRadius = ta.getDimensionPixelSize(R.styleable.RoundView_rv_cornerRadius, 0);
        strokeWidth = ta.getDimensionPixelSize(R.styleable.RoundView_rv_strokeWidth, 0);
        strokeColor = ta.getColor(R.styleable.RoundView_rv_strokeColor, Color.TRANSPARENT);
        // A view given none of the rv_* attributes keeps the background its layout set.
        boolean styled = ta.getIndexCount() > 0;
        ta.recycle();
        if (styled) {
            apply();
        }
    }

    /** Sets the background colour (an ARGB int). */
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        apply();
    }

    /** Sets the stroke width, in pixels. */
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        apply();
    }

    private void apply() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(cornerRadius);
        background.setStroke(strokeWidth, strokeColor);
        view.setBackground(background);
    }
}
