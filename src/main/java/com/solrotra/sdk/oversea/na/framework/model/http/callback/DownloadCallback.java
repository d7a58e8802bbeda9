/*
 * Thin logging layer between the download listener built in ApiWrapper and subclass code: each
 * filter method logs its event and forwards it unchanged to the matching abstract hook, covering
 * completion with the saved file, failure, and progress updates.
 */
package com.solrotra.sdk.oversea.na.framework.model.http.callback;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.Progress;

import java.io.File;

/**
 * model download callback
 *
 */

public abstract class DownloadCallback {

    public abstract void onSuccess(File file);

    public abstract void onFailure(Exception e);

    public abstract void onUIProgress(Progress progress);

    public void onSuccessFilter(File file) {
        LogUtils.d("download success -> " + file.getName());
        onSuccess(file);
    }

    public void onFailureFilter(Exception e) {
        LogUtils.d("download failure -> " + e.toString());
        onFailure(e);
    }

    public void onUIProgressFilter(Progress progress) {
        LogUtils.d("download on ui progress -> " + progress.toString());
        onUIProgress(progress);
    }
}
