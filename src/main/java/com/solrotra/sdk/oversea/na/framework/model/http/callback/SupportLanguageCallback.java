/*
 * Extracts the data field from a supported-languages response and passes it to onSuccess as a
 * string, leaving code and msg unread; transport errors and parse failures go to onFailure.
 */
package com.solrotra.sdk.oversea.na.framework.model.http.callback;

import com.solrotra.sdk.library.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * model SupportLanguage callback
 *
 */

public abstract class SupportLanguageCallback  {

    public abstract void onSuccess(String data);

    public abstract void onFailure(Throwable throwable);

    public void onSuccessFilter(int httpCode, String response) {
        LogUtils.d("api_response : on success filter response -> code:" + httpCode + ",result :" + response);
        try {
            JSONObject responseJson = new JSONObject(response);
            // getString coerces a non-string value to its JSON text, so an array or object under
            // data reaches onSuccess still serialized, for the subclass to parse.
            String data = responseJson.getString("data");
            LogUtils.d("api_response : on success filter response -> data:" + data );
            onSuccess(data);
        } catch (JSONException e) {
            e.printStackTrace();
            onFailure(e);
        }
    }

    public void onFailureFilter(Throwable throwable) {
        LogUtils.d("api_response : response failure exception --> " + throwable.toString());
        onFailure(throwable);
    }
}
