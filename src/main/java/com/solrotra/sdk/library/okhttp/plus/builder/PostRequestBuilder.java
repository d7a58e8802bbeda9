package com.solrotra.sdk.library.okhttp.plus.builder;

import com.solrotra.sdk.library.okhttp.plus.callback.OkCallback;

import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;

/**
 * POST; params go into a form body (application/x-www-form-urlencoded).
 */
public class PostRequestBuilder extends OkHttpRequestBuilder<PostRequestBuilder> {

    public PostRequestBuilder(OkHttpClient httpClient) {
        super(httpClient);
    }

    public Call enqueue(OkCallback<?> callback) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                formBuilder.add(entry.getKey(), entry.getValue());
            }
        }
        Call call = httpClient.newCall(newRequestBuilder().url(url).post(formBuilder.build()).build());
        call.enqueue(callback);
        return call;
    }
}
