package com.lordenor.wxrd.util;

import android.os.SystemClock;

/**
 * Counts clicks that follow each other within {@code interval} ms. The n-th such click calls
 * onNClick (which hands on to onMultiClick) and starts a new count; every earlier click calls
 * onClickTip. A pause longer than the interval starts the count again.
 */
public class NClick<T> {

    private final int n;
    private final long interval;
    private int count;
    private long lastClickTime;

    public NClick(int n, long interval) {
        this.n = n;
        this.interval = interval;
    }

    @SafeVarargs
    public final void click(T... values) {
        long now = SystemClock.uptimeMillis();
        if (count > 0 && now - lastClickTime > interval) {
            count = 0;
        }
        lastClickTime = now;
        if (++count >= n) {
            count = 0;
            onNClick(values);
        } else {
            onClickTip();
        }
    }

    @SuppressWarnings("unchecked")
    protected void onNClick(T... values) {
        onMultiClick(values);
    }

    @SuppressWarnings("unchecked")
    protected void onMultiClick(T... values) {
    }

    public void onClickTip() {
    }
}
