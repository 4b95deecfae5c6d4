package com.lordenor.wxrd.util;

import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Colours or links words inside a TextView's current text. Spans set earlier on the same text
 * are kept, so several calls can mark several words.
 */
public class TextFontUtils {

    public static void highlightWords(TextView textView, int color, Object... words) {
        SpannableStringBuilder text = new SpannableStringBuilder(textView.getText());
        for (int[] range : find(text, words)) {
            text.setSpan(new ForegroundColorSpan(color), range[0], range[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
    }

    public static void setClickableWords(TextView textView, final View.OnClickListener listener, final int color, Object... words) {
        SpannableStringBuilder text = new SpannableStringBuilder(textView.getText());
        for (int[] range : find(text, words)) {
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (listener != null) {
                        listener.onClick(widget);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint paint) {
                    paint.setColor(color);
                    paint.setUnderlineText(false);
                }
            }, range[0], range[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(0);
    }

    public static void setClickableText(TextView textView, View.OnClickListener listener, int color, Object... words) {
        setClickableWords(textView, listener, color, words);
    }

    /**
     * Every occurrence of every (non-empty) word.
     */
    private static java.util.List<int[]> find(CharSequence text, Object... words) {
        java.util.List<int[]> ranges = new java.util.ArrayList<>();
        String source = text.toString();
        if (words == null) {
            return ranges;
        }
        for (Object word : words) {
            String w = word == null ? "" : word.toString();
            if (w.isEmpty()) {
                continue;
            }
            for (int at = source.indexOf(w); at >= 0; at = source.indexOf(w, at + w.length())) {
                ranges.add(new int[]{at, at + w.length()});
            }
        }
        return ranges;
    }
}
