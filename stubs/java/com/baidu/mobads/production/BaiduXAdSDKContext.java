// Stand-in for the Baidu ad SDK's context (not served here): exit has nothing to release.
package com.baidu.mobads.production;

public class BaiduXAdSDKContext {
    public static void exit() {
    }
}
