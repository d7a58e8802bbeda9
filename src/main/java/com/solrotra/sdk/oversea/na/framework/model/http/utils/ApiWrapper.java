/*
 * Prepares request parameters and headers and adapts the HTTP library's callbacks and listeners to
 * the SDK's own callback types. For ordinary API calls, wrapApiParams layers caller parameters
 * over common device and app fields, trims them and adds an MD5 sign, and wrapApiHeaders adds a
 * fixed api_type header; upload parameters and headers are only copied. The adapters forward each
 * library event to the matching filter method of an SDK callback. Common fields and the sign key
 * come from the SDK core's configuration, which must be set before a signed request is built.
 */
package com.solrotra.sdk.oversea.na.framework.model.http.utils;

import android.text.TextUtils;

import com.solrotra.sdk.library.okhttp.plus.callback.OkCallback;
import com.solrotra.sdk.library.okhttp.plus.listener.DownloadListener;
import com.solrotra.sdk.library.okhttp.plus.listener.UploadListener;
import com.solrotra.sdk.library.okhttp.plus.model.Progress;
import com.solrotra.sdk.library.okhttp.plus.parser.OkTextParser;
import com.solrotra.sdk.library.utils.EncryptUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.core.RastarSDKCore;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.DetectCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.DownloadCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.SupportLanguageCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.TranslateResultCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.UploadCallback;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

/**
 * api wrapper
 *
 */

public class ApiWrapper {
    /**
     * Copies the caller's upload parameters into a new map, with no common fields and no
     * signature; null input yields an empty map, and the caller's map is not modified.
     */
    public static HashMap<String, String> wrapUploadParams(HashMap<String, String> params) {

        HashMap<String, String> apiParams = new HashMap<>();

        if (params != null) {

            for (Map.Entry<String, String> entry : params.entrySet()) {

                apiParams.put(entry.getKey(), entry.getValue());
            }
        }

        return apiParams;
    }

    /**
     * Same copy for upload headers, without the api_type header that wrapApiHeaders adds; null
     * gives an empty map.
     */
    public static HashMap<String, String> wrapUploadHeaders(HashMap<String, String> headers) {

        HashMap<String, String> apiHeaders = new HashMap<>();

        if (headers != null) {

            for (Map.Entry<String, String> entry : headers.entrySet()) {

                apiHeaders.put(entry.getKey(), entry.getValue());
            }
        }

        return apiHeaders;
    }

    /**
     * Builds the signed parameter set: common fields go in first and caller entries after, so a
     * caller key such as tm replaces the common value; every value is then trimmed and a sign
     * entry is added over the result.
     */
    public static HashMap<String, String> wrapApiParams(HashMap<String, String> params) {

        HashMap<String, String> apiParams = new HashMap<>();

        // 添加常用的参数
        addCommonParam(apiParams);

        if (params != null) {

            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null values become the literal text "null", which keeps the trim pass below from
                // dereferencing null and puts "null" into the signed string.
                if (entry.getValue() == null) {
                    apiParams.put(entry.getKey(), "null");
                } else {
                    apiParams.put(entry.getKey(), entry.getValue());
                }


            }
        }

        // Trimming here, before signing, makes the values sent match the values signed;
        // addSignParams trims only the copy it concatenates.
        for (Map.Entry<String, String> entry : apiParams.entrySet()) {
            entry.setValue(entry.getValue().trim());
        }

        // 添加签名
        return addSignParams(apiParams);
    }

    /**
     * add common param
     */
    public static void addCommonParam(HashMap<String, String> apiParams) {

        // tm is the current epoch time in milliseconds, so each call produces a different
        // signature; the other fields read the SDK core configuration, the device language and
        // time zone, and a device id derived from the configured main activity.
        apiParams.put("tm", String.valueOf(System.currentTimeMillis()));
        apiParams.put("cch_id", RastarSDKCore.getInstance().sdkConfiguration.cchId);
        apiParams.put("app_id", RastarSDKCore.getInstance().sdkConfiguration.appId);
        apiParams.put("md_id", RastarSDKCore.getInstance().sdkConfiguration.mdId);
        apiParams.put("sys_language", SDKUtils.getLanguageCode());
        apiParams.put("time_zone", SDKUtils.getTimeZoneID());
        apiParams.put("device_id", SDKUtils.getDev(RastarSDKCore.getInstance().sdkConfiguration.mainActivity));
        apiParams.put("sdk_ver", RastarSDKCore.getInstance().sdkConfiguration.sdkVersion);
    }

    /**
     * add sign
     */
    public static HashMap<String, String> addSignParams(HashMap<String, String> apiParams) {

        // Sorting the keys, concatenating non-empty pairs and appending the app key gives the
        // string to hash; null input is returned as null with nothing added.
        if (apiParams != null) {

            // 获取到参数的key 并且按照ascii排序
            String[] params = new String[apiParams.keySet().size()];
            int i = 0;
            for (String paramKey : apiParams.keySet()) {
                params[i] = paramKey;
                i++;
            }
            // Arrays.sort orders strings by UTF-16 code unit, which is ASCII order for ASCII keys,
            // e.g. app_id before cch_id before tm.
            Arrays.sort(params);

            // 加密处理
            StringBuilder builder = new StringBuilder();
            for (int j = 0; j < apiParams.keySet().size(); j++) {
                String key = params[j];
                String value = apiParams.get(key);
                // Empty values are left out of the signed string but stay in the map and are still
                // sent, e.g. {b=2, a=1, c=""} signs "a=1&b=2&" followed by the app key.
                if (!TextUtils.isEmpty(value)) {
                    value = value.trim();
                    builder.append(key + "=" + value + "&");
                }

            }
            LogUtils.d("api_sign : before sign --> " + builder.toString());
            builder.append(RastarSDKCore.getInstance().sdkConfiguration.appKey);
            // The digest string is lowercased, so the sign is lowercase whatever case the utility
            // returns.
            String data = EncryptUtils.encryptMD5ToString(builder.toString()).toLowerCase();
            LogUtils.d("api_sign : sign data --> " + data);
            // sign is added after hashing, so it is not part of its own input; signing the same
            // map again would include the old sign in the new hash.
            apiParams.put("sign", data);
        }

        return apiParams;
    }

    /**
     * Every ordinary API request carries the fixed api_type header; caller headers are copied
     * after it, so a caller-supplied api_type replaces it.
     */
    public static HashMap<String, String> wrapApiHeaders(HashMap<String, String> headers) {

        HashMap<String, String> apiHeaders = new HashMap<>();

        apiHeaders.put("api_type", "rastar_na_android");

        if (headers != null) {

            for (Map.Entry<String, String> entry : headers.entrySet()) {

                apiHeaders.put(entry.getKey(), entry.getValue());
            }
        }

        return apiHeaders;
    }

    /**
     * Adapts a text-parsed OkCallback to an ApiCallback, routing through onSuccessFilter and
     * onFailureFilter so the callback's JSON unwrapping, or CollectApiCallback's pass-through,
     * runs before its hooks.
     */
    public static OkCallback wrapJsonOkCallback(final ApiCallback apiCallback) {

        OkCallback<String> okCallback = new OkCallback<String>(new OkTextParser()) {

            @Override
            public void onSuccess(int httpCode, String response) {
                apiCallback.onSuccessFilter(httpCode, response);
            }

            @Override
            public void onFailure(Throwable error) {
                apiCallback.onFailureFilter(error);
            }
        };

        return okCallback;
    }

    public static UploadListener wrapUploadCallback(final UploadCallback callback) {

        UploadListener uploadListener = new UploadListener() {
            @Override
            public void onSuccess(Response response) {
                callback.onSuccessFilter(response);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailureFilter(e);
            }

            @Override
            public void onUIProgress(Progress progress) {

                // The library Progress is copied into the SDK's own Progress entity with the same
                // current bytes, total bytes and finish flag, so callback code doesn't depend on
                // the library type.
                com.solrotra.sdk.oversea.na.framework.model.http.entity.Progress newProgress = new com.solrotra.sdk.oversea.na.framework.model.http.entity.Progress(progress.getCurrentBytes(),
                        progress.getTotalBytes(), progress.isFinish());
                callback.onUIProgressFilter(newProgress);
            }
        };


        return uploadListener;
    }

    /**
     * The destination directory and name go to the DownloadListener constructor; events are
     * forwarded to the callback's filter methods, with progress converted as in the upload
     * adapter.
     */
    public static DownloadListener wrapDownloadCallback(String mDestFileDir, String mDestFileName, final DownloadCallback callback) {

        DownloadListener downloadListener = new DownloadListener(mDestFileDir, mDestFileName) {
            @Override
            public void onSuccess(File file) {
                callback.onSuccessFilter(file);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailureFilter(e);
            }

            @Override
            public void onUIProgress(Progress progress) {
                com.solrotra.sdk.oversea.na.framework.model.http.entity.Progress newProgress = new com.solrotra.sdk.oversea.na.framework.model.http.entity.Progress(progress.getCurrentBytes(),
                        progress.getTotalBytes(), progress.isFinish());
                callback.onUIProgressFilter(newProgress);
            }
        };
        return downloadListener;
    }

    /**
     * Logs a request twice: a multi-line dump of URL, headers, parameters and extra lines, then a
     * one-line url?key=value& form with parameters only, e.g. path plus {a=1} gives "path?a=1&".
     */
    public static void printDebugMsg(String url, HashMap<String, String> headers, HashMap<String, String> params, String... args) {

        StringBuilder builder = new StringBuilder();

        StringBuilder builderOkhttp = new StringBuilder();

        if (!TextUtils.isEmpty(url)) {
            builder.append("url -> " + url + "\n");
            builderOkhttp.append(url + "?");
        }

        if (headers != null && headers.size() > 0) {

            builder.append("header ==>> \n");

            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.append(entry.getKey() + "=" + entry.getValue() + "\n");
            }
        }

        if (params != null && params.size() > 0) {

            builder.append("param ==>> \n");

            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.append(entry.getKey() + "=" + entry.getValue() + "\n");
                builderOkhttp.append(entry.getKey() + "=" + entry.getValue() + "&");
            }
        }

        if (args != null && args.length > 0) {

            // Every arg but the last ends with a newline, so the dump doesn't end in a blank line.
            for (int i = 0; i < args.length - 1; i++) {
                builder.append(args[i] + "\n");
            }

            builder.append(args[args.length - 1]);
        }

        LogUtils.d("api_request : " + builder.toString());

        LogUtils.d("api_request : " + builderOkhttp.toString());
    }

    /**
     * This and the next two adapters follow wrapJsonOkCallback for translate, detect and
     * supported-language callbacks, each of which parses the text body itself in its
     * onSuccessFilter.
     */
    public static OkCallback translateJsonOkCallback(final TranslateResultCallback translateResultCallback) {

        OkCallback<String> okCallback = new OkCallback<String>(new OkTextParser()) {

            @Override
            public void onSuccess(int httpCode, String response) {
                translateResultCallback.onSuccessFilter(httpCode, response);
            }

            @Override
            public void onFailure(Throwable error) {
                translateResultCallback.onFailureFilter(error);
            }
        };

        return okCallback;
    }

    public static OkCallback detectJsonOkCallback(final DetectCallback detectCallback) {

        OkCallback<String> okCallback = new OkCallback<String>(new OkTextParser()) {

            @Override
            public void onSuccess(int httpCode, String response) {
                detectCallback.onSuccessFilter(httpCode, response);
            }

            @Override
            public void onFailure(Throwable error) {
                detectCallback.onFailureFilter(error);
            }
        };

        return okCallback;
    }

    public static OkCallback supportLanguagesJsonOkCallback(final SupportLanguageCallback supportLanguageCallback) {

        OkCallback<String> okCallback = new OkCallback<String>(new OkTextParser()) {

            @Override
            public void onSuccess(int httpCode, String response) {
                supportLanguageCallback.onSuccessFilter(httpCode, response);
            }

            @Override
            public void onFailure(Throwable error) {
                supportLanguageCallback.onFailureFilter(error);
            }
        };

        return okCallback;
    }
}
