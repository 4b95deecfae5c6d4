// Stand-in for a Baidu native ad (SDK not served here); the stand-in BaiduNative never fills one.
package com.baidu.mobad.feeds;

import android.view.View;

public interface NativeResponse {
    String getTitle();

    String getDesc();

    String getImageUrl();

    String getIconUrl();

    void recordImpression(View view);

    void handleClick(View view);
}
