/*
 * Saves, per URL, when loading began and how many loads were made, so timeout and retry checks
 * outlive a single WebView; each key is a prefix plus the full URL.
 */
package com.solrotra.sdk.oversea.na.module.pay.webwrapper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 记录每个url的开始加载时间与加载次数(超时重试用), 存在SharedPreferences "rs_webview_load"
 */
public class WebviewUtils {

    private static final String PREF_NAME = "rs_webview_load";
    private static final String KEY_TIME = "time_";
    private static final String KEY_COUNT = "count_";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void setUrlLoadTime(Context context, String url, long time) {
        getPrefs(context).edit().putLong(KEY_TIME + url, time).apply();
    }

    /**
     * 从开始加载到现在是否还没超过timeout(毫秒)
     */
    public static boolean isLoadOneTime(Context context, String url, long timeout) {
        // A missing start time reads as 0 and counts as outside the timeout. Example: start 1000,
        // timeout 5000; at 5500 the result is true, at 6001 it is false.
        long startTime = getPrefs(context).getLong(KEY_TIME + url, 0);
        return startTime > 0 && System.currentTimeMillis() - startTime <= timeout;
    }

    public static void setUrlLoadCount(Context context, String url, int count) {
        getPrefs(context).edit().putInt(KEY_COUNT + url, count).apply();
    }

    public static int getUrlLoadCount(Context context, String url) {
        return getPrefs(context).getInt(KEY_COUNT + url, 0);
    }

    public static void clearWebviewPrefs(Context context) {
        // Clears the times and counts of every URL at once.
        getPrefs(context).edit().clear().apply();
    }
}
