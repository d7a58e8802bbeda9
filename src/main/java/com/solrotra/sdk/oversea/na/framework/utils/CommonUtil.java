/*
 * Reads two device identifiers, the Wi-Fi MAC address and the IMEI, returning "" instead of null
 * whenever neither source yields a value. The MAC tries WifiInfo first and then the wlan0
 * interface. The IMEI can first come from, and is then saved through, DeviceIdUtil's local copy.
 */
package com.solrotra.sdk.oversea.na.framework.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.solrotra.sdk.library.utils.LogUtils;

import java.net.NetworkInterface;

public class CommonUtil {

    private static final String PLACEHOLDER_MAC = "02:00:00:00:00:00";

    /**
     * 获取Wifi Mac地址，取不到时返回 ""
     */
    public static String getMacAddress(Context context) {
        String mac = null;
        try {
            // A missing Wi-Fi service or any other failure here is caught below and leaves mac
            // null, so the wlan0 fallback still runs.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                mac = wifiInfo.getMacAddress();
            }
        } catch (Exception e) {
            LogUtils.d("getMacAddress -> wifi exception -> " + e.toString());
        }
        // Android 6.0 起 WifiInfo 只给占位地址，改读网卡 wlan0
        if (TextUtils.isEmpty(mac) || PLACEHOLDER_MAC.equals(mac)) {
            try {
                // getByName returns null when no interface has that name, and the null check skips
                // formatting, leaving mac as it was.
                NetworkInterface wlan = NetworkInterface.getByName("wlan0");
                byte[] address = wlan == null ? null : wlan.getHardwareAddress();
                if (address != null) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : address) {
                        // Writes each byte as two lowercase hex digits with ":" between them, e.g.
                        // bytes 0x0a, 0xff give "0a:ff"; "%02x" pads single digits and negative
                        // bytes print as their unsigned value.
                        sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b));
                    }
                    mac = sb.toString();
                }
            } catch (Exception e) {
                LogUtils.d("getMacAddress -> wlan0 exception -> " + e.toString());
            }
        }
        // mac can still be null after both attempts, or the placeholder if wlan0 had no address.
        return mac == null ? "" : mac;
    }

    /**
     * 获取IMEI，没有READ_PHONE_STATE权限或系统不给时返回 ""
     *
     * @param useLocal true 时先读本地（SD卡）保存的IMEI，并把新取到的IMEI保存到本地
     */
    public static String getPhoneIMEI(Context context, boolean useLocal) {
        // DeviceIdUtil is built even when useLocal is false, though only then is it left unused.
        DeviceIdUtil deviceIdUtil = new DeviceIdUtil(context);
        // A non-empty saved value wins over the live telephony read, so the system is not queried
        // at all.
        if (useLocal) {
            String localImei = deviceIdUtil.getLocalImei();
            if (!TextUtils.isEmpty(localImei)) {
                return localImei;
            }
        }
        String imei = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            // 未授权，或 Android 10 起第三方应用不能读取IMEI
            LogUtils.d("getPhoneIMEI -> " + e.toString());
        }
        // A null or empty device id returns "" without saving, so an empty value never overwrites
        // the local copy.
        if (TextUtils.isEmpty(imei)) {
            return "";
        }
        // Only a fresh, non-empty IMEI read with useLocal set is written back.
        if (useLocal) {
            deviceIdUtil.setLocalImei(imei);
        }
        return imei;
    }
}
