/*
 * Draws a one-pixel line across the bottom after the children are drawn, so it sits on top of any
 * child reaching that edge; its colour can be changed.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout with a one-pixel divider along its bottom edge.
 */
public class DivideRelativeLayout extends RelativeLayout {
    private final Paint paint = new Paint();

    public DivideRelativeLayout(Context context) {
        this(context, null);
    }

    public DivideRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFE5E5E5);
        setWillNotDraw(false);
    }

    /**
     * invalidate repaints with the new colour straight away instead of waiting for the next layout
     * change.
     */
    public void setDivideColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The rectangle covers only the last pixel row across the full width.
        canvas.drawRect(0, getHeight() - 1, getWidth(), getHeight(), paint);
    }
}
