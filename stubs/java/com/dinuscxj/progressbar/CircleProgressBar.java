/*
 * Stand-in for dinuscxj's CircleProgressBar (com.dinuscxj.progressbar, not served by any registry):
 * a ProgressBar (0-100) drawn as a filled disc with a ring whose arc, from the top and clockwise,
 * shows the progress in a gradient from the start to the end colour.
 */
package com.dinuscxj.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CircleProgressBar extends ProgressBar {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private final float strokeWidth;
    private int backgroundColor = Color.TRANSPARENT;
    private int progressBackgroundColor = Color.LTGRAY;
    private int progressStartColor = Color.DKGRAY;
    private int progressEndColor = Color.DKGRAY;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        // The horizontal style is determinate (the default one shows only a spinner).
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
        strokeWidth = UnitUtils.dip2px(context, 3);
    }

    /** The colour of the disc inside the ring. */
    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    /** The colour of the ring where no progress is drawn. */
    public void setProgressBackgroundColor(int color) {
        progressBackgroundColor = color;
        invalidate();
    }

    public void setProgressStartColor(int color) {
        progressStartColor = color;
        invalidate();
    }

    public void setProgressEndColor(int color) {
        progressEndColor = color;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float half = strokeWidth / 2;
        ring.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        canvas.drawOval(ring, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(progressBackgroundColor);
        canvas.drawOval(ring, paint);
        float sweep = 360f * Math.min(getProgress(), getMax()) / getMax();
        paint.setShader(new SweepGradient(ring.centerX(), ring.centerY(),
                new int[]{progressStartColor, progressEndColor}, null));
        canvas.save();
        canvas.rotate(-90, ring.centerX(), ring.centerY());
        canvas.drawArc(ring, 0, sweep, false, paint);
        canvas.restore();
    }
}
