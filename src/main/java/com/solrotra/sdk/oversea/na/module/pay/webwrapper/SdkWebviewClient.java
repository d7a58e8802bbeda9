/*
 * Forwards a WebView's page start, finish and error events to an optional SdkWebCallback. Links
 * with http and https stay inside the view, and other schemes are handed to the system.
 */
package com.solrotra.sdk.oversea.na.module.pay.webwrapper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solrotra.sdk.library.utils.LogUtils;

/**
 * WebViewClient封装, 把页面加载的开始/结束/出错交给SdkWebCallback
 */
public class SdkWebviewClient extends WebViewClient {

    protected Context mContext;
    protected SdkWebCallback mCallback;

    public SdkWebviewClient(Context context) {
        this(context, null);
    }

    public SdkWebviewClient(Context context, SdkWebCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (mCallback != null) {
            mCallback.loadStart(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mCallback != null) {
            mCallback.loadFinish(url);
        }
    }

    /**
     * http/https在本WebView中打开, 其他协议(market:, mailto:, intent等)交给系统
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The callback is told of every URL first; the routing below does not depend on it.
        if (mCallback != null) {
            mCallback.shouldOverrideUrlLoading(url);
        }
        // false lets the WebView load the page itself; for example, an https URL stays here, while
        // a market: URL goes to ACTION_VIEW.
        if (url.startsWith("http:") || url.startsWith("https:")) {
            return false;
        }
        try {
            // true is returned even when no activity handles the URL, so the WebView never tries
            // to load a non-web scheme itself.
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            LogUtils.d("no activity for url: " + url);
        }
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Uses the older four-argument callback, which reports errors for the main page.
        LogUtils.d("web load error " + errorCode + " " + description + " " + failingUrl);
        if (mCallback != null) {
            mCallback.loadError(failingUrl, description);
        }
    }
}
