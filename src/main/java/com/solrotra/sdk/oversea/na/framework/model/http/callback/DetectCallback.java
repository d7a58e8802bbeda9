/*
 * Reduces a language-detection response to one DetectData taken from the first result found and
 * forwards it to onSuccess, while transport errors and any parse failure go to onFailure. The HTTP
 * layer calls the filter methods; subclasses implement the two abstract hooks.
 */
package com.solrotra.sdk.oversea.na.framework.model.http.callback;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.DetectData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * model detect callback
 *
 */

public abstract class DetectCallback {

    public abstract void onSuccess(DetectData detectEntity);

    public abstract void onFailure(Throwable throwable);

    public void onSuccessFilter(int httpCode, String response) {
        LogUtils.d("api_response : on success filter response -> code:" + httpCode + ",result :" + response);
        try {
            JSONObject responseJson = new JSONObject(response);
            JSONObject data = responseJson.getJSONObject("data");
            // detections is read as an array of arrays, e.g.
            // {"data":{"detections":[[{"language":"en","isReliable":true,"confidence":0.9}]]}}
            // yields DetectData("en", true, 0.9f).
            JSONArray detectionsJSONArray = data.getJSONArray("detections");
            for (int i = 0; i < detectionsJSONArray.length(); i++) {
                JSONArray detectionJSONArray = detectionsJSONArray.getJSONArray(i);
                for (int j = 0; j < detectionJSONArray.length(); j++) {
                    JSONObject detectionResultJSONObject = detectionJSONArray.getJSONObject(j);
                    // Only the first entry of the first non-empty inner array is used, and the
                    // method returns at once; if detections or every inner array is empty, neither
                    // onSuccess nor onFailure is called.
                    if (j == 0) {
                        String language = detectionResultJSONObject.getString("language");
                        boolean isReliable = detectionResultJSONObject.getBoolean("isReliable");
                        // confidence is read as a double and narrowed to float.
                        float confidence = (float) detectionResultJSONObject.getDouble("confidence");
                        LogUtils.d("api_response : new DetectData --> language:" + language + ",isReliable :"
                                + isReliable + ",confidence: " + confidence);
                        onSuccess(new DetectData(language, isReliable, confidence));
                        return;
                    }
                }

            }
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
