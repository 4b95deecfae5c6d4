// Stand-in for the Xiaomi MiMo ad SDK's entry (not served here): there is nothing to update.
package com.miui.zeus.mimo.sdk;

public class MimoSdk {
    public static void setEnableUpdate(boolean enable) {
    }
}
