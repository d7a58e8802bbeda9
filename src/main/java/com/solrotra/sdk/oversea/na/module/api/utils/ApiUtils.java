/*
 * Requests a token from the server. The request carries the current time in milliseconds, a random
 * number from 0 to 99999998, and the channel, app and md IDs from the SDK configuration. The
 * response goes only to the caller's callback. TOKEN starts empty, and getToken does not write to
 * it.
 */
package com.solrotra.sdk.oversea.na.module.api.utils;

import com.solrotra.sdk.oversea.na.core.RastarSDKCore;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiService;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;

import java.util.HashMap;
import java.util.Random;

public class ApiUtils {

    public static String TOKEN = "";

    public static void getToken(ApiCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        int randomValue = new Random().nextInt(99999999);
        params.put("tm", String.valueOf(System.currentTimeMillis()));
        params.put("random", randomValue + "");
        params.put("cch_id", RastarSDKCore.getInstance().sdkConfiguration.cchId);
        params.put("app_id", RastarSDKCore.getInstance().sdkConfiguration.appId);
        params.put("md_id", RastarSDKCore.getInstance().sdkConfiguration.mdId);
        ApiService.getInstance().getTestRequest(ApiUrl.API_TOKEN,params,callback);
    }
}
