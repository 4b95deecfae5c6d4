package com.lordenor.wxrd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A plain RelativeLayout that list rows and layouts name by its own class.
 */
public class LabelRelativeLayout extends RelativeLayout {

    public LabelRelativeLayout(Context context) {
        super(context);
    }

    public LabelRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
