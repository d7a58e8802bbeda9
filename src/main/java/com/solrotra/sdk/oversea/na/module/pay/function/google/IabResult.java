package com.solrotra.sdk.oversea.na.module.pay.function.google;

/**
 * Result of an in-app billing operation: the Google Play billing response code (0 = OK,
 * 1 = user canceled, 3 = billing unavailable, 6 = error, 7 = item already owned) and a message.
 */
public class IabResult {

    private int mResponse;
    private String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() {
        return mResponse;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage + " (response: " + mResponse + ")";
    }
}
