/*
 * Keeps one checked flag and draws the track and thumb from it on each draw. Every change goes
 * through setChecked(checked, notify), which skips unchanged values, redraws, and then tells the
 * listener if asked to. It measures itself at a density-scaled default size unless the layout
 * fixes one.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn as a track with a round thumb. A tap toggles it; the listener hears every
 * change made by a tap, toggle() or setChecked(checked), but not setChecked(checked, false).
 */
public class SwitchView extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchView view, boolean isChecked);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked;
    private OnCheckedChangeListener listener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // A tap toggles through this listener; calling setOnClickListener on the switch would
        // replace it and stop taps from toggling.
        setOnClickListener(v -> toggle());
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        setChecked(checked, true);
    }

    public void setChecked(boolean checked, boolean notify) {
        // Setting the current value again does nothing, so the listener never hears a change that
        // did not happen.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        invalidate();
        if (notify && listener != null) {
            // The listener runs after the state is stored, so isChecked already returns the new
            // value inside it.
            listener.onCheckedChanged(this, checked);
        }
    }

    public void toggle() {
        setChecked(!checked, true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Defaults to 48 by 28 dp; resolveSize still honours an exact or at-most spec. At density
        // 2 that is 96 by 56 pixels.
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight(), w = getWidth();
        paint.setColor(checked ? 0xFF4CD964 : 0xFFCCCCCC);
        rect.set(0, 0, w, h);
        // Corner radius h / 2 gives the track fully round ends.
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(0xFFFFFFFF);
        float r = h / 2 - 2;
        // The thumb sits half a height in from the left or right end with a radius 2 pixels under
        // half the height: at 96 by 56 that is x 28 or 68, radius 26.
        canvas.drawCircle(checked ? w - h / 2 : h / 2, h / 2, r, paint);
    }
}
