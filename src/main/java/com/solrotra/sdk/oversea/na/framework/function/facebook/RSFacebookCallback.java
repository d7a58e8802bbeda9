/*
 * Callback pairs through which FacebookWrapper reports login results, with a Bundle on success,
 * and logout results.
 */
package com.solrotra.sdk.oversea.na.framework.function.facebook;

import android.os.Bundle;

public interface RSFacebookCallback {
    interface Login{
        void onSuccess(Bundle bundle);

        void onCancel();

        void onError();
    }

    interface Logout{
        void onSuccess();

        void onError();
    }
}
