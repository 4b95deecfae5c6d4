package com.lordenor.wxrd.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.flyco.roundview.RoundTextView;

/**
 * A button with a rounded background whose colour the code sets through getDelegate().
 */
public class RoundButton extends RoundTextView {

    public RoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
