package com.lordenor.wxrd.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * In full-screen (translucent status bar) windows adjustResize does not shrink the content when
 * the soft keyboard opens, so inputs in web pages end up under it. This resizes the content
 * view to the visible area instead.
 */
public class AndroidBug5497Workaround {

    private final View child;
    private final FrameLayout.LayoutParams params;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        child = content.getChildAt(0);
        params = child == null ? null : (FrameLayout.LayoutParams) child.getLayoutParams();
        if (child != null) {
            child.getViewTreeObserver().addOnGlobalLayoutListener(this::resizeChild);
        }
    }

    private void resizeChild() {
        Rect visible = new Rect();
        child.getWindowVisibleDisplayFrame(visible);
        int usableHeight = visible.bottom - visible.top;
        if (usableHeight == usableHeightPrevious) {
            return;
        }
        int fullHeight = child.getRootView().getHeight();
        int keyboardHeight = fullHeight - usableHeight;
        params.height = keyboardHeight > fullHeight / 4 ? fullHeight - keyboardHeight : FrameLayout.LayoutParams.MATCH_PARENT;
        child.requestLayout();
        usableHeightPrevious = usableHeight;
    }
}
