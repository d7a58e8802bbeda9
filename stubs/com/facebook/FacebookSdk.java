package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's FacebookSdk: holds the application context once initialized.
 */
public final class FacebookSdk {
    private static Context sApplicationContext;

    public static synchronized void sdkInitialize(Context context) {
        sApplicationContext = context.getApplicationContext();
    }

    public static synchronized boolean isInitialized() {
        return sApplicationContext != null;
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }
}
