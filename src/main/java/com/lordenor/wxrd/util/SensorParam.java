package com.lordenor.wxrd.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Properties of one analytics event, built by chaining put and sent by track.
 */
public class SensorParam {

    private final Map<String, Object> properties = new LinkedHashMap<>();

    public static SensorParam create() {
        return new SensorParam();
    }

    public static SensorParam getInstance() {
        return create();
    }

    public SensorParam put(String key, Object value) {
        properties.put(key, value);
        return this;
    }

    public void track(String eventName) {
        SensorsUtils.track(eventName, this);
    }
}
