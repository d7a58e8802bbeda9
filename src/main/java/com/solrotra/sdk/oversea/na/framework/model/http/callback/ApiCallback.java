/*
 * Turns a raw success body into a ResponseData and hands it to the subclass's onSuccess, or
 * forwards transport and parse errors to onFailure. The HTTP layer calls the two filter methods,
 * and subclasses implement only the abstract hooks. The body must be a JSON object with msg, code
 * and data; a missing key or non-JSON text ends in onFailure instead of onSuccess.
 */
package com.solrotra.sdk.oversea.na.framework.model.http.callback;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * api callback
 *
 */

public abstract class ApiCallback {

    public abstract void onStart();

    public abstract void onSuccess(int httpCode, ResponseData responseData);

    public abstract void onFailure(Throwable throwable);

    public void onSuccessFilter(int httpCode, String response) {
        LogUtils.d("api_response : on success filter response -> " + response);

        try {
            JSONObject responseJson = new JSONObject(response);
            String msg = responseJson.getString("msg");
            // Strips the first bracketed segment wherever it occurs, matching non-greedily, e.g.
            // "[E12]Bad token" becomes "Bad token"; a second bracket pair would stay.
            String userMsg = msg.replaceFirst("(\\[.*?\\])", "");

            LogUtils.d("api_response : on success filter clean msg -> " + userMsg);

            ResponseData responseData = new ResponseData(
                    responseJson.getInt("code"),
                    userMsg, responseJson.getString("data"));

            onSuccess(httpCode, responseData);

        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.d("api_response : on success filter json parse exception -> " + e.toString());
            onFailure(e);
        }
    }

    public void onFailureFilter(Throwable throwable) {
        LogUtils.d("api_response : response failure exception --> " + throwable.toString());
        onFailure(throwable);
    }
}
