/*
 * Draws the image first, then lays a badge rectangle out from the text metrics and the padding
 * fields and paints an optional background drawable with the text centred in it. Each setter
 * stores its value and calls invalidate, so the change shows on the next draw.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView with a text badge (a count) drawn over its top-right corner. The badge shows only
 * when enabled and its text is not empty; horizontal and vertical padding move it in from the
 * right and top edges.
 */
public class BadgerImageView extends ImageView {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text;
    private boolean badgerEnable;
    private Drawable badgerDrawable;
    private int horizontalPadding, verticalPadding, textLeftPadding, textRightPadding, badgerHeight;

    public BadgerImageView(Context context) {
        this(context, null);
    }

    public BadgerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Defaults to white text at 24 pixels; setTextColor and setTextSize change the same Paint.
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(24);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public String getText() {
        return text;
    }

    public void setBadgerEnable(boolean enable) {
        badgerEnable = enable;
        invalidate();
    }

    public void setHorizontalPadding(int padding) {
        horizontalPadding = padding;
        invalidate();
    }

    public void setVerticalPadding(int padding) {
        verticalPadding = padding;
        invalidate();
    }

    public void setTextSize(float size) {
        textPaint.setTextSize(size);
        invalidate();
    }

    public void setTextLeftPadding(int padding) {
        textLeftPadding = padding;
        invalidate();
    }

    public void setTextRightPadding(int padding) {
        textRightPadding = padding;
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setBadgerDrawable(Drawable drawable) {
        badgerDrawable = drawable;
        invalidate();
    }

    public void setBadgerHeight(int height) {
        badgerHeight = height;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!badgerEnable || TextUtils.isEmpty(text)) {
            return;
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // The badge is as tall as one text line (descent minus ascent) or badgerHeight, whichever
        // is larger.
        int height = Math.max(badgerHeight, (int) Math.ceil(fm.descent - fm.ascent));
        // Width is at least the height, so short text gives a square box; e.g. height 30, text 14
        // wide, paddings 4 and 4 gives max(30, 22) = 30.
        int width = Math.max(height, (int) textPaint.measureText(text) + textLeftPadding + textRightPadding);
        // The box is anchored by its right edge, measured in from the view's width; the view's own
        // padding is not taken into account.
        int right = getWidth() - horizontalPadding;
        int top = verticalPadding;
        if (badgerDrawable != null) {
            badgerDrawable.setBounds(right - width, top, right, top + height);
            badgerDrawable.draw(canvas);
        }
        // Ascent is negative, so this centres the line vertically: height 30, ascent -22, descent
        // 6 puts the baseline at top + (30 - 6 + 22) / 2 = top + 23.
        float baseline = top + (height - fm.descent - fm.ascent) / 2f;
        // Horizontally, the text sits in the middle of the box, whatever the text paddings are.
        canvas.drawText(text, right - width + (width - textPaint.measureText(text)) / 2f, baseline, textPaint);
    }
}
