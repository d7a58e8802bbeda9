/*
 * Shows an arbitrary web page in the floating window, with a title toolbar above it. setUrl
 * normalises the address. createView inflates the layout, sets up the web view through
 * initialWebView, wires the toolbar's back button and applies the colour style; initialWebView
 * also loads the stored URL and decides from its host whether the toolbar is shown. Links with
 * non-web schemes go to the system as VIEW intents instead of being loaded. When the page has no
 * history left, the back button returns to the "moreLayount" view, but only if setMore(true) was
 * called.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.view.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.core.RastarSDKCore;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.FloatWindowView;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.base.FloatBaseChildView;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.custom.FWebToolbarView;
import com.solrotra.sdk.oversea.na.module.pay.webwrapper.SdkWebChromeClient;
import com.solrotra.sdk.oversea.na.module.pay.webwrapper.SdkWebJsInterface;
import com.solrotra.sdk.oversea.na.module.pay.webwrapper.SdkWebview;
import com.solrotra.sdk.oversea.na.module.pay.webwrapper.SdkWebviewClient;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * 浮动窗口 内嵌广告位显示区域
 */
public class FloatWebView extends FloatBaseChildView<FloatWebView> {
    private String TAG = FloatWebView.class.getSimpleName();
    private SdkWebChromeClient mWebChromeClient;
    private SdkWebview mWebView;
    private ProgressBar progressBar;
    private FWebToolbarView toolbarView;
    public SdkWebview getmWebView() {
        return mWebView;
    }
    private String url;

    public FloatWebView(Context context,FloatWindowView floatWindowView){
        super(context,floatWindowView);
    }

    /**
     * When false, the toolbar's back button does nothing once the web history is exhausted.
     */
    private boolean isMore = false;

    public void setMore(boolean isMore){
        this.isMore = isMore;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("https://") || url.contains("http://")) {
                this.url = url;
            } else {
                if (url.contains("www.")) {
                    this.url = "http://" + url;
                } else {
                    this.url = "http://www." + url;
                }
            }
        } else {
            this.url = "";
        }
    }

    @Override
    protected void setUiBeforeShow() {

    }



    @Override
    public View createView() {
        this.mCreateView = LayoutInflater.from(mContext).inflate(ResourcesUtils.getResourcesID("rastar_sdk_float_web_layout","layout",mContext),null);
        mWebView = (SdkWebview)mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_fl_web_view","id",mContext));
        toolbarView = (FWebToolbarView)mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_fl_web_view_toolbar","id",mContext));
        progressBar = (ProgressBar) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_fl_web_progressbar", "id", mContext));
        initialWebView();
        toolbarView.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back first walks through the web history; only at its start does it leave the
                // page.
                if(mWebView.canGoBack()){
                    mWebView.goBack();
                }else {
                    if (isMore){
                        // Passes the last index of customerSideData; with an empty list that index
                        // is -1.
                        floatWindowView.specifiedViewShow("moreLayount", null, floatWindowView.customerSideData.size() - 1,true);
                    }

                }
            }
        });

        changeStyle();
        return mCreateView;
    }

    private void changeStyle() {
        // Style "1" gives a white title; any other value, including null, gives a black one.
        if ("1".equals(RastarSDKCore.getInstance().sdkConfiguration.sdkStyle)) {
            toolbarView.setTitleColor(mContext.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_white",mContext)));
        } else {
            toolbarView.setTitleColor(mContext.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_black",mContext)));
        }

    }

    private SdkWebviewClient mWebClient = new SdkWebviewClient(mContext);

    private void initialWebView() {
        WebSettings settings = mWebView.getSettings();
        // Replaces the default client with one that only intercepts links whose scheme is not http
        // or https.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                boolean flag = false;
                if (url != null) {
                    try {
                        // Anything not starting with http: or https: (for example a tel: link)
                        // goes to an ACTION_VIEW intent, and returning true stops the web view
                        // from loading it itself. If startActivity throws, for instance because no
                        // app handles the scheme, flag falls back to false and the web view
                        // attempts the load.
                        if (!url.startsWith("http:") && !url.startsWith("https:")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            mContext.startActivity(intent);
                            flag = true;
                        }
                    } catch (Exception e) {
                        flag = false;
                    }
                }
                return flag;
            }
        });
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        //UA
        String uaName=mWebView.getSettings().getUserAgentString();
        mWebView.getSettings().setUserAgentString(uaName + "/RaStar/OverSea/Android");
        //JAVASCRIPT
        mWebView.addJavascriptInterface(new JsObj(mContext), "webUtils");

        // Copies the page title into the toolbar and shows or hides the progress bar; as in the
        // other float web view, only progress values of exactly 0 and 100 change its visibility.
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                toolbarView.setTitle(title);
            }
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                if (progressBar != null) {
                    if (progress == 0)
                        progressBar.setVisibility(View.VISIBLE);
                    if (progress == 100)
                        progressBar.setVisibility(View.GONE);
                }
            }

        };
        mWebView.setWebChromeClient(webChromeClient);

        // Toolbar visibility is decided once, from the requested URL's host, and is not updated
        // when later navigation or redirects change the host.
        if (!TextUtils.isEmpty(url)) {
            showToolbar(url);
            Log.i(TAG,"加载网络页面:url="+url);
            mWebView.loadUrl(url);
        }
        mWebView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * 显示头部工具栏
     */
    private void showToolbar(String url) {
        if (isRastarHoset(url)) {
            toolbarView.setVisibility(View.GONE);
        } else {
            toolbarView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true when the URL's host equals the host of ApiUrl.API_SERVICE_SIDE, the host of
     * ApiUrl.API_GIFT_CENTER, or the fixed literal host. For example, a URL on the service-side
     * host gives true and hides the toolbar, while any other site gives false and shows it. The
     * initial true is always overwritten by one of the branches.
     */
    private boolean isRastarHoset(String url) {
        String host = getHost(url);
        boolean flag = true;
        if (getHost(ApiUrl.API_SERVICE_SIDE).equals(host)) {
            flag = true;
        } else if (getHost(ApiUrl.API_GIFT_CENTER).equals(host)) {
            flag = true;
        } else if ("m.sdkvendor.example".equals(host)) {
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * Returns "" when the string is not a valid URI; otherwise it returns whatever URI.getHost
     * gives, which is null for a URI without an authority such as a bare relative path.
     */
    private String getHost(String url) {
        String host = "";
        try {
            LogUtils.d("url ==" + url);
            URI uri = new URI(url);
            host = uri.getHost();
            LogUtils.d("host ==" + host);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return host;
    }

    /**
     * Same bridge as in the other float web view: exposed to pages as webUtils and built with an
     * Activity context, and only enClose adds behaviour, logging after the inherited handling.
     */
    class JsObj extends SdkWebJsInterface {

        public JsObj(Context context) {
            // Needs an Activity context; any other context type throws ClassCastException here.
            super((Activity) context, mWebView);
        }

        @JavascriptInterface
        public void enRefresh() {

        }

        @JavascriptInterface
        @Override
        public void enClose() {
            super.enClose();
            LogUtils.d("wap 调用enClose");
        }
    }
}
