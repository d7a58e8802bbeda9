/*
 * Callback contract for Google login; onSuccess receives GoogleWrapper's Bundle of player fields.
 */
package com.solrotra.sdk.oversea.na.framework.function.google;

import android.os.Bundle;

public interface RSGoogleCallback {
    interface Login {
        void onSuccess(Bundle bundle);
    }
}
