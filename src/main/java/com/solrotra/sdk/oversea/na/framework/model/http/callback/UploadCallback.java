/*
 * Logging layer for uploads: each filter method, invoked by the listener ApiWrapper builds, logs
 * its event and passes it unchanged to the matching abstract hook, so on success subclasses
 * receive the raw OkHttp Response after its status code is logged.
 */
package com.solrotra.sdk.oversea.na.framework.model.http.callback;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.Progress;

import okhttp3.Response;

/**
 * model upload callback
 *
 */

public abstract class UploadCallback {

    public abstract void onSuccess(Response response);

    public abstract void onFailure(Exception e);

    public abstract void onUIProgress(Progress progress);

    public void onSuccessFilter(Response response) {
        LogUtils.d("upload success -> " + response.code());
        onSuccess(response);
    }

    public void onFailureFilter(Exception e) {
        LogUtils.d("upload failure -> " + e.toString());
        onFailure(e);
    }

    public void onUIProgressFilter(Progress progress) {
        LogUtils.d("upload on ui progress -> " + progress.toString());
        onUIProgress(progress);
    }
}
