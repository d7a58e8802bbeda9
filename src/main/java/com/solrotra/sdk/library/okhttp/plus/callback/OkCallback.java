package com.solrotra.sdk.library.okhttp.plus.callback;

import android.os.Handler;
import android.os.Looper;

import com.solrotra.sdk.library.okhttp.plus.parser.OkBaseParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Parses the body on the OkHttp thread, then calls onSuccess(httpCode, result) on the main
 * thread. Transport errors, non-2xx codes and parse errors go to onFailure(Throwable), also on
 * the main thread.
 */
public abstract class OkCallback<T> implements Callback {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private final OkBaseParser<T> mParser;

    public OkCallback(OkBaseParser<T> parser) {
        mParser = parser;
    }

    public abstract void onSuccess(int code, T t);

    public abstract void onFailure(Throwable e);

    @Override
    public void onFailure(Call call, IOException e) {
        sendFailure(e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        final int code = response.code();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected http code " + code + " " + response.message());
            }
            final T t = mParser.parse(response);
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    onSuccess(code, t);
                }
            });
        } catch (Exception e) {
            sendFailure(e);
        } finally {
            response.close();
        }
    }

    private void sendFailure(final Throwable e) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                onFailure(e);
            }
        });
    }
}
