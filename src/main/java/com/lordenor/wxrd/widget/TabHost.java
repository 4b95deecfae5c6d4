package com.lordenor.wxrd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A bottom tab bar: each child is a tab and the first is selected at start. A tap on a tab (or
 * setSpecCheck) selects it and tells the listener the new and previous index, also when the tab
 * was already selected. A tab's badge is a red dot at its top-right corner.
 */
public class TabHost extends LinearLayout {

    public interface OnTabItemClickListener {
        void onTabItemClick(View v, int newIndex, int oldIndex);
    }

    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SparseBooleanArray badges = new SparseBooleanArray();
    private OnTabItemClickListener listener;
    private int selected;

    public TabHost(Context context) {
        this(context, null);
    }

    public TabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        badgePaint.setColor(0xFFFF3E3F);
        setWillNotDraw(false);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(this::setSpecCheck);
        child.setSelected(indexOfChild(child) == selected);
    }

    public void setOnTabItemClickListener(OnTabItemClickListener listener) {
        this.listener = listener;
    }

    public void setSpecCheck(View tab) {
        int index = indexOfChild(tab);
        if (index < 0) {
            return;
        }
        int old = selected;
        selected = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
        if (listener != null) {
            listener.onTabItemClick(tab, index, old);
        }
    }

    public void setBadgeVisible(int index, boolean visible) {
        badges.put(index, visible);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float r = 4 * getResources().getDisplayMetrics().density;
        for (int i = 0; i < getChildCount(); i++) {
            if (badges.get(i)) {
                View child = getChildAt(i);
                canvas.drawCircle(child.getLeft() + child.getWidth() * 0.65f, child.getTop() + 3 * r, r, badgePaint);
            }
        }
    }
}
