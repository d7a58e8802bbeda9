/*
 * Turns an init HTTP response into an InitData object by parsing its data payload with Gson, but
 * only when the response code equals StatusCode.HTTP_SUCCESS.
 */
package com.solrotra.sdk.oversea.na.module.init;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.framework.common.StatusCode;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.module.init.entity.InitData;

public class InitHandle {
    public static InitData handleInitRsp(int times, RastarCallback callback, ResponseData responseData) {
        InitData initData = null;
        if (responseData.getCode() == StatusCode.HTTP_SUCCESS) {
            try {
                Gson gson = new Gson();
                initData = gson.fromJson(responseData.getData(), InitData.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                LogUtils.d("handle init data exception -> " + e.toString());
            }

        }
        // Null when the code is not a success or the payload fails to parse; the caller treats
        // null as a failed attempt.
        return initData;
    }
}
