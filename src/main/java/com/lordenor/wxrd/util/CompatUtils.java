package com.lordenor.wxrd.util;

import android.view.View;

public class CompatUtils {

    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
