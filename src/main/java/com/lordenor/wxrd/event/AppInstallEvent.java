package com.lordenor.wxrd.event;

/**
 * An app was installed (its package name).
 */
public class AppInstallEvent {
    public String packageName;

    public AppInstallEvent(String packageName) {
        this.packageName = packageName;
    }
}
