/*
 * Only stores the settings for toString, whereas the real builder shapes the notifications shown.
 */
package com.tencent.android.tpush;

import android.net.Uri;

/**
 * Stand-in for Tencent XG push's XGCustomPushNotificationBuilder: how a push notification looks.
 */
public class XGCustomPushNotificationBuilder {
    private Uri mSound;
    private int mDefaults;
    private int mIcon;
    private int mLargeIcon;

    public void setSound(Uri sound) {
        mSound = sound;
    }

    public void setDefaults(int defaults) {
        mDefaults = defaults;
    }

    public void setIcon(int icon) {
        mIcon = icon;
    }

    public void setNotificationLargeIcon(int largeIcon) {
        mLargeIcon = largeIcon;
    }

    @Override
    public String toString() {
        return "{sound:" + mSound + " defaults:" + mDefaults + " icon:" + mIcon + " largeIcon:" + mLargeIcon + "}";
    }
}
