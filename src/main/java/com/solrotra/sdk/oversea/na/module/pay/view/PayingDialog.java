/*
 * Dialog that shows a web payment page and reports the outcome to a callback. init must be called
 * before the view is created, because onCreateView builds the web view, loads currentPayUrl and
 * sets a cancel listener that uses mPayCallback. The web clients send load events to loadCallback,
 * which drives a loading dialog, fails and closes on a load error, and shows or hides the language
 * and close controls by URL. Page script calls the payUtils object, whose methods post a result
 * code to payResultHandler; it stops loading, closes the dialog and turns the code into a callback
 * result. Every dismiss shows the floating window again.
 */
package com.solrotra.sdk.oversea.na.module.pay.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.ToastUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.framework.common.StatusCode;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.view.dialog.BaseDialog;
import com.solrotra.sdk.oversea.na.framework.view.loading.LoadingDialog;
import com.solrotra.sdk.oversea.na.module.floatwindow.FloatWindowManager;
import com.solrotra.sdk.oversea.na.module.pay.webwrapper.SdkWebCallback;
import com.solrotra.sdk.oversea.na.module.pay.webwrapper.SdkWebChromeClient;
import com.solrotra.sdk.oversea.na.module.pay.webwrapper.SdkWebJsInterface;
import com.solrotra.sdk.oversea.na.module.pay.webwrapper.SdkWebview;
import com.solrotra.sdk.oversea.na.module.pay.webwrapper.SdkWebviewClient;

/**
 * <strong>支付UI相关信息</strong><br/>
 * <p>
 * 用于显示W端支付页面，包含语言切换、支付方式选择等. </p>
 */
public class PayingDialog extends BaseDialog<PayingDialog> implements View.OnClickListener {

    /**
     * Receives the pay result. When it is null, the result handlers show a toast instead.
     */
    private RastarCallback mPayCallback;

    /**
     * Loaded once, when the view is created.
     */
    private String currentPayUrl;

    private SdkWebChromeClient mWebChromeClient;
    private SdkWebviewClient mWebClient;
    private LoadingDialog mProgressDialog;

    private ImageButton closeBtn;
    private TextView titleTv, langTv;
    private RelativeLayout selectLangLy;
    private SdkWebview mWebView;

    public PayingDialog(Context ctx) {
        super(ctx);
    }

    /**
     * Must run before the dialog builds its view, since both values are read there.
     */
    public void init(RastarCallback payCallback, String payUrl) {
        this.mPayCallback = payCallback;
        this.currentPayUrl = payUrl;
    }

    @Override
    public View onCreateView() {
        View containerView = LayoutInflater.from(mContext).inflate(ResourcesUtils
                .getLayoutID("rastar_sdk_pay_pay_ing_dialog", mContext), null);
        closeBtn = (ImageButton) containerView.findViewById(ResourcesUtils.getID
                ("rs_ppid_close_btn", mContext));
        titleTv = (TextView) containerView.findViewById(ResourcesUtils.getID
                ("rs_ppid_title_tv", mContext));
        langTv = (TextView) containerView.findViewById(ResourcesUtils.getID
                ("rs_ppid_lang_tv", mContext));
        selectLangLy = (RelativeLayout) containerView.findViewById(ResourcesUtils.getID
                ("rs_ppid_lang_switch_ly", mContext));
        mWebView = (SdkWebview) containerView.findViewById(ResourcesUtils.getID
                ("rs_ppid_webview", mContext));
        // A touch outside does not close the dialog, but the back key does, and that goes through
        // the cancel listener below.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LogUtils.d("in paying. user cancel pay. on click back key down.");
                mPayCallback.onResult(new RastarResult(StatusCode.SDK_PAY_CANCEL, null, "user cancel pay."));
                FloatWindowManager.getInstance().show();
            }
        });
        initialWebView();
        return containerView;
    }

    @Override
    public void setUiBeforeShow() {
        closeBtn.setOnClickListener(this);
        selectLangLy.setOnClickListener(this);
    }

    @Override
    public void setMaxHeight() {
        // Lets the dialog use the full screen height.
        mMaxHeight = mDisplayMetrics.heightPixels;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == closeBtn.getId()) {
            LogUtils.d("in paying. user cancel pay. on click close btn.");
            mPayCallback.onResult(new RastarResult(StatusCode.SDK_PAY_CANCEL, null, "user cancel pay."));
            FloatWindowManager.getInstance().show();
            // The dismiss override shows the floating window again after this.
            dismiss();
        } else if (v.getId() == selectLangLy.getId()) {
            // Runs a function in the loaded page that opens its language picker. The chosen
            // language comes back through chooseLanguage.
            String call = "javascript:xhos.popSwitchLanguage()";
            mWebView.loadUrl(call);
        }
    }

    private void initialWebView() {
        mWebChromeClient = new SdkWebChromeClient(mContext, loadCallback);
        mWebClient = new SdkWebviewClient(mContext, loadCallback);

        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(mWebClient);
        // Only methods marked @JavascriptInterface can be called from page script as payUtils on
        // API 17 and later.
        mWebView.addJavascriptInterface(new JsObj(mContext), "payUtils");
        mWebView.getSettings().setDomStorageEnabled(true); // 开启DOM存储
        // The page sees the default agent string followed by this suffix.
        String uaName = mWebView.getSettings().getUserAgentString();
        mWebView.getSettings().setUserAgentString(uaName+"/RaStar/OverSea/Android");
        // closeLoading sets this field to null, and showLoading makes a new dialog, so later loads
        // use fresh loading dialogs built with default settings.
        mProgressDialog = new LoadingDialog(mContext);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mWebView.loadUrl(currentPayUrl);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
    }

    private void payWebDismiss(int code) {
        // Passes the code through the handler instead of acting at once. JavascriptInterface
        // methods are called on a WebView background thread, and the handler runs on the looper of
        // the thread that built the dialog.
        payResultHandler.sendEmptyMessage(code);
    }


    private SdkWebCallback loadCallback = new SdkWebCallback() {

        @Override
        public void loadStart(String url) {
            showLoading();
        }

        @Override
        public void loading(int progress) {
            // For example, progress 45 shows " 45 %".
            setLoadingMsg(" " + progress + " %");
        }

        @Override
        public void loadFinish(String url) {
            try {
                closeLoading();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void loadError(String url, String errorMsg) {
            // The failure is reported before dismissing. The toast is in finally, so it shows even
            // if dismiss throws.
            if (mPayCallback != null) {
                mPayCallback.onResult(new RastarResult(StatusCode.SDK_PAY_FAIL,
                        null, "network exception. load payinfo error."));
            }
            try {
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                showToast(errorMsg);
            }
        }

        @Override
        public void shouldOverrideUrlLoading(String url) {
            // The language switch is shown only on URLs containing "dorrezo" that are not the
            // sync-callback page. The close button is hidden on that page.
            if (url.contains("dorrezo") && !url.contains("cw=syncCallback")) {
                selectLangLy.setVisibility(View.VISIBLE);
            } else {
                selectLangLy.setVisibility(View.GONE);
            }

            if (url.contains("cw=syncCallback")) {
                closeBtn.setVisibility(View.GONE);
            } else {
                closeBtn.setVisibility(View.VISIBLE);
            }
        }
    };


    /**
     * Stops the page, closes the dialog if it is showing, then maps the code. Codes other than
     * success, fail and cancel only close the dialog.
     */
    private Handler payResultHandler = new Handler() {
        @Override
        public void handleMessage(Message messaage) {
            super.handleMessage(messaage);
            try {
                if (mWebView != null) {
                    mWebView.stopLoading();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isShowing()) {
                dismiss();
            }
            int type = messaage.what;
            switch (type) {
                case StatusCode.SDK_PAY_SUCCESS:
                    callbackSuccess();
                    break;
                case StatusCode.SDK_PAY_FAIL:
                    callbackFail("pay fail.");
                    break;
                case StatusCode.SDK_PAY_CANCEL:
                    callbackCancel("pay cancel.");
                    break;
                default:
                    break;
            }
        }
    };

    private void showLoading() {
        if (mProgressDialog == null) {
            mProgressDialog = new LoadingDialog(mContext);
        }
        mProgressDialog.show();
    }

    private void closeLoading() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // Set to null even when it was not showing, so the next load start builds a new
            // dialog.
            mProgressDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setLoadingMsg(String msg) {
        // Progress is ignored when no loading dialog is showing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.setLoadingMessage(msg);
        }
    }

    private void callbackSuccess() {
        if (mPayCallback != null) {
            // A page success is reported as SDK_PAY_OTHER_SUCCESS, not SDK_PAY_SUCCESS.
            mPayCallback.onResult(new RastarResult(StatusCode.SDK_PAY_OTHER_SUCCESS,
                    null, "pay successfully."));
        } else {
            showToast("pay successfully");
        }
    }

    private void callbackFail(String msg) {
        if (mPayCallback != null) {
            // msg is used only in the toast; the callback always gets a fixed message.
            mPayCallback.onResult(new RastarResult(StatusCode.SDK_PAY_FAIL,
                    null, "third party pay fail."));
        } else {
            showToast(msg);
        }
    }

    private void callbackCancel(String msg) {
        if (mPayCallback != null) {
            mPayCallback.onResult(new RastarResult(StatusCode.SDK_PAY_CANCEL, null, "pay cancel."));
        } else {
            showToast(msg);
        }
    }

    private void showToast(String msg) {
        ToastUtils.showShortSafe(msg);
    }

    /**
     * Exposed to page script as payUtils. Each method forwards to the base class first and then
     * posts its result code.
     */
    public class JsObj extends SdkWebJsInterface {

        public JsObj(Context context) {
            // The context must be an Activity, or this cast throws. mWebView must already be set,
            // which holds because this object is built in initialWebView after the view lookups.
            super((Activity) context, mWebView);
        }

        @Override
        @JavascriptInterface
        public void payClose() {
            super.payClose();
            payWebDismiss(StatusCode.SDK_PAY_CANCEL);
        }

        @Override
        @JavascriptInterface
        public void paySuccess() {
            super.paySuccess();
            payWebDismiss(StatusCode.SDK_PAY_SUCCESS);
        }

        @Override
        @JavascriptInterface
        public void payFail() {
            super.payFail();
            payWebDismiss(StatusCode.SDK_PAY_FAIL);
        }

        @Override
        @JavascriptInterface
        public void payDismiss(final int type) {
            super.payDismiss(type);
            // Any code the page sends is passed on. The handler acts only on the three known
            // status codes.
            payWebDismiss(type);
        }


        @JavascriptInterface
        public void chooseLanguage(final String lang) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshUIInfo(lang);
                }
            });
        }
    }

    /**
     * 换成对应的语言
     */
    private void refreshUIInfo(String lang) {
        // Unrecognised language values leave both labels unchanged.
        if (lang.equals("lan_english")) {
            titleTv.setText("Rastar Pay");
            langTv.setText("English");
        } else if (lang.equals("lan_chinese")) {
            titleTv.setText("星辉支付");
            langTv.setText("简体中文");
        } else if (lang.equals("lan_thailand")) {
            titleTv.setText("Rastar Pay");
            langTv.setText("ไทย");
        } else if (lang.equals("lan_vietnam")) {
            titleTv.setText("Rastar Pay");
            langTv.setText("Tiếng Việt");
        }
    }

    @Override
    public void dismiss() {
        // Every way of closing the dialog, including a load error and the result handler, comes
        // through here and shows the floating window again.
        super.dismiss();
        FloatWindowManager.getInstance().show();
    }

}
