package com.igaworks;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for IGAWorks' IgawCommon: records the calls it gets in calls, in order, for tests to
 * read.
 */
public class IgawCommon {
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    public static void setUserId(Context context, String userId) {
        record("setUserId " + userId);
    }

    public static void startSession(Activity activity) {
        record("startSession");
    }

    public static void endSession() {
        record("endSession");
    }

    private static void record(String call) {
        Log.d("IgawCommon", call);
        calls.add(call);
    }
}
