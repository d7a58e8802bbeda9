/*
 * Sends the SDK's HTTP requests through OkHttpProxy. Each method fills in headers and parameters
 * through ApiWrapper, logs the request, and enqueues it with the ApiWrapper adapter that matches
 * the caller's callback type. Creating the singleton replaces OkHttpProxy's shared client with a
 * copy set to a 10-second connect timeout and 15-second read and write timeouts. The variants
 * differ in parameter handling: most use wrapApiParams, getTestRequest and
 * postRequestNoCommonParams use addSignParams, and getCommonRequest uses neither. Only the
 * overloads that take a tag attach one, which cancleRequest can later cancel by.
 */
package com.solrotra.sdk.oversea.na.framework.model.http;

import android.util.Pair;

import com.solrotra.sdk.library.okhttp.plus.OkHttpProxy;
import com.solrotra.sdk.library.okhttp.plus.builder.PostRequestBuilder;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.DetectCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.DownloadCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.SupportLanguageCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.TranslateResultCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.UploadCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.utils.ApiWrapper;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ApiService {
    /**
     * Created lazily by init; getInstance reads it without a lock.
     */
    private static ApiService mApiService;

    public static final String REQ_TAG = "api_request : ";
    public static final String REP_TAG = "api_response : ";
    public static final String SIGN_TAG = "api_sign : ";

    private static final int API_CONNECT_TIMEOUT = 10;
    private static final int API_READ_TIMEOUT = 15;
    private static final int API_WRITE_TIMEOUT = 15;

    /**
     * Starts from the current shared client's builder so its other settings carry over, then
     * installs the result as the shared client.
     */
    private ApiService() {
        OkHttpClient.Builder configBuilder = OkHttpProxy.getInstance().newBuilder()
                .connectTimeout(API_CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(API_READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(API_WRITE_TIMEOUT, TimeUnit.SECONDS);
        OkHttpProxy.setInstance(configBuilder.build());
    }

    /**
     * Checks again under the class lock, so two threads that both pass the null check in
     * getInstance still create one instance.
     */
    private static ApiService init() {
        synchronized (ApiService.class) {
            if (mApiService == null) {
                mApiService = new ApiService();
            }
            return mApiService;
        }
    }

    public static ApiService getInstance() {
        return mApiService == null ? init() : mApiService;
    }

    /**
     * The tag is attached for cancleRequest and its toString is logged, so it must be non-null.
     * The caller's header and parameter maps are replaced by their wrapped forms.
     */
    public void getRequest(Object tag, String mUrl, HashMap<String, String> mHeader,
                           HashMap<String, String> mParam, ApiCallback apiCallback) {
        mHeader = ApiWrapper.wrapApiHeaders(mHeader);
        mParam = ApiWrapper.wrapApiParams(mParam);
        ApiWrapper.printDebugMsg(mUrl, mHeader, mParam, tag.toString());
        OkHttpProxy.get().url(mUrl).tag(tag).setHeaders(mHeader).setParams(mParam)
                .enqueue(ApiWrapper.wrapJsonOkCallback(apiCallback));
    }

    public void postRequest(Object tag, String mUrl, HashMap<String, String> mHeader,
                            HashMap<String, String> mParam, ApiCallback apiCallback) {
        mHeader = ApiWrapper.wrapApiHeaders(mHeader);
        mParam = ApiWrapper.wrapApiParams(mParam);
        ApiWrapper.printDebugMsg(mUrl, mHeader, mParam, tag.toString());
        OkHttpProxy.post().url(mUrl).tag(tag).setHeaders(mHeader).setParams(mParam)
                .enqueue(ApiWrapper.wrapJsonOkCallback(apiCallback));
    }

    public void getRequest(String mUrl, HashMap<String, String> mParam,
                           ApiCallback apiCallback) {
        // Headers come only from ApiWrapper's defaults, since this overload takes none from the
        // caller, and no tag is set.
        HashMap<String, String> mHeader = ApiWrapper.wrapApiHeaders(null);
        mParam = ApiWrapper.wrapApiParams(mParam);
        ApiWrapper.printDebugMsg(mUrl, mHeader, mParam);
        OkHttpProxy.get().url(mUrl).setHeaders(mHeader).setParams(mParam)
                .enqueue(ApiWrapper.wrapJsonOkCallback(apiCallback));
    }

    public void getTestRequest(String mUrl, HashMap<String, String> mParam,
                           ApiCallback apiCallback) {
        HashMap<String, String> mHeader = ApiWrapper.wrapApiHeaders(null);
        // Parameters are signed by addSignParams instead of going through wrapApiParams.
        mParam = ApiWrapper.addSignParams(mParam);
        ApiWrapper.printDebugMsg(mUrl, mHeader, mParam);
        OkHttpProxy.get().url(mUrl).setHeaders(mHeader).setParams(mParam)
                .enqueue(ApiWrapper.wrapJsonOkCallback(apiCallback));
    }

    public void getCommonRequest(String mUrl, HashMap<String, String> mParam,
                               ApiCallback apiCallback) {
        HashMap<String, String> mHeader = ApiWrapper.wrapApiHeaders(null);
        // Parameters are sent exactly as given, with no wrapping or signing.
        ApiWrapper.printDebugMsg(mUrl, mHeader, mParam);
        OkHttpProxy.get().url(mUrl).setHeaders(mHeader).setParams(mParam)
                .enqueue(ApiWrapper.wrapJsonOkCallback(apiCallback));
    }

    public void postRequest(String mUrl, HashMap<String, String> mParam,
                            ApiCallback apiCallback) {
        HashMap<String, String> mHeader = ApiWrapper.wrapApiHeaders(null);
        mParam = ApiWrapper.wrapApiParams(mParam);
        ApiWrapper.printDebugMsg(mUrl, mHeader, mParam);
        OkHttpProxy.post().url(mUrl).setHeaders(mHeader).setParams(mParam)
                .enqueue(ApiWrapper.wrapJsonOkCallback(apiCallback));
    }

    public void postRequestNoCommonParams(String mUrl, HashMap<String, String> mParam,
                            ApiCallback apiCallback) {
        HashMap<String, String> mHeader = ApiWrapper.wrapApiHeaders(null);
        mParam = ApiWrapper.addSignParams(mParam);
        ApiWrapper.printDebugMsg(mUrl, mHeader, mParam);
        // This variant catches an exception thrown while building or enqueuing the request and
        // reports it to the callback when one is given; the other variants let it propagate.
        try {
            OkHttpProxy.post().url(mUrl).setHeaders(mHeader).setParams(mParam)
                    .enqueue(ApiWrapper.wrapJsonOkCallback(apiCallback));
        } catch (Exception e) {
            if (apiCallback != null) {
                apiCallback.onFailure(e);
            }
        }
    }

    public void postRequestWithTimeout(int timeout, String mUrl, HashMap<String, String> mParam,
                            ApiCallback apiCallback) {
        HashMap<String, String> mHeader = ApiWrapper.wrapApiHeaders(null);
        mParam = ApiWrapper.wrapApiParams(mParam);
        ApiWrapper.printDebugMsg(mUrl, mHeader, mParam);

        // Builds a client for this call only, from the shared one's builder, with all three
        // timeouts set to the given seconds; the shared client keeps its own timeouts. Example: a
        // timeout of 30 gives 30-second connect, read and write limits to this request alone.
        OkHttpClient.Builder configBuilder = OkHttpProxy.getInstance().newBuilder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS);
        PostRequestBuilder postReq = new PostRequestBuilder(configBuilder.build());
        postReq.url(mUrl).setHeaders(mHeader).setParams(mParam)
                .enqueue(ApiWrapper.wrapJsonOkCallback(apiCallback));
    }

    public void translatePostRequest(String mUrl, HashMap<String, String> mParam,
                            TranslateResultCallback apiCallback) {
        HashMap<String, String> mHeader = ApiWrapper.wrapApiHeaders(null);
        mParam = ApiWrapper.wrapApiParams(mParam);
        ApiWrapper.printDebugMsg(mUrl, mHeader, mParam);
        // Same request as postRequest, but the response goes through the translation-result
        // adapter.
        OkHttpProxy.post().url(mUrl).setHeaders(mHeader).setParams(mParam)
                .enqueue(ApiWrapper.translateJsonOkCallback(apiCallback));
    }

    public void detectPostRequest(String mUrl, HashMap<String, String> mParam,
                            DetectCallback apiCallback) {
        HashMap<String, String> mHeader = ApiWrapper.wrapApiHeaders(null);
        mParam = ApiWrapper.wrapApiParams(mParam);
        ApiWrapper.printDebugMsg(mUrl, mHeader, mParam);
        // The response is parsed by the language-detection adapter.
        OkHttpProxy.post().url(mUrl).setHeaders(mHeader).setParams(mParam)
                .enqueue(ApiWrapper.detectJsonOkCallback(apiCallback));
    }

    public void translateGetRequest(String mUrl, HashMap<String, String> mParam,
                                 SupportLanguageCallback apiCallback) {
        HashMap<String, String> mHeader = ApiWrapper.wrapApiHeaders(null);
        mParam = ApiWrapper.wrapApiParams(mParam);
        ApiWrapper.printDebugMsg(mUrl, mHeader, mParam);
        // A GET whose response is parsed by the supported-languages adapter.
        OkHttpProxy.get().url(mUrl).setHeaders(mHeader).setParams(mParam)
                .enqueue(ApiWrapper.supportLanguagesJsonOkCallback(apiCallback));
    }

    // file is passed as a <name, File> pair
    public void uploadRequest(Object tag, String mUrl, HashMap<String, String> mHeader,
                              HashMap<String, String> mParam, Pair<String, File> file, UploadCallback apiCallback) {
        mHeader = ApiWrapper.wrapApiHeaders(mHeader);
        mParam = ApiWrapper.wrapApiParams(mParam);
        // The pair's first element, the part name, is logged, so neither the pair nor its name may
        // be null.
        ApiWrapper.printDebugMsg(mUrl, mHeader, mParam, file.first.toString());

        // The upload sets a 20-second write timeout on this request instead of using the shared 15
        // seconds.
        OkHttpProxy.upload().url(mUrl).tag(tag)
                .file(file)
                .setHeaders(mHeader).setParams(mParam)
                .setWriteTimeOut(20)
                .start(ApiWrapper.wrapUploadCallback(apiCallback));
    }

    public void downloadRequest(String mUrl, String mDestFileDir, String mDestFileName, DownloadCallback apiCallback) {
        // No headers or parameters are wrapped; the destination directory and file name go to the
        // download adapter together with the callback.
        ApiWrapper.printDebugMsg(mUrl, null, null, mDestFileDir, mDestFileName);
        OkHttpProxy.download(mUrl, ApiWrapper.wrapDownloadCallback(mDestFileDir, mDestFileName, apiCallback));
    }

    public void cancleRequest(String tag) {
        // A null tag is ignored; requests sent through the overloads without a tag carry none to
        // match.
        if (tag != null) {
            OkHttpProxy.cancel(tag);
        }
    }
}
