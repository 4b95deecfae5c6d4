/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's listener.OnItemClickListener (com.chad.library,
 * not served in that version): added to a RecyclerView as a touch listener, it turns a tap on an
 * item row of a BaseQuickAdapter into onSimpleItemClick with the item's data position. Taps on the
 * header and load-more rows are ignored.
 */
package com.chad.library.adapter.base.listener;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {
    private GestureDetector detector;
    private RecyclerView recyclerView;

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (detector == null || recyclerView != rv) {
            recyclerView = rv;
            detector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    return dispatchTap(event);
                }
            });
        }
        detector.onTouchEvent(e);
        return false;
    }

    private boolean dispatchTap(MotionEvent event) {
        View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
        if (child == null || !(recyclerView.getAdapter() instanceof BaseQuickAdapter)) {
            return false;
        }
        BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
        int type = holder.getItemViewType();
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION || type == BaseQuickAdapter.HEADER_VIEW || type == BaseQuickAdapter.LOADING_VIEW) {
            return false;
        }
        onSimpleItemClick(adapter, child, position - adapter.getHeaderLayoutCount());
        return true;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
