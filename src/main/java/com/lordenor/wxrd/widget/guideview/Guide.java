/*
 * Shows a guide overlay: show adds a full-size MaskView to the activity's content view and dismiss
 * removes it, each reporting to the builder's listener. The mask paints translucent black
 * everywhere except a hole cut around the target, lays out each component above or below that
 * hole, and takes every touch, deciding on release whether to dismiss. Every setting is read from
 * the GuideBuilder it was created with.
 */
package com.lordenor.wxrd.widget.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A dimming mask over the activity with a hole around the builder's target and its components
 * placed above or below the hole. Built by GuideBuilder; shown over the activity's content view.
 */
public class Guide {
    private final GuideBuilder builder;
    private boolean checkLocation;
    private MaskView mask;

    Guide(GuideBuilder builder) {
        this.builder = builder;
    }

    /** When on, show waits until the target has been laid out, so its position is known. */
    public void setCheckLocation(boolean checkLocation) {
        this.checkLocation = checkLocation;
    }

    public void show(Activity activity) {
        // A non-null mask means it is already showing, so a second show does nothing.
        if (mask != null || activity == null || activity.isFinishing()) {
            return;
        }
        View target = builder.target;
        // A zero width means the target has not been laid out yet; show is retried later from the
        // target's message queue, and again each time the width is still zero.
        if (checkLocation && target != null && target.getWidth() == 0) {
            target.post(() -> show(activity));
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        mask = new MaskView(activity, content, target);
        content.addView(mask, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (builder.listener != null) {
            builder.listener.onShown();
        }
    }

    public void dismiss() {
        if (mask == null) {
            return;
        }
        ((ViewGroup) mask.getParent()).removeView(mask);
        // Cleared so that show can add a new mask later.
        mask = null;
        if (builder.listener != null) {
            builder.listener.onDismiss();
        }
    }

    private class MaskView extends FrameLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final RectF hole = new RectF();

        MaskView(Context context, View content, View target) {
            super(context);
            setWillNotDraw(false);
            if (target != null) {
                int[] t = new int[2];
                int[] c = new int[2];
                target.getLocationInWindow(t);
                content.getLocationInWindow(c);
                int p = builder.padding;
                // Window coordinates are made relative to the content view and grown by the
                // padding: target at (100, 300), content at (0, 75) and padding 8 give left 92 and
                // top 217.
                hole.set(t[0] - c[0] - p, t[1] - c[1] - p,
                        t[0] - c[0] + target.getWidth() + p, t[1] - c[1] + target.getHeight() + p);
            }
            // Alpha is clamped to 0-255 and put in the top byte with zero colour bits, so the mask
            // is black: 150 gives 0x96000000, 300 gives opaque black.
            paint.setColor((Math.max(0, Math.min(builder.alpha, 255)) << 24));
            LayoutInflater inflater = LayoutInflater.from(context);
            for (Component component : builder.components) {
                View view = component.getView(inflater);
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.leftMargin = (int) Math.max(0, hole.left);
                if (component.getAnchor() == Component.ANCHOR_TOP) {
                    // Measured by hand because the view is not laid out yet, so its bottom can sit
                    // at the hole's top; the margin is clamped at 0 so it does not go above the
                    // mask.
                    view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                    lp.topMargin = (int) Math.max(0, hole.top - view.getMeasuredHeight());
                } else {
                    // With no target the hole stays empty at 0, so components start at the top
                    // left.
                    lp.topMargin = (int) hole.bottom;
                }
                addView(view, lp);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            // Even-odd fill leaves the inner shape unpainted, so the full rectangle plus the hole
            // shape paints everything except the hole.
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (!builder.overlay && !hole.isEmpty()) {
                if (builder.shape == 0) {
                    // The circle's diameter is the longer side, so it can reach past the padded
                    // rectangle.
                    path.addCircle(hole.centerX(), hole.centerY(), Math.max(hole.width(), hole.height()) / 2, Path.Direction.CW);
                } else {
                    path.addRoundRect(hole, builder.cornerRadius, builder.cornerRadius, Path.Direction.CW);
                }
            }
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // With no target the hole is empty and every tap counts as outside.
                boolean outside = !hole.contains(event.getX(), event.getY());
                if (builder.autoDismiss || (builder.touchOutside && outside)) {
                    dismiss();
                }
            }
            // Every touch is consumed, so views under the mask get none while it shows.
            return true;
        }
    }
}
