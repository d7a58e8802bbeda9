/*
 * Static helpers that build request parameter maps for the user APIs, and the JSON result string
 * passed to the game. Most builders parse the current account's user detail as a JSON object, add
 * the fields for one operation, and send it as a single encoded "uinfo" value next to the request
 * token. Login builders also add device fields and a cached ad id. Builders that parse JSON return
 * null when parsing fails. Those that put a password into uinfo log it only through maskPwd.
 */
package com.solrotra.sdk.oversea.na.module.user.utils;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.solrotra.sdk.library.utils.DeviceUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.core.RastarSDKCore;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.module.user.entity.UserResultInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each builder reads its own integer or string type code, and the same number means different
 * things in different builders, so check each one before passing a type.
 */
public class UserUtils {

    /**
     *  组织用户操作结果回调数据
     */
    public static String makeUserOperateResult(AccountInfo accountInfo) {
        // Requires an account with a non-null user detail. The result carries only the access
        // token and the bound-account info.
        UserResultInfo resultInfo = new UserResultInfo(accountInfo.getAccess_token(), accountInfo.getUserDetail().getBind_vinfo());
        return new Gson().toJson(resultInfo);
    }

    /**
     * 构建静默登录接口参数
     */
    public static HashMap<String, String> makeSilentLoginParams(String token) {
        HashMap<String, String> params = new HashMap<>();
        // The user detail's toString is encoded as-is, with no JSON parse, so this builder has no
        // JSONException path and never returns null.
        params.put("uinfo", SDKUtils.encodeSpecial(RastarSDKCore.getInstance().sdkConfiguration.accountInfo.getUserDetail().toString()));
        params.put("device_brand", Build.BRAND);
        params.put("device_model", DeviceUtils.getModel());
        params.put("token", token);
        // The Android id here comes from DeviceUtils.getAndroidID, while the other builders use
        // SDKUtils.getDev.
        params.put("android_id", DeviceUtils.getAndroidID());

        String adid = new SPHelper("rs_sdk_config").getString("ad_id", "");
        if (!TextUtils.isEmpty(adid)) {
            params.put("ad_id", adid);
        }

        return params;
    }

    /**
     * 构建第三方（Google Play、Facebook）及邮箱登录接口参数
     */
    public static HashMap<String, String> makeLoginApiParams(Bundle bundle, String token, int type) {
        try {
            HashMap<String, String> loginParams = new HashMap<>();
            // Needs sdkConfiguration.accountInfo to be set, and its user detail's toString must be
            // JSON object text. Otherwise the JSONException below makes the method return null.
            JSONObject uinfo = new JSONObject(RastarSDKCore.getInstance().sdkConfiguration.accountInfo.getUserDetail().toString());
            // Example: a bundle with player_id "p1" yields bind_v "p1", bind_type 2 and ltype
            // "GooglePlay". A bundle with an empty or missing player_id takes the access_token
            // instead, with bind_type 3 and ltype "FaceBook".
            if (type == 3) {  // 第三方登录：有 player_id 为 Google Play，否则为 Facebook
                if (!TextUtils.isEmpty(bundle.getString("player_id"))) {
                    uinfo.put("bind_v", bundle.getString("player_id"));
                    uinfo.put("bind_type", 2);
                    loginParams.put("ltype", "GooglePlay");
                } else {
                    uinfo.put("bind_v", bundle.getString("access_token"));
                    uinfo.put("bind_type", 3);
                    loginParams.put("ltype", "FaceBook");
                }
            } else if (type == 1) {
                uinfo.put("bind_v", bundle.getString("email"));
                uinfo.put("bind_type", 4);
                uinfo.put("vcode",bundle.getString("code"));
                loginParams.put("ltype", "Email");
            } else if (type == 2) {
                uinfo.put("bind_v", bundle.getString("email"));
                uinfo.put("pwd", bundle.getString("pwd"));
                uinfo.put("bind_type", 4);
                loginParams.put("ltype", "Email");
            }
            // Logs a masked copy, so the pwd added for type 2 never reaches the log while uinfo
            // itself keeps it.
            LogUtils.d("make login api param uinfo -> " + maskPwd(uinfo));
            loginParams.put("uinfo", SDKUtils.encodeSpecial(uinfo.toString()));
            loginParams.put("device_brand", Build.BRAND);
            loginParams.put("device_model", DeviceUtils.getModel());
            loginParams.put("token", token);
            // Reads the device id through the stored main activity, not a context passed in.
            loginParams.put("android_id", SDKUtils.getDev(RastarSDKCore.getInstance().sdkConfiguration.mainActivity));

            String adid = new SPHelper("rs_sdk_config").getString("ad_id", "");
            if (!TextUtils.isEmpty(adid)) {
                loginParams.put("ad_id", adid);
            }

            return loginParams;
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.d("make login api param exception -> " + e.toString());
        }

        return null;
    }

    /**
     * 构建发送邮件的接口参数
     */
    public static HashMap<String, String> makeSendEmailApiParams(String email, String token, String type) {
        // Starts as null so that the catch block can hand null back after a partly built map.
        HashMap<String, String> params = null;
        try {
            params = new HashMap<>();
            JSONObject uinfo = new JSONObject(RastarSDKCore.getInstance().sdkConfiguration.accountInfo.getUserDetail().toString());
            // An empty email is skipped as well as a null one, so uinfo keeps whatever bind_v the
            // user detail already had.
            if (!TextUtils.isEmpty(email)) {
                uinfo.put("bind_v", email);
            }
            LogUtils.d("make send email api param. uinfo -> " + uinfo.toString());
            params.put("uinfo", SDKUtils.encodeSpecial(uinfo.toString()));
            // The type string is passed through verbatim at the top level of the map, outside
            // uinfo.
            params.put("type", type);
            params.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.d("make send email api param. exception -> " + e.toString());
            params = null;
        }

        return params;
    }

    /**
     * 构建绑定接口所需参数
     */
    public static HashMap<String, String> makeBindApiParams(Bundle bundle, String token, int type) {
        try {
            HashMap<String, String> bindParams = new HashMap<>();
            JSONObject uinfo = new JSONObject(RastarSDKCore.getInstance().sdkConfiguration.accountInfo.getUserDetail().toString());
            // The codes differ from makeLoginApiParams: 2 is GooglePlay, 3 is FaceBook and 4 is
            // Email with password and code. For example, type 3 with access_token "t" gives bind_v
            // "t", bind_type 3 and btype "FaceBook".
            if (type == 2) {
                uinfo.put("bind_v", bundle.getString("player_id"));
                uinfo.put("bind_type", 2);
                bindParams.put("btype", "GooglePlay");
            } else if (type == 3) {
                uinfo.put("bind_v", bundle.getString("access_token"));
                uinfo.put("bind_type", 3);
                bindParams.put("btype", "FaceBook");
            } else if (type == 4) {
                uinfo.put("bind_v", bundle.getString("email"));
                uinfo.put("pwd", bundle.getString("pwd"));
                uinfo.put("bind_type", 4);
                uinfo.put("vcode", bundle.getString("vcode"));
                bindParams.put("btype", "Email");
            }
            LogUtils.d("make bind api param. unifo -> " + maskPwd(uinfo));
            bindParams.put("uinfo", SDKUtils.encodeSpecial(uinfo.toString()));
            bindParams.put("token", token);

            return bindParams;
        } catch (final JSONException e) {
            e.printStackTrace();
            LogUtils.d("make bind api param. exception -> " + e.toString());
        }

        return null;
    }

    /**
     * 构建验证Email是否正确的接口参数
     */
    public static HashMap<String, String> makeVerifyApiParams(String email, String verifyCode, String token, String type) {
        HashMap<String, String> params = null;
        try {
            params = new HashMap<>();
            JSONObject uinfo = new JSONObject(RastarSDKCore.getInstance().sdkConfiguration.accountInfo.getUserDetail().toString());
            // Stored under "email" rather than bind_v. Only null is skipped, so an empty string is
            // still sent.
            if (null != email) {
                uinfo.put("email", email);
            }
            LogUtils.d("make verify email api param. uinfo -> " + uinfo.toString());
            params.put("uinfo", SDKUtils.encodeSpecial(uinfo.toString()));
            params.put("type", type);
            params.put("vcode", verifyCode);
            params.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.d("make verify email api param. exception -> " + e.toString());
            params = null;
        }

        return params;
    }

    /**
     * 构建更换Email绑定的所需参数
     */
    public static HashMap<String, String> makeChangeBindApiParams(Bundle data, String token, int type) {
        HashMap<String, String> params = null;
        try {
            params = new HashMap<>();
            JSONObject uinfo = new JSONObject(RastarSDKCore.getInstance().sdkConfiguration.accountInfo.getUserDetail().toString());
            uinfo.put("bind_v", data.getString("email"));
            // The previous address comes from SDKConstants.OLD_BIND_EMAIL, so that value must be
            // set before this builder is called.
            uinfo.put("old_bind_v", SDKConstants.OLD_BIND_EMAIL);
            uinfo.put("pwd", data.getString("pwd"));
            // The caller's integer goes straight into bind_type with no mapping.
            uinfo.put("bind_type", type);
            // The code goes at the top level of the map, not inside uinfo as in makeBindApiParams.
            params.put("vcode", data.getString("vcode"));
            LogUtils.d("make change bind param. unifo -> " + maskPwd(uinfo));
            params.put("uinfo", SDKUtils.encodeSpecial(uinfo.toString()));
            params.put("token", token);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("make change bind param. exception -> " + e.toString());
            params = null;
        }
        return params;
    }

    /**
     * 构建修改密码接口所需参数
     */
    public static HashMap<String, String> makeChangePwdParams(String email, String pwd, String token) {
        HashMap<String, String> params = null;
        try {
            params = new HashMap<>();
            JSONObject uinfo = new JSONObject(RastarSDKCore.getInstance().sdkConfiguration.accountInfo.getUserDetail().toString());
            // Only the new pwd is added to uinfo. The account itself is identified by the fields
            // already in the user detail.
            uinfo.put("pwd", pwd);
            LogUtils.d("make change bind param. unifo -> " + maskPwd(uinfo));
            params.put("uinfo", SDKUtils.encodeSpecial(uinfo.toString()));
            params.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.d("make email change password param. exception -> " + e.toString());
            params = null;
        }

        return params;
    }

    /**
     * 构建验证邮件所需参数
     */
    public static HashMap<String, String> makeVerifyEmailParams(String email, String token, String type) {
        HashMap<String, String> params = null;
        try {
            params = new HashMap<>();
            JSONObject uinfo = new JSONObject(RastarSDKCore.getInstance().sdkConfiguration.accountInfo.getUserDetail().toString());
            uinfo.put("bind_v", email);
            uinfo.put("bind_type", 4);
            // Here the type string goes inside uinfo, while makeSendEmailApiParams puts it at the
            // top level.
            uinfo.put("type", type);
            LogUtils.d("make verify email param. unifo -> " + uinfo.toString());
            params.put("uinfo", SDKUtils.encodeSpecial(uinfo.toString()));
            params.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.d("make verify email param. exception -> " + e.toString());
            params = null;
        }

        return params;
    }

    /**
     * 构建支付所需参数
     */
    public static HashMap<String, String> makePayParams(String token, HashMap<String, String> params) {
        // Adds its fields to the caller's map and returns that same map, so the caller's map is
        // changed. Keys already present are overwritten.
        params.put("device_brand", Build.BRAND);
        params.put("device_model", DeviceUtils.getModel());
        params.put("token", token);
        params.put("android_id", SDKUtils.getDev(RastarSDKCore.getInstance().sdkConfiguration.mainActivity));
        return params;
    }

    /**
     * 判断是否为第一次登陆
     */
    public static boolean whetherDeviceFirstLogin(Activity act) {
        // True while no account is stored in the SDK configuration. Every uinfo builder above
        // depends on that account.
        return RastarSDKCore.getInstance().sdkConfiguration.accountInfo == null;
    }

    /**
     * 日志输出用，隐藏密码
     */
    private static String maskPwd(JSONObject uinfo) throws JSONException {
        // Serializes and reparses uinfo to work on a separate object, so replacing pwd with "***"
        // does not change the uinfo that is sent.
        JSONObject copy = new JSONObject(uinfo.toString());
        if (copy.has("pwd")) {
            copy.put("pwd", "***");
        }
        return copy.toString();
    }

}
