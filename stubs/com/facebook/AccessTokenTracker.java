package com.facebook;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Facebook SDK's AccessTokenTracker: tracks from construction until
 * stopTracking(), and hears every change of the current access token.
 */
public abstract class AccessTokenTracker {
    private static final List<AccessTokenTracker> sTracking = new CopyOnWriteArrayList<>();

    public AccessTokenTracker() {
        sTracking.add(this);
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void stopTracking() {
        sTracking.remove(this);
    }

    static void currentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
        for (AccessTokenTracker tracker : sTracking) {
            tracker.onCurrentAccessTokenChanged(oldAccessToken, currentAccessToken);
        }
    }
}
