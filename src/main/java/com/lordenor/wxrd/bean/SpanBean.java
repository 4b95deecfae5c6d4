/*
 * Describes one styled text run: its text, size and color, plus the bold, italic, underline and
 * isMiddleLineSpan flags. It is built through chainable setters that each return this, or through
 * the static create helpers.
 */
package com.lordenor.wxrd.bean;

import android.text.TextUtils;

public class SpanBean {
    public String text;
    public int size;
    public int color;
    public boolean isBold;
    public boolean isItalic;
    public boolean isUnderlineSpan;

    /**
     * Null or empty text becomes "" here, while the one-argument constructor and setText store the
     * value as given, null included.
     */
    public SpanBean(String text, int size) {
        this.text = TextUtils.isEmpty(text) ? "" : text;
        this.size = size;
    }

    public SpanBean(String text) {
        this.text = text;
    }
    public boolean isMiddleLineSpan;
    public Runnable runnable;

    public SpanBean() {
    }

    public SpanBean setText(String text) {
        this.text = text;
        return this;
    }

    public SpanBean setSize(int size) {
        this.size = size;
        return this;
    }

    public SpanBean setColor(int color) {
        this.color = color;
        return this;
    }

    public SpanBean setBold(boolean bold) {
        isBold = bold;
        return this;
    }

    public SpanBean setItalic(boolean italic) {
        isItalic = italic;
        return this;
    }

    public SpanBean setUnderlineSpan(boolean underlineSpan) {
        isUnderlineSpan = underlineSpan;
        return this;
    }

    public SpanBean setMiddleLineSpan(boolean middleLineSpan) {
        isMiddleLineSpan = middleLineSpan;
        return this;
    }

    /**
     * Returns an instance with null text, size 0 and color 0 until the setters fill them in.
     */
    public static SpanBean create() {
        return new SpanBean();
    }

    public static SpanBean create(String content, int size) {
        return new SpanBean(content, size);
    }

    public static SpanBean create(String content) {
        // Uses size 15 and the two-argument constructor, so null text here becomes "".
        return new SpanBean(content, 15);
    }
}
