/*
 * Measures itself taller than its parent gives, by exactly how far the header can scroll away. It
 * takes vertical moves in dispatchTouchEvent before its children see them, scrolls itself within 0
 * to maxY, and reports every scroll change to the listener.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical layout whose first child is a header that scrolls away before the list below it
 * scrolls: an upward drag first scrolls this layout until the header is gone (all but topOffset
 * pixels of it), and a downward drag brings the header back once the current list is at its top.
 */
public class HeaderViewPager extends LinearLayout {

    public interface OnScrollListener {
        void onScroll(int currentY, int maxY);
    }

    private final HeaderScrollHelper helper = new HeaderScrollHelper();
    private OnScrollListener onScrollListener;
    private int topOffset;
    private int maxY;
    private float lastY;

    public HeaderViewPager(Context context) {
        this(context, null);
    }

    public HeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setCurrentScrollableContainer(HeaderScrollHelper.ScrollableContainer container) {
        helper.setCurrentScrollableContainer(container);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildAt(0);
        if (header != null) {
            // The header is measured with no height limit, so maxY comes from its full natural
            // height.
            measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.UNSPECIFIED, 0);
            // E.g. a 300-pixel header with topOffset 50 gives maxY 250; it never goes below zero.
            maxY = Math.max(0, header.getMeasuredHeight() - topOffset);
        }
        // Adding maxY lets the content below the header fill the view once the header is scrolled
        // away: a 1000-pixel view becomes 1250.
        int height = MeasureSpec.getSize(heightMeasureSpec) + maxY;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        // Re-clamps the current scroll in case the new maxY is smaller than before.
        scrollTo(0, getScrollY());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // A positive dy means the finger moved up.
            int dy = (int) (lastY - y);
            boolean headerUp = dy > 0 && getScrollY() < maxY;
            // Bringing the header back waits until the list the helper follows can scroll no
            // further up.
            boolean headerDown = dy < 0 && getScrollY() > 0 && helper.isTop();
            if (headerUp || headerDown) {
                lastY = y;
                scrollBy(0, dy);
                // A move used to scroll the header is not passed to the children, so the list does
                // not scroll with it.
                return true;
            }
        }
        lastY = y;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll, scrollBy included, is kept within 0 to maxY, so a large drag stops exactly
        // at either end.
        super.scrollTo(x, Math.max(0, Math.min(y, maxY)));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(t, maxY);
        }
    }
}
