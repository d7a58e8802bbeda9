package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's GraphRequest. The stand-in Graph serves the one call the code
 * makes: DELETE me/permissions (revoke the app's login) with the current token answers
 * {"success":true}; anything else answers an error. The answer arrives on the main thread.
 */
public class GraphRequest {
    private static final String TAG = "GraphRequest";

    private final AccessToken mAccessToken;
    private final String mGraphPath;
    private final HttpMethod mHttpMethod;
    private final Callback mCallback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        mAccessToken = accessToken;
        mGraphPath = graphPath;
        mHttpMethod = httpMethod;
        mCallback = callback;
    }

    public void executeAsync() {
        Log.d(TAG, mHttpMethod + " " + mGraphPath);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response;
                if (mHttpMethod == HttpMethod.DELETE && "me/permissions".equals(mGraphPath)
                        && mAccessToken != null && mAccessToken == AccessToken.getCurrentAccessToken()) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("success", true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    response = new GraphResponse(json, null);
                } else {
                    response = new GraphResponse(null, new FacebookException("not served: " + mHttpMethod + " " + mGraphPath));
                }
                mCallback.onCompleted(response);
            }
        });
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
