package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the AppsFlyer SDK's AppsFlyerLib: records what it is told. The names of tracked
 * events are kept in trackedEvents, in order, for tests to read.
 */
public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    public static final List<String> trackedEvents = new CopyOnWriteArrayList<>();

    private String mDevKey;
    private String mAndroidId;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void startTracking(Application application, String devKey) {
        Log.d(TAG, "startTracking " + devKey);
        mDevKey = devKey;
    }

    public void setAndroidIdData(String androidId) {
        mAndroidId = androidId;
    }

    public void setDebugLog(boolean debug) {
        Log.d(TAG, "setDebugLog " + debug);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d(TAG, "trackEvent " + eventName + " " + eventValues + " (key " + mDevKey + ", android id " + mAndroidId + ")");
        trackedEvents.add(eventName);
    }
}
