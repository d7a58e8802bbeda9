package com.solrotra.sdk.library.okhttp.plus.builder;

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * What every request builder shares: url, tag, headers and params.
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {

    protected OkHttpClient httpClient;
    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected Map<String, String> params;

    public OkHttpRequestBuilder(OkHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public T url(String url) {
        this.url = url;
        return self();
    }

    public T tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public T setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return self();
    }

    public T setParams(Map<String, String> params) {
        this.params = params;
        return self();
    }

    /**
     * A request builder with the tag and headers applied; the url is set by the caller.
     */
    protected Request.Builder newRequestBuilder() {
        Request.Builder builder = new Request.Builder();
        if (tag != null) {
            builder.tag(tag);
        }
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        return builder;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }
}
