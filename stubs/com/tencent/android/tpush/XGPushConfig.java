package com.tencent.android.tpush;

import android.content.Context;

/**
 * Stand-in for Tencent XG push's XGPushConfig: the device's push token (null until registerPush).
 */
public class XGPushConfig {
    static String sToken;

    public static String getToken(Context context) {
        return sToken;
    }
}
