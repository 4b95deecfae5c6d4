package com.lordenor.wxrd.widget;

import android.view.View;

/**
 * Tells a HeaderViewPager whether the list it currently follows is scrolled to its top.
 */
public class HeaderScrollHelper {

    /** A page whose scrolling view the header follows. */
    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer container;

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        this.container = container;
    }

    /** True when there is no scrolling view or it cannot scroll further up. */
    public boolean isTop() {
        View view = container == null ? null : container.getScrollableView();
        return view == null || !view.canScrollVertically(-1);
    }
}
