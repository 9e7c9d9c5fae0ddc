/*
 * Reads the device model and brand from Build, and the MAC address reported by the Wi-Fi service,
 * returning an empty string when that service or its connection info is unavailable.
 */
package com.zalvafen.video.ar.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

/**
 * 设备信息
 */
public class DeviceUtils {

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null || wifi.getConnectionInfo() == null) {
            return "";
        }
        return wifi.getConnectionInfo().getMacAddress();
    }
}
