package com.igaworks.liveops;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.igaworks.liveops.livepopup.LiveOpsPopupResourceEventListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for IGAWorks' IgawLiveOps (marketing push): records the calls it gets in calls, in
 * order, for tests to read. Popup resources arrive once the service is initialized; the listener
 * hears it on the main thread.
 */
public class IgawLiveOps {
    public static final List<String> calls = new CopyOnWriteArrayList<>();
    private static boolean sInitialized;

    public static void initialize(Context context) {
        sInitialized = true;
        record("initialize");
    }

    public static void setNotificationOption(Context context, int priority, int vibrate) {
        record("setNotificationOption " + priority + " " + vibrate);
    }

    public static void resume(Context context) {
        record("resume");
    }

    public static void enableService(Context context, boolean enable) {
        record("enableService " + enable);
    }

    public static void setTargetingData(Context context, String key, String value) {
        record("setTargetingData " + key + " " + value);
    }

    public static void setNormalClientPushEvent(Context context, int seconds, String message, int eventId, boolean alwaysShow) {
        record("setNormalClientPushEvent " + seconds + " " + message + " " + eventId + " " + alwaysShow);
    }

    public static void requestPopupResource(Context context, final LiveOpsPopupResourceEventListener listener) {
        record("requestPopupResource");
        final boolean received = sInitialized;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onReceiveResource(received);
            }
        });
    }

    private static void record(String call) {
        Log.d("IgawLiveOps", call);
        calls.add(call);
    }
}
