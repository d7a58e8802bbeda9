package com.solrotra.sdk.library.okhttp.plus.builder;

import com.solrotra.sdk.library.okhttp.plus.callback.OkCallback;

import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * GET; params go into the query string.
 */
public class GetRequestBuilder extends OkHttpRequestBuilder<GetRequestBuilder> {

    public GetRequestBuilder(OkHttpClient httpClient) {
        super(httpClient);
    }

    public Call enqueue(OkCallback<?> callback) {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Call call = httpClient.newCall(newRequestBuilder().url(urlBuilder.build()).get().build());
        call.enqueue(callback);
        return call;
    }
}
