package com.lordenor.wxrd.widget.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Configures a Guide: the target view to highlight, the mask's alpha (0-255), the hole's padding,
 * shape (0 circle, 1 rounded rectangle) and corner radius, and how taps end it: autoDismiss ends it
 * on any tap, touchOutside on a tap outside the target. With overlay on, the mask also covers the
 * target.
 */
public class GuideBuilder {

    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }

    View target;
    int alpha = 150;
    int cornerRadius;
    int padding;
    int shape = 1;
    boolean overlay;
    boolean touchOutside = true;
    boolean autoDismiss = true;
    OnVisibilityChangedListener listener;
    final List<Component> components = new ArrayList<>();

    public GuideBuilder setTarget(View target) {
        this.target = target;
        return this;
    }

    public GuideBuilder setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    public GuideBuilder setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    public GuideBuilder setPadding(int padding) {
        this.padding = padding;
        return this;
    }

    public GuideBuilder setShape(int shape) {
        this.shape = shape;
        return this;
    }

    public GuideBuilder setOverlay(boolean overlay) {
        this.overlay = overlay;
        return this;
    }

    public GuideBuilder setTouchOutside(boolean touchOutside) {
        this.touchOutside = touchOutside;
        return this;
    }

    public GuideBuilder setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        this.listener = listener;
        return this;
    }

    public GuideBuilder addComponent(Component component) {
        components.add(component);
        return this;
    }

    public Guide create() {
        return new Guide(this);
    }
}
