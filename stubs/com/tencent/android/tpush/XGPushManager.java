/*
 * In this stub, registerPush derives a token from the Android id without contacting the push
 * service, every callback reports success, and setDefaultNotificationBuilder only logs.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for Tencent XG push's XGPushManager: registering gives the device a token made from its
 * Android id; bound accounts and tags are kept in memory (accounts, tags); callbacks answer on the
 * main thread with the token.
 */
public class XGPushManager {
    private static final String TAG = "XGPushManager";
    public static final Set<String> accounts = new CopyOnWriteArraySet<>();
    public static final Set<String> tags = new CopyOnWriteArraySet<>();

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void registerPush(Context context, XGIOperateCallback callback) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        XGPushConfig.sToken = UUID.nameUUIDFromBytes(("xg" + androidId).getBytes()).toString().replace("-", "");
        Log.d(TAG, "registerPush token " + XGPushConfig.sToken);
        answer(callback);
    }

    public static void bindAccount(Context context, String account, XGIOperateCallback callback) {
        accounts.add(account);
        Log.d(TAG, "bindAccount " + account + " -> " + accounts);
        answer(callback);
    }

    public static void delAccount(Context context, String account, XGIOperateCallback callback) {
        accounts.remove(account);
        Log.d(TAG, "delAccount " + account + " -> " + accounts);
        answer(callback);
    }

    public static void setTag(Context context, String tag) {
        tags.add(tag);
        Log.d(TAG, "setTag " + tag + " -> " + tags);
    }

    public static void deleteTag(Context context, String tag) {
        tags.remove(tag);
        Log.d(TAG, "deleteTag " + tag + " -> " + tags);
    }

    public static void setDefaultNotificationBuilder(Context context, XGCustomPushNotificationBuilder builder) {
        Log.d(TAG, "setDefaultNotificationBuilder " + builder);
    }

    private static void answer(final XGIOperateCallback callback) {
        final String token = XGPushConfig.sToken;
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(token, 0);
            }
        });
    }
}
