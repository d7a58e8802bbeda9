package com.facebook;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's GraphResponse: the answer's JSON, or its error.
 */
public class GraphResponse {
    private final JSONObject mJSONObject;
    private final FacebookException mError;

    GraphResponse(JSONObject jsonObject, FacebookException error) {
        mJSONObject = jsonObject;
        mError = error;
    }

    public JSONObject getJSONObject() {
        return mJSONObject;
    }

    public FacebookException getError() {
        return mError;
    }
}
