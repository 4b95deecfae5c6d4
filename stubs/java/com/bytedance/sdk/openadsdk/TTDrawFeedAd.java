// Stand-in for a Pangle draw-feed ad (SDK not served here); the app only holds it as a type.
package com.bytedance.sdk.openadsdk;

public interface TTDrawFeedAd extends TTFeedAd {
}
