/*
 * Pairs an AppWallAppInfo with a long timestamp; the constructor stores both as given in public,
 * mutable fields.
 */
package com.lordenor.wxrd.event;

import com.lordenor.wxrd.bean.AppWallAppInfo;

public class AppWallAppRecord {

    public AppWallAppInfo appInfo;
    public long timestamp;
    public AppWallAppRecord(AppWallAppInfo appInfo, long timestamp){
        this.appInfo=appInfo;
        this.timestamp=timestamp;
    }
}
