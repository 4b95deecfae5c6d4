// Stand-in for Pangle's ad manager (SDK not served here): hands out TTAdNative loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    static final TTAdManager INSTANCE = new TTAdManager();

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
