/*
 * Draws the top compound drawable and the text as one block, centred vertically.
 */
package com.woodys.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A TextView that centres its top drawable and its text together, as one block, in its height.
 */
public class CenterTextView extends TextView {

    public CenterTextView(Context context) {
        this(context, null);
    }

    public CenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view's gravity is fixed to the top, so super.onDraw draws the block from the top,
        // and onDraw then moves the canvas down by the spare height.
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable top = getCompoundDrawables()[1];
        // The content height is line count times line height, plus the drawable's height and its
        // padding when a top drawable exists.
        int content = getLineCount() * getLineHeight();
        if (top != null) {
            content += top.getIntrinsicHeight() + getCompoundDrawablePadding();
        }
        // Example: height 200, padding 10 and 10, two lines of 20 (40), a 48 drawable and 8
        // padding give 96, so the offset is (200 - 20 - 96) / 2 = 42.
        int offset = (getHeight() - getPaddingTop() - getPaddingBottom() - content) / 2;
        canvas.save();
        // A negative offset is clamped to zero, so content taller than the view stays top-aligned
        // instead of being shifted up.
        canvas.translate(0, Math.max(0, offset));
        super.onDraw(canvas);
        // Restoring undoes the translation, so later drawing on this canvas is not offset.
        canvas.restore();
    }
}
