package com.lordenor.wxrd.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lordenor.wxrd.App;

/**
 * Device identifiers, each empty when the system does not give it.
 */
public class DeviceUtils {

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei() {
        try {
            TelephonyManager tm = (TelephonyManager) App.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        String id = Settings.Secure.getString(App.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    @SuppressLint("HardwareIds")
    public static String getMacAddress() {
        WifiManager wifi = (WifiManager) App.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    /**
     * The IMEI where the system gives it, else the Android id.
     */
    public static String getDeviceId() {
        String imei = getImei();
        return TextUtils.isEmpty(imei) ? getAndroidId() : imei;
    }

    public static void openAppDetailSettings(Activity activity) {
        PackageUtils.openAppDetailsSettings(activity);
    }

    public static void openAppSettings(Activity activity) {
        openAppDetailSettings(activity);
    }
}
