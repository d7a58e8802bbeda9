package com.solrotra.sdk.library.okhttp.plus.listener;

import android.os.Handler;
import android.os.Looper;

import com.solrotra.sdk.library.okhttp.plus.model.Progress;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Upload answers, all on the main thread. onSuccess gets the response with its body unread;
 * the receiver reads and closes it.
 */
public abstract class UploadListener implements Callback {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public abstract void onSuccess(Response response);

    public abstract void onFailure(Exception e);

    public abstract void onUIProgress(Progress progress);

    @Override
    public void onFailure(Call call, final IOException e) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                onFailure((Exception) e);
            }
        });
    }

    @Override
    public void onResponse(Call call, final Response response) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(response);
            }
        });
    }
}
