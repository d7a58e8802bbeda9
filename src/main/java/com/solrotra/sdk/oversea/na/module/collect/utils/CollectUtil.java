/*
 * Builds the string maps that the collect module sends as log, device, role, error and enter-game
 * payloads. Every builder starts a new HashMap and adds device_brand and device_model, then adds
 * its own keys. All builders except the error builder append ad_id from the rs_sdk_config store,
 * and only when that value is non-empty. Several builders read the SDK core singleton's
 * configuration, so that configuration must be filled in before they are called.
 */
package com.solrotra.sdk.oversea.na.module.collect.utils;

import android.os.Build;
import android.text.TextUtils;

import com.solrotra.sdk.library.utils.AppUtils;
import com.solrotra.sdk.library.utils.DeviceUtils;
import com.solrotra.sdk.library.utils.EncryptUtils;
import com.solrotra.sdk.library.utils.NetworkUtils;
import com.solrotra.sdk.library.utils.ScreenUtils;
import com.solrotra.sdk.oversea.na.core.RastarSDKCore;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.utils.CommonUtil;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;

import java.util.HashMap;
import java.util.Random;

public class CollectUtil {

    /**
     * 日志外传参数
     * @return 日志外传参数Map
     */
    public static HashMap<String ,String> makeCollectRunLogParams(String action){
        HashMap<String ,String> params = new HashMap<>();
        params.put("device_brand", Build.BRAND);
        params.put("device_model", DeviceUtils.getModel());

        //获取runId
        String md5Id = EncryptUtils.encryptMD5ToString(RastarSDKCore.getInstance().sdkConfiguration.appId + System.currentTimeMillis() + new Random().nextInt());
        // The hashed value combines the configured appId, the current milliseconds and a random
        // int. Every call therefore produces a fresh run id, and nothing here stores it for later
        // calls.
        params.put("run_id",md5Id);

        params.put("action",action);

        // The empty default means a missing ad id skips the put below. The map then has no ad_id
        // key at all rather than an empty one.
        String adId = new SPHelper("rs_sdk_config").getString("ad_id","");
        if(!TextUtils.isEmpty(adId))
            params.put("ad_id",adId);
        return params;
    }

    /**
     * 硬件外传参数
     * @return 硬件外传参数Map
     */
    public static HashMap<String ,String> makeCollectDeviceMsgParams(){
        HashMap<String ,String> params = new HashMap<>();
        params.put("package_name", AppUtils.getAppPackageName());
        // MAC, IMEI and app_device are all read through the mainActivity held in the SDK
        // configuration, so that activity must already be set.
        params.put("mac", CommonUtil.getMacAddress(RastarSDKCore.getInstance().sdkConfiguration.mainActivity));
        params.put("imei", CommonUtil.getPhoneIMEI(RastarSDKCore.getInstance().sdkConfiguration.mainActivity, true));
        params.put("wpi", String.valueOf(ScreenUtils.getScreenWidth()));
        params.put("hpi", String.valueOf(ScreenUtils.getScreenHeight()));
        params.put("device_brand", Build.BRAND);
        params.put("device_model", DeviceUtils.getModel());
        params.put("net", NetworkUtils.getNetworkType().toString());
        params.put("app_device", SDKUtils.getAppDev(RastarSDKCore.getInstance().sdkConfiguration.mainActivity));
        params.put("os", "android");
        params.put("os_ver", Build.VERSION.RELEASE);
        params.put("android_id",DeviceUtils.getAndroidID());
        String adId = new SPHelper("rs_sdk_config").getString("ad_id","");
        if(!TextUtils.isEmpty(adId))
            params.put("ad_id",adId);
        return params;
    }

    /**
     * 角色外传参数
     * @return 角色外传参数Map
     */
    public static HashMap<String ,String> makeCollectRoleInfoParams(String action, String roleInfo){
        HashMap<String ,String> params = new HashMap<>();
        params.put("role_info", roleInfo);
        // uinfo is the user detail's toString passed through encodeSpecial. accountInfo and its
        // user detail are dereferenced without checks, so both must be populated before this
        // builder runs.
        params.put("uinfo", SDKUtils.encodeSpecial(RastarSDKCore.getInstance().sdkConfiguration.accountInfo.getUserDetail().toString()));
        params.put("device_brand", Build.BRAND);
        params.put("device_model", DeviceUtils.getModel());
        params.put("action", action);
        String adId = new SPHelper("rs_sdk_config").getString("ad_id","");
        if(!TextUtils.isEmpty(adId))
            params.put("ad_id",adId);
        return params;
    }

    /**
     * 异常外传参数
     * @return 异常外传参数Map
     */
    public static HashMap<String ,String> makeCollectErrorParams(String action,String erroMsg){
        HashMap<String ,String> params = new HashMap<>();
        params.put("device_brand", Build.BRAND);
        params.put("device_model", DeviceUtils.getModel());
        // This is the only builder that never adds ad_id, so error payloads carry just the device
        // keys, the message and the action.
        params.put("error_msg", erroMsg);
        params.put("action", action);
        return params;
    }

    /**
     * 进入游戏数据外传参数
     * @return 进入游戏数据外传参数Map
     */
    public static HashMap<String ,String> makeEnterGameParams(){
        HashMap<String ,String> params = new HashMap<>();
        params.put("device_brand", Build.BRAND);
        params.put("device_model", DeviceUtils.getModel());
        // accountInfo is dereferenced without a null check, so it must be set. The token itself is
        // put even if it is null, because HashMap accepts null values.
        params.put("access_token",RastarSDKCore.getInstance().sdkConfiguration.accountInfo.getAccess_token());
        String adId = new SPHelper("rs_sdk_config").getString("ad_id","");
        if(!TextUtils.isEmpty(adId))
            params.put("ad_id",adId);
        return params;
    }

    /**
     * Produces the same keys and values as makeEnterGameParams: the device keys, access_token and
     * the optional ad_id.
     */
    public static HashMap<String ,String> makeEnterGameTowDaysParams(){
        HashMap<String ,String> params = new HashMap<>();
        params.put("device_brand", Build.BRAND);
        params.put("device_model", DeviceUtils.getModel());
        params.put("access_token",RastarSDKCore.getInstance().sdkConfiguration.accountInfo.getAccess_token());
        String adId = new SPHelper("rs_sdk_config").getString("ad_id","");
        if(!TextUtils.isEmpty(adId))
            params.put("ad_id",adId);
        return params;
    }

}
