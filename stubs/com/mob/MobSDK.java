package com.mob;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Mob's MobSDK (ShareSDK's base): holds the application context given at init.
 */
public class MobSDK {
    private static Context sContext;

    public static void init(Context context, String appKey, String appSecret) {
        Log.d("MobSDK", "init " + appKey);
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
