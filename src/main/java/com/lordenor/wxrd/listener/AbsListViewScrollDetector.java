package com.lordenor.wxrd.listener;

import android.view.View;
import android.widget.AbsListView;

/**
 * Tells a list's scroll direction and when it reaches its top or bottom.
 */
public abstract class AbsListViewScrollDetector implements AbsListView.OnScrollListener {
    private int lastFirstVisibleItem;
    private int lastTop;

    /**
     * @return true when the direction is handled here, so onScrollUp/onScrollDown are not called
     */
    public abstract boolean handleScroll(boolean toUp);

    public abstract void onItemsScrolled(int firstVisibleItem, int visibleItemCount, int totalItemCount);

    protected abstract void onScrollUp();

    protected abstract void onScrollDown();

    public abstract void onReachTop();

    public abstract void onReachBottom();

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        onItemsScrolled(firstVisibleItem, visibleItemCount, totalItemCount);
        if (totalItemCount == 0 || view.getChildCount() == 0) {
            return;
        }
        View first = view.getChildAt(0);
        int top = first.getTop();
        if (firstVisibleItem != lastFirstVisibleItem || top != lastTop) {
            // Content moves up (the list scrolls towards its end) when the first row goes further.
            boolean toUp = firstVisibleItem > lastFirstVisibleItem
                    || (firstVisibleItem == lastFirstVisibleItem && top < lastTop);
            if (!handleScroll(toUp)) {
                if (toUp) {
                    onScrollUp();
                } else {
                    onScrollDown();
                }
            }
            lastFirstVisibleItem = firstVisibleItem;
            lastTop = top;
        }
        if (firstVisibleItem == 0 && top >= view.getPaddingTop()) {
            onReachTop();
        } else if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            onReachBottom();
        }
    }
}
