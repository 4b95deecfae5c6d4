/*
 * Carries one int step count, set by the only constructor.
 */
package com.lordenor.wxrd.event;

/**
 * Function: 从服务端拿到步数后通知计步器
 */
public class updateStepByServerEvent {
    public int step;

    public updateStepByServerEvent(int step) {
        this.step = step;
    }
}
