/*
 * Callback contract for share results: success with an id, cancellation, or error.
 */
package com.solrotra.sdk.oversea.na.module.share;

public abstract class ShareCallBcak {
    public abstract void onSuccess(String shareId);

    public abstract void onCancel();

    public abstract void onError(String message);
}
