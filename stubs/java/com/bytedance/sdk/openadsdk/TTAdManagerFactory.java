// Stand-in for Pangle's ad manager factory (SDK not served here).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManagerFactory {
    public static TTAdManager getInstance(Context context) {
        return TTAdManager.INSTANCE;
    }
}
