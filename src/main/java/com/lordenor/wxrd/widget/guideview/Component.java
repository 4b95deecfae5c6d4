package com.lordenor.wxrd.widget.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * A view a Guide shows beside its highlighted target, above or below it.
 */
public interface Component {
    int ANCHOR_TOP = 0;
    int ANCHOR_BOTTOM = 1;

    View getView(LayoutInflater inflater);

    int getAnchor();
}
