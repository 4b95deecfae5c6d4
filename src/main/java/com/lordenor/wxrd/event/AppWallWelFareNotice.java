/*
 * Immutable event carrying one visibility flag, fixed at construction.
 */
package com.lordenor.wxrd.event;

public class AppWallWelFareNotice {
    public final boolean visible;
    public AppWallWelFareNotice(boolean visible){
        this.visible=visible;
    }
}
