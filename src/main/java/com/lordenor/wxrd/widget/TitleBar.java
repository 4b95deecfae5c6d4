package com.lordenor.wxrd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmetra.cloudtask.R;

/**
 * A screen's title bar: back button on the left, title in the middle, a small progress spinner on
 * the right. It builds its own children, so it works as the title_bar layout's root and as a plain
 * view in other layouts.
 */
public class TitleBar extends RelativeLayout {
    private final View back;
    private final TextView title;
    private final View progress;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.widget_title_bar, this);
        back = findViewById(R.id.titlebar_back);
        title = findViewById(R.id.titlebar_title);
        progress = findViewById(R.id.titlebar_progress);
    }

    public void setBackListener(View.OnClickListener listener) {
        back.setOnClickListener(listener);
    }

    public void setDisplayHome(boolean display) {
        back.setVisibility(display ? VISIBLE : GONE);
    }

    public void setTitle(int resId) {
        title.setText(resId);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setBarVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    public void showProgress(boolean show) {
        progress.setVisibility(show ? VISIBLE : GONE);
    }
}
