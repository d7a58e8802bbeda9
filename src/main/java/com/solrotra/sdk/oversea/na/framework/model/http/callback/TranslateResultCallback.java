/*
 * Maps a translation response body straight onto TranslateData with Gson and passes it to
 * onSuccess. Unlike the other callbacks, no envelope field is unwrapped first, so TranslateData
 * must mirror the whole body; transport errors and any mapping exception go to onFailure.
 */
package com.solrotra.sdk.oversea.na.framework.model.http.callback;

import com.google.gson.Gson;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.TranslateData;

/**
 * model translate result callback
 *
 */

public abstract class TranslateResultCallback {

    public abstract void onSuccess(TranslateData translateData);

    public abstract void onFailure(Throwable throwable);

    public void onSuccessFilter(int httpCode, String response) {
        LogUtils.d("api_response : on success filter response -> code:" + httpCode + ",result :" + response);
        try {
            Gson gson = new Gson();
            // A body whose shape doesn't match TranslateData throws, and the catch below turns
            // that into onFailure.
            TranslateData translateData = gson.fromJson(response, TranslateData.class);
            onSuccess(translateData);
        } catch (Exception e) {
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
