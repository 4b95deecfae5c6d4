package com.lordenor.wxrd.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galmetra.cloudtask.R;

/**
 * A bar at the bottom of the activity with a message and an action; tapping the action runs the
 * listener and hides the bar, which otherwise hides itself after four seconds.
 */
public class SnackBar {
    private static final long DURATION = 4000;

    private final ViewGroup content;
    private final View bar;

    public SnackBar(Activity activity, String message, String action, View.OnClickListener listener) {
        content = activity.findViewById(android.R.id.content);
        bar = LayoutInflater.from(activity).inflate(R.layout.layout_snack_bar, content, false);
        ((TextView) bar.findViewById(R.id.snack_message)).setText(message);
        TextView actionView = bar.findViewById(R.id.snack_action);
        actionView.setText(action);
        actionView.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }

    public void show() {
        if (bar.getParent() == null) {
            content.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            bar.postDelayed(this::dismiss, DURATION);
        }
    }

    public boolean isShowing() {
        return bar.getParent() != null;
    }

    public void dismiss() {
        content.removeView(bar);
    }
}
