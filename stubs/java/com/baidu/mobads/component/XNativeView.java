// Stand-in for the Baidu ad SDK's native video view (not served here): an empty frame layouts can hold.
package com.baidu.mobads.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class XNativeView extends FrameLayout {
    public XNativeView(Context context) {
        super(context);
    }

    public XNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
