// Stand-in for a Pangle feed ad (SDK not served here); the stand-in loader answers "no fill".
package com.bytedance.sdk.openadsdk;

public interface TTFeedAd extends TTNativeAd {
}
