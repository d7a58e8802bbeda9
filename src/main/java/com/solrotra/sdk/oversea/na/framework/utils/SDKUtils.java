/*
 * Builds device and app identifiers, reports the device's time zone and language, and wraps
 * ZipUtil's encode and decode with fixed keys and a character swap. getDev and getAppDev cache
 * their results in the SDK core's configuration preferences, so the first call computes a value
 * and later calls return the stored lowercase copy. getAppDev builds on getDev. The public encode
 * and decode methods differ only in the key they pass, and all of them go through the two private
 * helpers at the end.
 */
package com.solrotra.sdk.oversea.na.framework.utils;

import android.content.Context;
import android.text.TextUtils;

import com.solrotra.sdk.oversea.na.core.RastarSDKCore;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;

import java.util.Locale;
import java.util.TimeZone;

public class SDKUtils {

    /**
     * 获取app_dev，首次生成后保存
     */
    public static String getAppDev(Context mContext) {
        // The config store is read first; only an empty result causes a new value to be built and
        // saved.
        String app_dev = RastarSDKCore.getInstance().sdkConfiguration.configSPHelper.getString("app_dev");
        if(TextUtils.isEmpty(app_dev)){
            String appId = RastarSDKCore.getInstance().sdkConfiguration.appId;
            // The value is the device id followed by the app id, so "ab12" plus "1001" gives
            // "ab121001", which is saved and returned in lower case.
            app_dev = getDev(mContext) + appId;
            RastarSDKCore.getInstance().sdkConfiguration.configSPHelper.put("app_dev",app_dev.toLowerCase());
        }
        return app_dev.toLowerCase();
    }

    /**
     * 获取时区ID
     */
    public static String getTimeZoneID() {
        return TimeZone.getDefault().getID();
    }

    /**
     * 获取语言代码
     */
    public static String getLanguageCode() {
        // Any "zh" locale maps to "zh-Hans", any language code containing "vi" maps to "vi", and
        // every other code is returned unchanged, such as "en".
        return Locale.getDefault().getLanguage().equals(Locale.SIMPLIFIED_CHINESE.getLanguage()) ? "zh-Hans"
                : Locale.getDefault().getLanguage().contains("vi") ? "vi" : Locale.getDefault().getLanguage();
    }

    public static String getDev(Context mContext) {
        String dev = RastarSDKCore.getInstance().sdkConfiguration.configSPHelper.getString("dev");
        if(TextUtils.isEmpty(dev)){
            DeviceIdUtil deviceIdUtil = new DeviceIdUtil(mContext);
            // Runs only when no device id is cached; DeviceIdUtil produces the id, which is saved
            // lower-cased.
            dev = deviceIdUtil.getKeyId();
            RastarSDKCore.getInstance().sdkConfiguration.configSPHelper.put("dev",dev.toLowerCase());
        }
        return dev.toLowerCase();
    }

    /**
     * 加密算法(使用AppKey进行加密)
     */
    public static String encodeSpecial(String str) {
        String key = RastarSDKCore.getInstance().sdkConfiguration.appKey;
        return encodeSpecial(str, key);
    }

    /**
     * 加密使用 localInfo
     */
    public static String encodeLocalInfo(String str) {
        String key = "LOCAL_INFO_KEY_PLACEHOLDER";
        return encodeSpecial(str, key);
    }

    /**
     * 解密
     */
    public static String decodeSpecial(String str) {
        // Decoding here uses the SDKConstants.APPKEY constant, while encodeSpecial(String) takes
        // its key from the runtime configuration.
        return decodeSpecial(str, SDKConstants.APPKEY);
    }

    /**
     * 解密使用该AppKey加密
     */
    public static String decodeKey(String str, String appKey) {
        return decodeSpecial(str, appKey);
    }

    /**
     * 解密 localInfo
     */
    public static String decodeLocalInfo(String str) {
        String key = "LOCAL_INFO_KEY_PLACEHOLDER";
        return decodeSpecial(str, key);
    }

    private static String encodeSpecial(String str, String key) {
        // After encoding, '=' is dropped and '/' and '+' become '_' and '-', so "a+b/c==" turns
        // into "a-b_c".
        String encode = ZipUtil.Encode(str, key);
        encode = encode.replaceAll("=", "");// 移除=
        encode = encode.replaceAll("/", "_");// 将 /替换成_下划线
        encode = encode.replaceAll("\\+", "-");// 将 +替换成-横线
        return encode;
    }

    private static String decodeSpecial(String str, String key) {
        // Reverses the two character swaps before decoding; removed '=' characters are not put
        // back.
        String replace = str.replaceAll("_", "/");
        String decode = ZipUtil.Decode(replace.replaceAll("-", "\\+"), key);
        return decode;
    }
}
