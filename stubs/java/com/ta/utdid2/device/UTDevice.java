package com.ta.utdid2.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for Alibaba's UTDID library (not served; the Umeng push SDK calls it): the device's
 * id, made once per install and kept in its own preferences.
 */
public class UTDevice {

    public static synchronized String getUtdid(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("utdid", Context.MODE_PRIVATE);
        String id = prefs.getString("utdid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
            prefs.edit().putString("utdid", id).apply();
        }
        return id;
    }
}
