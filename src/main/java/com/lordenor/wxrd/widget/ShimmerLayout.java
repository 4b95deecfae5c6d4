package com.lordenor.wxrd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A plain FrameLayout that list rows and layouts name by its own class.
 */
public class ShimmerLayout extends FrameLayout {

    public ShimmerLayout(Context context) {
        super(context);
    }

    public ShimmerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
