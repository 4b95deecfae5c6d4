package com.lordenor.wxrd.widget.swipeback.app;

import android.view.MotionEvent;

import com.lordenor.wxrd.activity.MyActivity;

/**
 * An activity that closes when the user swipes right from its left edge: a drag that starts
 * within 20 dp of the edge and ends more than a third of the width to the right finishes it.
 */
public class SwipeBackActivity extends MyActivity {
    private boolean swipeBackEnable = true;
    private boolean tracking;
    private float startX;

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                tracking = swipeBackEnable && startX < 20 * getResources().getDisplayMetrics().density;
                break;
            case MotionEvent.ACTION_UP:
                if (tracking && ev.getX() - startX > getWindow().getDecorView().getWidth() / 3f) {
                    tracking = false;
                    finish();
                    return true;
                }
                tracking = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
