package com.facebook;

import android.net.Uri;

/**
 * Stand-in for the Facebook SDK's Profile: the current user's public profile. Changing the current
 * profile tells every tracking ProfileTracker.
 */
public final class Profile {
    private static Profile sCurrent;

    private final String mId;
    private final String mFirstName;
    private final String mMiddleName;
    private final String mLastName;
    private final String mName;
    private final Uri mLinkUri;

    public Profile(String id, String firstName, String middleName, String lastName, String name, Uri linkUri) {
        mId = id;
        mFirstName = firstName;
        mMiddleName = middleName;
        mLastName = lastName;
        mName = name;
        mLinkUri = linkUri;
    }

    public static Profile getCurrentProfile() {
        return sCurrent;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old = sCurrent;
        sCurrent = profile;
        // Trackers hear this at once on the calling thread, even for an equal new profile; the SDK
        // broadcasts the change later and skips an equal profile.
        if (old != profile) {
            ProfileTracker.currentProfileChanged(old, profile);
        }
    }

    public String getId() {
        return mId;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getMiddleName() {
        return mMiddleName;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getName() {
        return mName;
    }

    public Uri getLinkUri() {
        return mLinkUri;
    }
}
