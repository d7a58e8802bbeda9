package com.solrotra.sdk.library.okhttp.plus;

import com.solrotra.sdk.library.okhttp.plus.builder.GetRequestBuilder;
import com.solrotra.sdk.library.okhttp.plus.builder.PostRequestBuilder;
import com.solrotra.sdk.library.okhttp.plus.builder.UploadRequestBuilder;
import com.solrotra.sdk.library.okhttp.plus.listener.DownloadListener;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Entry point: one shared OkHttpClient and the request builders that use it.
 * Every callback and listener answers on the main thread.
 */
public class OkHttpProxy {

    private static OkHttpClient mHttpClient;

    private OkHttpProxy() {
    }

    public static synchronized OkHttpClient getInstance() {
        if (mHttpClient == null) {
            mHttpClient = new OkHttpClient();
        }
        return mHttpClient;
    }

    public static synchronized void setInstance(OkHttpClient okHttpClient) {
        mHttpClient = okHttpClient;
    }

    public static GetRequestBuilder get() {
        return new GetRequestBuilder(getInstance());
    }

    public static PostRequestBuilder post() {
        return new PostRequestBuilder(getInstance());
    }

    public static UploadRequestBuilder upload() {
        return new UploadRequestBuilder(getInstance());
    }

    /**
     * GET the url and save the body where the listener says.
     */
    public static Call download(String url, DownloadListener downloadListener) {
        Call call = getInstance().newCall(new Request.Builder().url(url).build());
        call.enqueue(downloadListener);
        return call;
    }

    /**
     * Cancels the queued and running calls whose request tag equals tag. Clients built with
     * getInstance().newBuilder() share its dispatcher, so their calls are found too.
     */
    public static void cancel(Object tag) {
        Dispatcher dispatcher = getInstance().dispatcher();
        for (Call call : dispatcher.queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : dispatcher.runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
