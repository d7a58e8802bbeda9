/*
 * Checks that the configuration held by RastarSDKCore has every value initialization needs,
 * stopping at the first missing one and logging its name.
 */
package com.solrotra.sdk.oversea.na.framework.utils;

import android.text.TextUtils;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.core.RastarSDKCore;
import com.solrotra.sdk.oversea.na.framework.config.SDKConfiguration;

import java.util.HashMap;

public class CheckUtils {

    public static boolean checkPayParams(HashMap<String, String> payInfo) {
        return true;
    }

    /**
     * 检查初始化必须的的参数
     * false表示有非法参数
     * 必须全部参数不可为空才行
     */
    public static boolean checkInit() {
        boolean isLegal = false;
        // sdkConfiguration itself must be non-null, or the first field access throws.
        SDKConfiguration sdkConfiguration = RastarSDKCore.getInstance().sdkConfiguration;
        // Fields are checked in this order: activity, appId, appKey, cchId, mdId, sdkVersion,
        // globalCallback, configSPHelper. If both appId and appKey are empty, only the appId
        // message is logged.
        if (sdkConfiguration.mainActivity == null) {
            LogUtils.d("checkInit -> activity is illegal");
        } else if (sdkConfiguration.appId == null || TextUtils.isEmpty(sdkConfiguration.appId)) {
            LogUtils.d("checkInit -> appId is illegal");
        } else if (sdkConfiguration.appKey == null || TextUtils.isEmpty(sdkConfiguration.appKey)) {
            LogUtils.d("checkInit -> appKey is illegal");
        } else if (sdkConfiguration.cchId == null || TextUtils.isEmpty(sdkConfiguration.cchId)) {
            LogUtils.d("checkInit -> cchId is illegal");
        } else if (sdkConfiguration.mdId == null || TextUtils.isEmpty(sdkConfiguration.mdId)) {
            LogUtils.d("checkInit -> mdId is illegal");
        } else if (sdkConfiguration.sdkVersion == null || TextUtils.isEmpty(sdkConfiguration.sdkVersion)) {
            LogUtils.d("checkInit -> sdkVersion is illegal");
        } else if (sdkConfiguration.globalCallback == null) {
            LogUtils.d("checkInit -> globalCallback is illegal");
        } else if (sdkConfiguration.configSPHelper == null) {
            LogUtils.d("checkInit -> configSPHelper is illegal");
        } else {
            // true is set only when no branch above matched, so any missing field leaves the
            // result false.
            isLegal = true;
        }
        return isLegal;
    }
}
