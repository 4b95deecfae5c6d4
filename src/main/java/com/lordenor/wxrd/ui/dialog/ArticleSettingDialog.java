/*
 * Fills ll_font_sizes with one equal-width TextView per font_size_option name, highlights the
 * stored size, and wires the night switch and the done button. select repaints the options by
 * walking the children of sizes, so it only has effect after the loop has added them.
 */
package com.lordenor.wxrd.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.rxhttp.Action1;
import com.lordenor.wxrd.rxhttp.Action2;
import com.lordenor.wxrd.widget.SwitchView;
import com.galmetra.cloudtask.R;

/**
 * The article page's reading settings at the bottom of the screen: the font sizes of
 * font_size_option (the current one, preference 10, highlighted; a tap hands its index and name to
 * onFontSize) and a night-mode switch (onDayMode hears true for day, false for night).
 */
public class ArticleSettingDialog extends Dialog {
    private final LinearLayout sizes;

    public ArticleSettingDialog(Activity activity, Action2<Integer, String> onFontSize, Action1<Boolean> onDayMode) {
        super(activity, R.style.dialog_Theme);
        setContentView(R.layout.dialog_article_setting);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
        sizes = findViewById(R.id.ll_font_sizes);
        String[] names = activity.getResources().getStringArray(R.array.font_size_option);
        for (int i = 0; i < names.length; i++) {
            TextView option = new TextView(activity);
            option.setText(names[i]);
            option.setGravity(Gravity.CENTER);
            option.setPadding(0, 20, 0, 20);
            // Final copy of i for the click lambda. A tap repaints first, then reports, for
            // example index 2 with names[2].
            final int size = i;
            option.setOnClickListener(v -> {
                select(size);
                onFontSize.call(size, names[size]);
            });
            // Width 0 with weight 1 makes every option take an equal share of the row.
            sizes.addView(option, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // An unset preference gives index 1, the second option. This call repaints without calling
        // onFontSize.
        select(PrefernceUtils.getIntOrDefault(10, 1));
        SwitchView night = findViewById(R.id.sv_night_mode);
        // Checked means night, so the value is inverted before it reaches onDayMode.
        night.setOnCheckedChangeListener((view, checked) -> onDayMode.call(!checked));
        findViewById(R.id.tv_setting_done).setOnClickListener(v -> dismiss());
    }

    private void select(int index) {
        for (int i = 0; i < sizes.getChildCount(); i++) {
            TextView option = (TextView) sizes.getChildAt(i);
            // The selected option is white on blue, the others dark grey on light grey. An index
            // outside the children highlights none.
            option.setTextColor(i == index ? 0xFFFFFFFF : 0xFF333333);
            option.setBackgroundColor(i == index ? 0xFF3794F8 : 0xFFF2F2F2);
        }
    }
}
