/*
 * Stand-in for FlycoRoundView's RoundTextView (com.flyco.roundview, not served by any registry): a TextView
 * with a rounded, stroked background (rv_* attributes) that RoundViewDelegate draws.
 */
package com.flyco.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RoundTextView extends TextView {
    private final RoundViewDelegate delegate;

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new RoundViewDelegate(this, context, attrs);
    }

    public RoundViewDelegate getDelegate() {
        return delegate;
    }
}
