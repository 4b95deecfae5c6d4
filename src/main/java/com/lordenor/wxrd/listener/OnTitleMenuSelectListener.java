package com.lordenor.wxrd.listener;

import android.view.View;

/**
 * A page that acts on its title bar's menu button.
 */
public interface OnTitleMenuSelectListener {
    void onTitleMenuSelected(View view);
}
