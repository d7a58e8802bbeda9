package com.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * ShareSDKEx 的分享回调：结果只记日志，不通知游戏
 */
public class ShareCallback implements PlatformActionListener {
    private static final String TAG = "ShareCallback";

    /**
     * The results are only logged, so the activity is not kept.
     */
    public ShareCallback(Activity activity) {
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        Log.d(TAG, "share complete, action " + action);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        Log.d(TAG, "share error, action " + action + ": " + throwable);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Log.d(TAG, "share cancel, action " + action);
    }
}
