/*
 * Stand-in for MagicIndicator's LinePagerIndicator (not served by any registry): a line under the
 * current title that slides to the next one as the pager scrolls, its ends eased by the start and
 * end interpolators. MODE_MATCH_EDGE spans the whole title, MODE_WRAP_CONTENT only its text.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;

    private int mode = MODE_MATCH_EDGE;
    private float lineHeight;
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private List<Integer> colors = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Rect> titleBounds = new ArrayList<>();
    private List<Rect> contentBounds = new ArrayList<>();
    private float lineLeft;
    private float lineRight;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = UIUtil.dip2px(context, 3);
        paint.setStyle(Paint.Style.FILL);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public Interpolator getStartInterpolator() {
        return startInterpolator;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator == null ? new LinearInterpolator() : startInterpolator;
    }

    public Interpolator getEndInterpolator() {
        return endInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator == null ? new LinearInterpolator() : endInterpolator;
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
    }

    @Override
    public void onPositionDataProvide(List<Rect> titleBounds, List<Rect> contentBounds) {
        this.titleBounds = titleBounds;
        this.contentBounds = contentBounds;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        List<Rect> bounds = mode == MODE_WRAP_CONTENT ? contentBounds : titleBounds;
        if (bounds.isEmpty()) {
            return;
        }
        Rect current = bounds.get(Math.min(position, bounds.size() - 1));
        Rect next = bounds.get(Math.min(position + 1, bounds.size() - 1));
        lineLeft = current.left + (next.left - current.left) * startInterpolator.getInterpolation(positionOffset);
        lineRight = current.right + (next.right - current.right) * endInterpolator.getInterpolation(positionOffset);
        if (!colors.isEmpty()) {
            paint.setColor(colors.get(position % colors.size()));
        }
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(lineLeft, getHeight() - lineHeight, lineRight, getHeight(), paint);
    }
}
