/*
 * Each method has an empty body, and getSensorData always returns null.
 */
package com.lordenor.wxrd.util;

public class SensorsUtils {

    public static void setDistinctId(String uid) {
    }

    public static String getSensorData() {
        return null;
    }

    public static void track(String eventName, SensorParam builder) {
    }


}
