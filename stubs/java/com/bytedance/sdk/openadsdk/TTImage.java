// Stand-in for a Pangle ad image (SDK not served here).
package com.bytedance.sdk.openadsdk;

public interface TTImage {
    boolean isValid();

    String getImageUrl();
}
