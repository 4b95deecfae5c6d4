package com.lordenor.wxrd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A plain TextView that list rows and layouts name by its own class.
 */
public class FlagTextView extends TextView {

    public FlagTextView(Context context) {
        super(context);
    }

    public FlagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
