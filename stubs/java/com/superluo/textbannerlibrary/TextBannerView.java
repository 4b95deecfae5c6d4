/*
 * Stand-in for TextBannerView (com.superluo.textbannerlibrary, not served by any registry): shows
 * its lines of text one at a time, changing line every three seconds.
 */
package com.superluo.textbannerlibrary;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

public class TextBannerView extends ViewFlipper {
    private static final int INTERVAL_MS = 3000;

    public TextBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL_MS);
        setInAnimation(context, android.R.anim.fade_in);
        setOutAnimation(context, android.R.anim.fade_out);
    }

    /** Replaces the lines; a null list shows nothing. */
    public void setDatas(List<String> datas) {
        stopFlipping();
        removeAllViews();
        if (datas == null) {
            return;
        }
        for (String line : datas) {
            TextView textView = new TextView(getContext());
            textView.setText(line);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (datas.size() > 1) {
            startFlipping();
        }
    }
}
