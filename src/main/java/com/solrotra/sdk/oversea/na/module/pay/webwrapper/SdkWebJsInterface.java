/*
 * Exposes methods to page JavaScript through @JavascriptInterface, so a page can query the device
 * and SDK, check for, launch or install apps, copy text, show toasts and open mail, dialer or chat
 * apps. It holds the hosting Activity and WebView, both replaceable through setters, and most
 * methods use the Activity without a null check. WebView navigation is posted to the Activity's UI
 * thread because bridge calls arrive on a WebView background thread, not the main thread. Every
 * exposed method first logs its name through printLog.
 */
package com.solrotra.sdk.oversea.na.module.pay.webwrapper;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.solrotra.sdk.library.utils.AppUtils;
import com.solrotra.sdk.oversea.na.core.RastarSDKCore;
import com.solrotra.sdk.oversea.na.framework.utils.CommonUtil;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 网页SDK接口api
 */

public class SdkWebJsInterface {
    public String queryUrl;
    public boolean isJumpWeixinPay = false;// 是否跳转微信支付的支付页

    /**
     * Swapped with setWebview; the runnables read it when they run, not when they are posted.
     */
    public WebView jsWebview;// 网页对象
    public Activity jsContext;

    public SdkWebJsInterface(Activity context, WebView web) {
        this.jsWebview = web;
        this.jsContext = context;
    }

    public void setWebview(WebView web) {
        this.jsWebview = web;
    }

    public void setContext(Activity context) {
        this.jsContext = context;
    }

    // Common--------------------------------------------------------------------
    @JavascriptInterface
    public void enClose() {
        printLog("enClose");
        jsContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only stops the current load; the view itself stays in place.
                if (jsWebview != null)
                    jsWebview.stopLoading();
            }
        });
    }

    @JavascriptInterface
    public void goBack() {
        printLog("goBack");
        jsContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no history the call does nothing, and goForward below is guarded the same
                // way.
                if (jsWebview.canGoBack())
                    jsWebview.goBack();
            }
        });
    }

    @JavascriptInterface
    public void goForward() {
        printLog("goForward");
        jsContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (jsWebview.canGoForward())
                    jsWebview.goForward();
            }
        });
    }

    @JavascriptInterface
    public int getWebOrientation() {
        printLog("getWebOrientation");
        // Returns 0 for portrait and 1 for landscape, and falls back to 1 when there is no
        // Activity or the orientation is neither value.
        int orintation = 1;
        if (jsContext != null) {
            Configuration cf = jsContext.getResources().getConfiguration();
            if (cf.orientation == Configuration.ORIENTATION_PORTRAIT) {
                orintation = 0;// 竖屏
            } else if (cf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                orintation = 1;// 横屏
            }
        }
        return orintation;
    }

    // GameApp-------------------------------------------------------------------
    @JavascriptInterface
    public int isAppInstalled(String packageName) {
        printLog("isAppInstalled");
        boolean installed = AppUtils.isInstallApp(packageName);
        // The boolean is turned into 1 or 0 for the page script.
        return installed ? 1 : 0;
    }

    @JavascriptInterface
    public void installApp(String path) {
        printLog("installApp");
        PackageManager pm = jsContext.getPackageManager();
        // Returns null when path is not a readable package archive, and the null check then skips
        // the install.
        PackageInfo apk = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
        try {
            // Only a package signed with this app's own certificate is installed.
            if (apk != null && Arrays.equals(apk.signatures, pm.getPackageInfo(jsContext.getPackageName(), PackageManager.GET_SIGNATURES).signatures)) {
                AppUtils.installAppSilent(path);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void launchApp(String packageName) {
        printLog("launchApp");
        AppUtils.launchApp(packageName);
    }

    @JavascriptInterface
    public String getMacAddress() {
        printLog("getMacAddress");
        return CommonUtil.getMacAddress(jsContext);
    }

    @JavascriptInterface
    public String getDeviceIMEI() {
        printLog("getDeviceIMEI");
        return CommonUtil.getPhoneIMEI(jsContext, true);
    }

    @JavascriptInterface
    public void showToast(String message) {
        printLog("showToast");
        Toast.makeText(jsContext, message, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void copyText(String text) {
        printLog("copyText");
        // Null or empty text is ignored; other text is trimmed and placed on the clipboard with
        // the label "code".
        if (!TextUtils.isEmpty(text)) {
            ClipboardManager customClipboard = (ClipboardManager) jsContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData data = ClipData.newPlainText("code", text.trim());
            customClipboard.setPrimaryClip(data);
        }
    }

    @JavascriptInterface
    public boolean joinQQGroup(String key) {
        printLog("joinQQGroup");
        boolean result;
        Intent intent = new Intent();
        // key is appended unchanged to the end of a fixed URI; if no installed app handles it,
        // startActivity throws, the toast is shown and false is returned.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            jsContext.startActivity(intent);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            showToast("未安装手Q或安装的版本不支持");
            result = false;
        }
        return result;
    }

    @JavascriptInterface
    public void openQQ(String qqNo) {
        printLog("openQQ");
        // Copies the number, tells the user, then starts the chat app by package name; openWechat
        // below follows the same steps.
        copyText(qqNo);
        showToast("已复制QQ号码到剪贴板");
        launchApp("com.tencent.mobileqq");
    }

    @JavascriptInterface
    public void openWechat(String wechatNo) {
        printLog("openWechat");
        copyText(wechatNo);
        showToast("已复制微信号码到剪贴板");
        launchApp("com.tencent.mm");
    }

    @JavascriptInterface
    public void openMail(String mailNo) {
        printLog("openMail");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The mailto URI is built by plain concatenation; if no app handles it, the exception is
        // printed and nothing else happens.
        Uri data = Uri.parse("mailto:" + mailNo);
        intent.setData(data);
        try {
            jsContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void openPhone(String phoneNo) {
        printLog("openPhone");
        Intent intent = new Intent();
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        intent.setAction(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNo);
        intent.setData(data);
        try {
            jsContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public String getSdkVersion() {
        printLog("getSdkVersion");
        return RastarSDKCore.getInstance().getSDKVersion();
    }

    @JavascriptInterface
    public String getSdkDeviceID() {
        printLog("getSdkDeviceID");
        return SDKUtils.getDev(jsContext);
    }

    @JavascriptInterface
    public void syncSdkAccount(String userName, String password) {
        // Only the user name reaches the log; the password is written as ***.
        printLog("syncSdkAccount(" + userName + ",***)");
    }

    @JavascriptInterface
    public void formalizeSdkVisitorAccount(String userName, String password) {
        printLog("formalizeSdkVisitorAccount(" + userName + ",***)");
    }

    @JavascriptInterface
    public void formalizeSdkVisitorAccount() {
        printLog("formalizeSdkVisitorAccount()");
    }

    @JavascriptInterface
    public void logoutSdkAccount() {
        printLog("logoutSdkAccount");
    }

    /**
     * 本地支付接口
     */
    @JavascriptInterface
    public void payClose() {
        printLog("payClose");
    }

    @JavascriptInterface
    public void paySuccess() {
        printLog("paySuccess");
    }

    @JavascriptInterface
    public void payFail() {
        printLog("payFail");
    }

    @JavascriptInterface
    public void payQuery(String url) {
        printLog("payQuery");
        payQueryLocal(url);
    }

    /**
     * 银联支付
     *
     * @param trade_type 交易标识
     */
    @JavascriptInterface
    public void payUpomp(String trade_type) {
        printLog("payUpomp：" + trade_type);
    }

    @JavascriptInterface
    public void payDismiss(int Code) {
        printLog("payDismiss");
    }

    /**
     * 微信支付
     */
    @JavascriptInterface
    public void payWeixin(String weixinUrl) {
        printLog("payWeixin：" + weixinUrl);
    }

    private void payQueryLocal(String queryUrl) {
        printLog("payQueryLocal");
    }

    private void printLog(String msg) {
        // Writes at warning level under the tag webjs with a fixed prefix, so every bridge call
        // can be filtered by that tag.
        Log.w("webjs", "[WebviewJS接口调用]--->" + msg);
    }

    @SuppressWarnings("unused")
    private boolean checkApkExist(Context context, Intent it) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(it, 0);
        if (list.size() > 0) {
            return true;
        }
        return false;
    }

}
