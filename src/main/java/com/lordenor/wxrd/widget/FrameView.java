package com.lordenor.wxrd.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.cloudtask.R;

/**
 * Shows one of four states over a list or page: the container (the children given in the layout),
 * a progress spinner, an empty view (id empty_container, with image and text) or a repeat view
 * that retries a failed load. Tapping the repeat view shows the progress and runs the repeat
 * runnable; tapping the empty view calls the empty listener.
 */
public class FrameView extends FrameLayout {
    public static final int CONTAINER = 0;
    public static final int PROGRESS = 1;
    public static final int EMPTY = 2;
    public static final int REPEAT = 3;

    private final View progressView;
    private final View emptyView;
    private final View repeatView;
    private int state = CONTAINER;
    private Runnable repeatRunnable;

    public FrameView(Context context) {
        this(context, null);
    }

    public FrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.widget_frame_view, this);
        progressView = findViewById(R.id.frame_progress);
        emptyView = findViewById(R.id.empty_container);
        repeatView = findViewById(R.id.frame_repeat);
        repeatView.setOnClickListener(v -> {
            if (repeatRunnable != null) {
                setProgressShown(true);
                repeatRunnable.run();
            }
        });
        showState(CONTAINER);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // The overlays themselves are added while the constructor inflates them.
        if (repeatView == null || isOverlay(child)) {
            return;
        }
        // Content views come after the overlays in child order; keep the overlays on top.
        child.setVisibility(state == CONTAINER ? VISIBLE : INVISIBLE);
        bringOverlaysToFront();
    }

    private boolean isOverlay(View child) {
        return child == progressView || child == emptyView || child == repeatView;
    }

    private void bringOverlaysToFront() {
        progressView.bringToFront();
        emptyView.bringToFront();
        repeatView.bringToFront();
    }

    private void showState(int newState) {
        state = newState;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isOverlay(child)) {
                child.setVisibility(newState == CONTAINER ? VISIBLE : INVISIBLE);
            }
        }
        progressView.setVisibility(newState == PROGRESS ? VISIBLE : GONE);
        emptyView.setVisibility(newState == EMPTY ? VISIBLE : GONE);
        repeatView.setVisibility(newState == REPEAT ? VISIBLE : GONE);
    }

    /** Showing a state replaces the current one; hiding the current state shows the container. */
    private void setStateShown(int which, boolean shown) {
        if (shown) {
            showState(which);
        } else if (state == which) {
            showState(CONTAINER);
        }
    }

    public boolean isStateShown(int which) {
        return state == which;
    }

    public void setContainerShown(boolean shown) {
        setStateShown(CONTAINER, shown);
    }

    public void setProgressShown(boolean shown) {
        setStateShown(PROGRESS, shown);
    }

    public void setEmptyShown(boolean shown) {
        setStateShown(EMPTY, shown);
    }

    public void setRepeatShown(boolean shown) {
        setStateShown(REPEAT, shown);
    }

    /** Sets what a tap on the repeat view retries, and shows the repeat view. */
    public void setRepeatRunnable(Runnable runnable) {
        repeatRunnable = runnable;
        showState(REPEAT);
    }

    public void setEmptyListener(View.OnClickListener listener) {
        emptyView.setOnClickListener(listener);
    }

    public void setEmptyDrawable(Drawable drawable) {
        ((ImageView) findViewById(R.id.frame_empty_image)).setImageDrawable(drawable);
    }

    public void setEmptyInfo(int resId) {
        ((TextView) findViewById(R.id.frame_empty_text)).setText(resId);
    }

    public void setEmptyInfo(String info) {
        ((TextView) findViewById(R.id.frame_empty_text)).setText(info);
    }
}
