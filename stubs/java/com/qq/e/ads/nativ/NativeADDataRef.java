// Stand-in for a GDT native ad (SDK not served here); the stand-in NativeAD never fills one.
package com.qq.e.ads.nativ;

import android.view.View;

public interface NativeADDataRef {
    String getTitle();

    String getDesc();

    String getImgUrl();

    String getIconUrl();

    void onExposured(View view);

    void onClicked(View view);
}
