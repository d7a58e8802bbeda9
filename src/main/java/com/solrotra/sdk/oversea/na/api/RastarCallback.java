package com.solrotra.sdk.oversea.na.api;

/**
 * SDK result listener: every flow reports its status code through onResult.
 */
public interface RastarCallback {
    void onResult(RastarResult result);
}
