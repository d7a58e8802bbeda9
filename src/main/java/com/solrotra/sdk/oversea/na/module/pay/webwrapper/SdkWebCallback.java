/*
 * Receives web page load events: start, progress, finish, failure with its URL and error, and URL
 * overrides.
 */
package com.solrotra.sdk.oversea.na.module.pay.webwrapper;

/**
 * 回调函数接口
 */
public interface SdkWebCallback {

    void loadStart(String url);

    void loadFinish(String url);

    void loadError(String failingUrl, String err);

    void loading(int progress);

    void shouldOverrideUrlLoading(String url);
}
