/*
 * Hosts a web page inside the floating window. createView inflates the layout, looks up the web
 * view and progress bar, and then initialWebView sets up settings, the user agent, the "webUtils"
 * JavaScript bridge and the chrome client before loading the page. The URL is read only once,
 * during createView, so setUrl has to be called before the view is created; a later call is stored
 * but never loaded. The chrome client built there gets webLoadCallback, whose loading method shows
 * or hides the progress bar, and onActivityResult forwards results to that same client.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.view.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.FloatWindowView;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.base.FloatBaseChildView;
import com.solrotra.sdk.oversea.na.module.pay.webwrapper.SdkWebCallback;
import com.solrotra.sdk.oversea.na.module.pay.webwrapper.SdkWebChromeClient;
import com.solrotra.sdk.oversea.na.module.pay.webwrapper.SdkWebJsInterface;
import com.solrotra.sdk.oversea.na.module.pay.webwrapper.SdkWebview;
import com.solrotra.sdk.oversea.na.module.pay.webwrapper.SdkWebviewClient;

/**
 * 展示RastarGame的网页
 * 外接广告位自行网页
 */
public class FloatRastarWebView extends FloatBaseChildView<FloatRastarWebView> {
    private String TAG = FloatRastarWebView.class.getSimpleName();
    private WebChromeClient mWebChromeClient;
    private SdkWebview mWebView;
    private ProgressBar progressBar;
    /**
     * Null until setUrl is called; a null or empty value means initialWebView loads nothing.
     */
    private String url = null;

    public SdkWebview getmWebView() {
        return mWebView;
    }

    /**
     * Created in initialWebView, so getSdkWebChromeClient returns null and onActivityResult does
     * nothing until createView has run.
     */
    private SdkWebChromeClient sdkWebChromeClient;

    public FloatRastarWebView(Context context, FloatWindowView floatWindowView){
        super(context,floatWindowView);
    }

    @Override
    protected void setUiBeforeShow() {

    }

    @Override
    public View createView() {
        this.mCreateView = LayoutInflater.from(mContext).inflate(ResourcesUtils.getResourcesID("rastar_sdk_float_web_rastar_layout","layout",mContext),null);
        mWebView = (SdkWebview)mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_fl_web_view","id",mContext));
        progressBar = (ProgressBar) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_fl_web_progressbar", "id", mContext));
        initialWebView();
        return mCreateView;
    }

    /**
     * A field initializer runs after the superclass constructor returns, so it sees whatever
     * mContext the base class has already assigned.
     */
    private SdkWebviewClient mWebClient = new SdkWebviewClient(mContext);

    private SdkWebCallback webLoadCallback = new SdkWebCallback() {

        @Override
        public void loadStart(String url) {
        }

        @Override
        public void loading(int progress) {
            if (progressBar != null) {
                if (progress == 0)
                    progressBar.setVisibility(View.VISIBLE);
                if (progress == 100)
                    progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void loadFinish(String url) {
        }

        @Override
        public void loadError(String url, String reason) {
        }

        @Override
        public void shouldOverrideUrlLoading(String url) {

        }
    };

    public SdkWebChromeClient getSdkWebChromeClient() {
        return sdkWebChromeClient;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private void initialWebView() {
        WebSettings settings = mWebView.getSettings();
        mWebView.setWebViewClient(mWebClient);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        //UA
        String uaName=mWebView.getSettings().getUserAgentString();
        // Keeps the platform's default user agent as a prefix and appends a fixed suffix to it.
        mWebView.getSettings().setUserAgentString(uaName + "/RaStar/OverSea/Android");

        //JAVASCRIPT
        mWebView.addJavascriptInterface(new JsObj(mContext), "webUtils");


        sdkWebChromeClient = new SdkWebChromeClient(mContext,webLoadCallback);
        mWebView.setWebChromeClient(sdkWebChromeClient);
        if (!TextUtils.isEmpty(url)) {
            Log.i(TAG,"加载rastar页面:url="+url);
            mWebView.loadUrl(url);
        }
        // A transparent background lets whatever lies behind the web view show through until the
        // page paints.
        mWebView.setBackgroundColor(Color.TRANSPARENT);
    }
    /**
     * The host must relay its activity result here; it is forwarded only once initialWebView has
     * created the chrome client.
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent){
        if(sdkWebChromeClient != null){
            sdkWebChromeClient.onActivityResult(requestCode, resultCode, intent);
        }
    }


    /**
     * Bridge object handed to page scripts; it inherits the shared SdkWebJsInterface behaviour and
     * overrides enClose only to add a log line.
     */
    class JsObj extends SdkWebJsInterface {

        public JsObj(Context context) {
            // Casts the context to Activity, so this view must be built with an Activity context
            // or construction throws ClassCastException. mWebView is already assigned here because
            // initialWebView creates JsObj after createView's lookup.
            super((Activity) context, mWebView);
        }

        @JavascriptInterface
        public void enRefresh() {

        }

        @JavascriptInterface
        @Override
        public void enClose() {
            // Runs the inherited close handling first, then logs the call.
            super.enClose();
            LogUtils.d("wap 调用enClose");
        }
    }
}
