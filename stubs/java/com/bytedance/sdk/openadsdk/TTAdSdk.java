// Stand-in for Pangle's SDK entry (not served here).
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {
    public static TTAdManager getAdManager() {
        return TTAdManager.INSTANCE;
    }
}
