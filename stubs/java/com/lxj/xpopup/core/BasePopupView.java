/*
 * Stand-in for XPopup's BasePopupView (com.lxj.xpopup.core, not served by any registry): a popup
 * laid over its activity's window on a dimmed shade, its content (the layout a subclass names in
 * getImplLayoutId, or views the subclass adds) at the bottom. show() opens it, dismiss() closes it; a tap
 * on the shade or the back key closes it as the builder set. onCreate runs once, after the layout
 * is inflated.
 */
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {
    private static final int SHADE_COLOR = 0x7F000000;

    private boolean dismissOnTouchOutside = true;
    private boolean dismissOnBackPressed = true;
    private boolean created;

    public BasePopupView(Context context) {
        super(context);
        setBackgroundColor(SHADE_COLOR);
    }

    /** The content layout, or 0 when the subclass adds its own views. */
    protected int getImplLayoutId() {
        return 0;
    }

    protected void onCreate() {
    }

    public void setDismissal(boolean dismissOnTouchOutside, boolean dismissOnBackPressed) {
        this.dismissOnTouchOutside = dismissOnTouchOutside;
        this.dismissOnBackPressed = dismissOnBackPressed;
    }

    public BasePopupView show() {
        if (getParent() != null) {
            return this;
        }
        if (!created) {
            created = true;
            if (getImplLayoutId() != 0) {
                View content = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
                LayoutParams lp = new LayoutParams(content.getLayoutParams());
                lp.gravity = Gravity.BOTTOM;
                addView(content, lp);
            }
            for (int i = 0; i < getChildCount(); i++) {
                // Taps on the content do not reach the shade behind it.
                getChildAt(i).setClickable(true);
            }
            onCreate();
        }
        setOnClickListener(v -> {
            if (dismissOnTouchOutside) {
                dismiss();
            }
        });
        setFocusableInTouchMode(true);
        setOnKeyListener((v, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return false;
            }
            if (event.getAction() == KeyEvent.ACTION_UP && dismissOnBackPressed) {
                dismiss();
            }
            return true;
        });
        ViewGroup decor = (ViewGroup) activity().getWindow().getDecorView();
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        requestFocus();
        return this;
    }

    /** Closes the popup. */
    public void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    private Activity activity() {
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
