// Stand-in for the XiQu game-ad SDK's entry (not served here).
package com.elririo.sdklibrary.helper;

public class XQAdSdk {
    public static void showLOG(boolean show) {
    }
}
