/*
 * Stand-in for FlycoRoundView's RoundLinearLayout (com.flyco.roundview, not served by any registry): a LinearLayout
 * with a rounded, stroked background (rv_* attributes) that RoundViewDelegate draws.
 */
package com.flyco.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RoundLinearLayout extends LinearLayout {
    private final RoundViewDelegate delegate;

    public RoundLinearLayout(Context context) {
        this(context, null);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new RoundViewDelegate(this, context, attrs);
    }

    public RoundViewDelegate getDelegate() {
        return delegate;
    }
}
