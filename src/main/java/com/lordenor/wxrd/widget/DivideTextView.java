/*
 * Draws a one-pixel line along the bottom after the text is drawn.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView with a one-pixel divider along its bottom edge.
 */
public class DivideTextView extends TextView {
    private final Paint paint = new Paint();

    public DivideTextView(Context context) {
        this(context, null);
    }

    public DivideTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFE5E5E5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The canvas in onDraw is shifted by the text's horizontal scroll, so adding getScrollX
        // keeps the line under the visible width instead of moving with scrolled text.
        canvas.drawRect(getScrollX(), getHeight() - 1, getScrollX() + getWidth(), getHeight(), paint);
    }
}
