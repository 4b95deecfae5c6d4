package com.lordenor.wxrd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A plain LinearLayout that list rows and layouts name by its own class.
 */
public class LabelLinearLayout extends LinearLayout {

    public LabelLinearLayout(Context context) {
        super(context);
    }

    public LabelLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
