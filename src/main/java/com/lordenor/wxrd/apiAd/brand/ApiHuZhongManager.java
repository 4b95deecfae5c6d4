package com.lordenor.wxrd.apiAd.brand;

import android.location.Location;

import com.google.gson.JsonObject;

/**
 * The HuZhong ad API's device fields.
 */
public class ApiHuZhongManager {

    /**
     * The location as the API's gps object: latitude, longitude, accuracy (m) and fix time (ms).
     */
    public static String getGpsInfo(Location location) {
        JsonObject gps = new JsonObject();
        if (location != null) {
            gps.addProperty("lat", location.getLatitude());
            gps.addProperty("lon", location.getLongitude());
            gps.addProperty("accuracy", location.getAccuracy());
            gps.addProperty("timestamp", location.getTime());
        }
        return gps.toString();
    }
}
