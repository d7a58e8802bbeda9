package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

/**
 * Stand-in for the Facebook SDK's ShareDialog: every kind of content can be shown, and the user
 * posts it; the registered callback hears onSuccess with the new post's id on the main thread.
 */
public class ShareDialog {
    private static final String TAG = "ShareDialog";
    private static int sPostCount;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private FacebookCallback<Sharer.Result> mCallback;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        mCallback = callback;
    }

    public void show(ShareContent content) {
        Log.d(TAG, "show " + content);
        final String postId = "post_" + (++sPostCount);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onSuccess(new Sharer.Result(postId));
                }
            }
        });
    }
}
