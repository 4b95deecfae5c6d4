/*
 * Reports whether each of four permissions is currently granted, comparing
 * ContextCompat.checkSelfPermission with PERMISSION_GRANTED. None of them requests anything, so
 * callers must ask the user themselves when false comes back.
 */
package com.lordenor.wxrd.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionTools {

    /**
     * 是否有读写文件的权限
     */
    public static boolean hasWriteStoragePermission(Context context) {
        int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Any result other than PERMISSION_GRANTED counts as false.
        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 是否有获取设备电话状态权限
     */
    public static boolean hasReadPhoneStatePermission(Context context) {
        int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 是否有获取位置权限
     */
    public static boolean hasFineLocationPermission(Context context) {
        // Only fine location is checked, so a coarse-only grant returns false.
        int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 是否有获取连接状态权限
     */
    public static boolean hasWifiStatePermission(Context context) {
        // ACCESS_WIFI_STATE is a normal permission granted at install when the manifest declares
        // it, so this is true whenever the manifest lists it.
        int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE);
        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }
}
