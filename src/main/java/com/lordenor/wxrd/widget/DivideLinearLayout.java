/*
 * Draws a one-pixel line across the bottom after the children are drawn, so it sits on top of any
 * child reaching the bottom edge.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout with a one-pixel divider along its bottom edge.
 */
public class DivideLinearLayout extends LinearLayout {
    private final Paint paint = new Paint();

    public DivideLinearLayout(Context context) {
        this(context, null);
    }

    public DivideLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFE5E5E5);
        setWillNotDraw(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The rectangle covers only the last pixel row, from getHeight() - 1 to getHeight(),
        // across the full width.
        canvas.drawRect(0, getHeight() - 1, getWidth(), getHeight(), paint);
    }
}
