package com.lordenor.wxrd.util;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device's current IPv4 address, kept in {@link #ipAddress} after each update.
 */
public class IpAdressUtils {

    public static String ipAddress;

    public static String getIpAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Loger.e(IpAdressUtils.class, "getIpAddress: " + e);
        }
        return "";
    }

    public static void loadIpAddress(Context context) {
        RunUtils.runInBackground(() -> ipAddress = getIpAddress(context));
    }

    public static void updateIp(Context context) {
        loadIpAddress(context);
    }
}
