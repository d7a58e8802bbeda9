/*
 * Replaces the parent's JSON unwrapping with a pass-through: the whole body becomes the
 * ResponseData message, with code 0 and an empty data string, so onSuccess sees the raw response
 * and nothing here can fail to parse.
 */
package com.solrotra.sdk.oversea.na.framework.model.http.callback;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;

/**
 * collect api callback
 *
 */

public abstract class CollectApiCallback extends ApiCallback {

    public void onSuccessFilter(int httpcode, String response) {

        LogUtils.d("api_response : collect api call back onSuccess Filter -> " + response);
        ResponseData responseData = new ResponseData(0, response, "");
        onSuccess(httpcode, responseData);
    }

    public void onFailureFilter(Throwable error) {

        LogUtils.d("api_request : collect api call ball onFailure Filter -> " + error);
        onFailure(error);
    }
}
