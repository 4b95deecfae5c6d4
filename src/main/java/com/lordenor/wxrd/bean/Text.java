/*
 * Plain holder for one text line drawn on a poster: the string, its colour, size and vertical
 * position, each read through a getter and never set here.
 */
package com.lordenor.wxrd.bean;

/**
 * A text drawn on a poster.
 */
public class Text {
    private String text;
    /** "r,g,b" */
    private String font_color;
    private int font_size;
    private int position_y;

    public String getText() {
        return text;
    }

    public String getFont_color() {
        return font_color;
    }

    public int getFont_size() {
        return font_size;
    }

    public int getPosition_y() {
        return position_y;
    }
}
