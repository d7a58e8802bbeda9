package com.facebook;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Facebook SDK's ProfileTracker: tracks from construction until stopTracking(),
 * and hears every change of the current profile.
 */
public abstract class ProfileTracker {
    private static final List<ProfileTracker> sTracking = new CopyOnWriteArrayList<>();

    public ProfileTracker() {
        sTracking.add(this);
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void stopTracking() {
        sTracking.remove(this);
    }

    static void currentProfileChanged(Profile oldProfile, Profile currentProfile) {
        for (ProfileTracker tracker : sTracking) {
            tracker.onCurrentProfileChanged(oldProfile, currentProfile);
        }
    }
}
