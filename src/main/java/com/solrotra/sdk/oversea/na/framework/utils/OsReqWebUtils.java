/*
 * Builds signed URLs for web pages and opens them. buildCustomerServiceWebParams gathers account,
 * role and device values. addCommonParams adds the timestamp and app identifiers and then calls
 * addSignParams, which adds an MD5 sign, and buildUrlParams turns the map into a query string
 * appended to the host URL. openServiceCenterActivity loads that URL in ServiceCenterActivity,
 * getWebUrl returns it without opening anything, and openBrowserByUri passes a raw URL, with no
 * added parameters, to any app that can view it.
 */
package com.solrotra.sdk.oversea.na.framework.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.solrotra.sdk.library.utils.AppUtils;
import com.solrotra.sdk.library.utils.DeviceUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.NetworkUtils;
import com.solrotra.sdk.oversea.na.core.RastarSDKCore;
import com.solrotra.sdk.oversea.na.framework.activity.ServiceCenterActivity;
import com.solrotra.sdk.oversea.na.framework.common.CommonDataConfig;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class OsReqWebUtils {

    public static String WEB_URL = "";

    /**
     * 打开联系客服WebViewActivity
     */
    public void openServiceCenterActivity(Context context, String activityWebUrl) {
        String url = buildCustomerServiceWebParams(context, activityWebUrl);
        if (!TextUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent(context, ServiceCenterActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets the context be a non-Activity context; starting an
                // activity from one without this flag throws.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", url);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 跳转浏览器打开链接
     */
    public void openBrowserByUri(Context context, String activityWebUrl) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(activityWebUrl);
        intent.setData(content_url);
        // Unlike openServiceCenterActivity, any exception from startActivity here reaches the
        // caller.
        context.startActivity(intent);
    }

    /**
     * 构建URL，包含有必要的参数和签名
     */
    private String buildCustomerServiceWebParams(Context context, String hostUrl) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sversion", RastarSDKCore.getInstance().getSDKVersion());
        // Requires sdkConfiguration.accountInfo to be non-null, or this line throws.
        params.put("access_token", RastarSDKCore.getInstance().sdkConfiguration.accountInfo.getAccess_token());
        params.put("role_id", CommonDataConfig.getRoleId(context));
        params.put("role_name", CommonDataConfig.getRoleName(context));
        params.put("role_level", CommonDataConfig.getRoleLevel(context));
        params.put("sid", CommonDataConfig.getRoleServerId(context));
        params.put("sname", CommonDataConfig.getRoleServerName(context));
        params.put("os", "android");
        params.put("app_ver", AppUtils.getAppVersionName(context.getPackageName()));
        params.put("device_model", DeviceUtils.getModel());
        params.put("device_brand", DeviceUtils.getManufacturer());
        params.put("os_ver", Build.VERSION.RELEASE);
        params.put("net", NetworkUtils.getNetWorkTypeName());
        params.put("language", SDKUtils.getLanguageCode());
        params.put("time_zone", SDKUtils.getTimeZoneID());
        LogUtils.i("OverSea----->Web页面请求参数----->" + params.keySet());
        // 添加公共参数和签名
        params = addCommonParams(context, params);
        // 构造参数字符串
        String par = buildUrlParams(params);
        String url = "";
        // A host that already holds a query, such as page?a=1, gets &tm=... appended; otherwise
        // the query starts with ?.
        if (hostUrl.contains("?")) {
            url = hostUrl + "&" + par;
        } else {
            url = hostUrl + "?" + par;
        }
        // Only the host URL is logged, not the signed URL with the access token.
        LogUtils.w("OverSea----->Web页面请求地址----->" + hostUrl);
        return url;
    }

    /**
     * 添加公共参数并签名
     */
    private HashMap<String, String> addCommonParams(Context context, HashMap<String, String> params) {
        // The timestamp is in seconds, not milliseconds.
        params.put("tm", System.currentTimeMillis() / 1000 + "");
        params.put("app_id", RastarSDKCore.getInstance().getAppID());
        params.put("cch_id", RastarSDKCore.getInstance().getCCHID());
        params.put("md_id", RastarSDKCore.getInstance().getMDID());
        params.put("device_id", SDKUtils.getDev(context));
        LogUtils.i("OverSea----->Web页面请求参数----->" + params.keySet());
        return addSignParams(params);
    }

    /**
     * 签名
     */
    private HashMap<String, String> addSignParams(HashMap<String, String> param) {
        if (param != null) {
            // 把HashMap的Key值变成排序好的String数组
            Set<String> paramSet = param.keySet();
            String[] paramsArr = new String[paramSet.size()];
            int postion = 0;
            for (String key : paramSet) {
                paramsArr[postion] = key;
                postion++;
            }
            // 排序
            Arrays.sort(paramsArr);
            StringBuilder paramSign = new StringBuilder();
            for (String key : paramsArr) {
                String value = param.get(key);
                // Empty values and the sign key are left out of the signed text, but empty values
                // are still sent in the URL, and values are trimmed only for signing.
                if (!TextUtils.isEmpty(value)) {
                    paramSign.append(key).append("=")
                            .append(value.trim()).append("&");
                }
            }
            paramSign.append(RastarSDKCore.getInstance().getAppKey());
            String sign = md5(paramSign.toString()).toLowerCase();
            // The map is changed in place, and sign is added after hashing, so it is never part of
            // its own input.
            param.put("sign", sign);
            return param;
        }
        return null;
    }

    private String md5(String string) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Each byte becomes two lowercase hex digits, with a leading zero below 0x10 (0x0a
            // gives 0a), so a 16-byte MD5 digest becomes 32 characters.
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    /**
     * 构造URL参数
     */
    private String buildUrlParams(HashMap<String, String> params) {
        if (params != null) {
            StringBuilder sr = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String val = entry.getValue();
                // Only values are URI-encoded, and keys are written as they are. Pairs follow
                // HashMap order, which is why signing sorts separately.
                sr.append(key).append("=").append(Uri.encode(val)).append("&");
            }
            String requestStr = sr.toString();
            // This removes the trailing &; the map always holds the common parameters here, so an
            // & exists.
            requestStr = requestStr
                    .substring(0, requestStr.lastIndexOf("&"));
            return requestStr;
        } else {
            return null;
        }
    }

    /**
     * Returns the same signed URL that openServiceCenterActivity would load, without opening it.
     */
    public String getWebUrl(Context context,String webUrl){
        return buildCustomerServiceWebParams(context,webUrl);
    }
}
