package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Facebook SDK's AppEventsLogger: records the names of the events it is told
 * (a purchase as "fb_mobile_purchase") in loggedEvents, in order, for tests to read.
 */
public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";
    public static final List<String> loggedEvents = new CopyOnWriteArrayList<>();

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.d(TAG, "logEvent " + eventName + " " + parameters);
        loggedEvents.add(eventName);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Log.d(TAG, "logPurchase " + purchaseAmount + " " + currency);
        loggedEvents.add("fb_mobile_purchase");
    }
}
