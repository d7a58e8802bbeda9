/*
 * Passes page load progress to SdkWebCallback and serves web file inputs through the system
 * chooser. onShowFileChooser keeps the page's callback and starts the chooser; the host activity
 * passes its result to onActivityResult, which hands the chosen URIs back and clears the callback.
 */
package com.solrotra.sdk.oversea.na.module.pay.webwrapper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebChromeClient封装: 加载进度交给SdkWebCallback; 网页选择文件时打开系统文件选择, 结果经onActivityResult返回网页
 */
public class SdkWebChromeClient extends WebChromeClient {

    /**
     * Request code that the host activity's onActivityResult has to forward here.
     */
    public static final int FILE_CHOOSER_REQUEST_CODE = 0x5301;

    private Context mContext;
    private SdkWebCallback mCallback;
    private ValueCallback<Uri[]> mFilePathCallback;

    public SdkWebChromeClient(Context context, SdkWebCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (mCallback != null) {
            mCallback.loading(newProgress);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // A callback still pending is answered with null first, so the earlier request is closed
        // before the new one replaces it.
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = filePathCallback;
        // mContext has to be an Activity. A failed cast or start clears the callback and returns
        // false, so the WebView falls back to its default handling.
        try {
            ((Activity) mContext).startActivityForResult(fileChooserParams.createIntent(), FILE_CHOOSER_REQUEST_CODE);
        } catch (Exception e) {
            mFilePathCallback = null;
            return false;
        }
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILE_CHOOSER_REQUEST_CODE && mFilePathCallback != null) {
            onActivityResultAboveL(requestCode, resultCode, intent);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || mFilePathCallback == null) {
            return;
        }
        // parseResult gives null on cancel; the callback is then cleared so it is answered only
        // once.
        mFilePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, intent));
        mFilePathCallback = null;
    }
}
