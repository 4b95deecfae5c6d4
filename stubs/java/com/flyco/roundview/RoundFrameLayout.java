/*
 * Stand-in for FlycoRoundView's RoundFrameLayout (com.flyco.roundview, not served by any registry): a FrameLayout
 * with a rounded, stroked background (rv_* attributes) that RoundViewDelegate draws.
 */
package com.flyco.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RoundFrameLayout extends FrameLayout {
    private final RoundViewDelegate delegate;

    public RoundFrameLayout(Context context) {
        this(context, null);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new RoundViewDelegate(this, context, attrs);
    }

    public RoundViewDelegate getDelegate() {
        return delegate;
    }
}
