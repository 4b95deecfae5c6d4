package com.lordenor.wxrd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A settings row: its own text on the left and a second text drawn right-aligned, before any
 * right compound drawable (an arrow). While "both default" is on, the right text takes the left
 * text's colour; setRightTextColor turns it off.
 */
public class BothTextView extends TextView {
    private final Paint rightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String rightText;
    private boolean bothDefault = true;

    public BothTextView(Context context) {
        this(context, null);
    }

    public BothTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rightPaint.setColor(getCurrentTextColor());
    }

    public void setRightText(String text) {
        rightText = text;
        invalidate();
    }

    public void setRightText(int resId) {
        setRightText(getResources().getString(resId));
    }

    public String getRightText() {
        return rightText;
    }

    public void setRightTextColor(int color) {
        bothDefault = false;
        rightPaint.setColor(color);
        invalidate();
    }

    public void setBothDefault(boolean bothDefault) {
        this.bothDefault = bothDefault;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (TextUtils.isEmpty(rightText)) {
            return;
        }
        rightPaint.setTextSize(getTextSize());
        if (bothDefault) {
            rightPaint.setColor(getCurrentTextColor());
        }
        float x = getScrollX() + getWidth() - getTotalPaddingRight() - getCompoundDrawablePadding()
                - rightPaint.measureText(rightText);
        Paint.FontMetrics fm = rightPaint.getFontMetrics();
        float y = (getHeight() - fm.descent - fm.ascent) / 2f;
        canvas.drawText(rightText, x, y, rightPaint);
    }
}
