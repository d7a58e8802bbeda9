/*
 * Reports analytics events to AppsFlyer and Facebook App Events. init must run first: it stores
 * the application context and creates the Facebook logger, and each sender checks these before
 * reporting, so earlier calls drop the event on that channel. handleCallbackResult maps SDK status
 * codes to event names and routes them to callbackEventTracking or eventTracking. For most
 * success, fail and cancel results of login, account switching and payment, it also asks
 * PayAnalyze to query order status. afEventTracking reports to AppsFlyer only, and
 * trackingPurchase sends revenue and currency to both services.
 */
package com.solrotra.sdk.oversea.na.framework.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.common.StatusCode;
import com.solrotra.sdk.oversea.na.module.collect.CollectManager;
import com.solrotra.sdk.oversea.na.module.pay.analyze.PayAnalyze;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class AnalyzeWrapper {

    // Facebook事件上报使用的AppEventsLogger
    public static AppEventsLogger facebookLogger = null;

    /**
     * Holds the application context rather than the caller's context; while it is null, every
     * AppsFlyer report is skipped.
     */
    private static Context context;

    /**
     * 初始化分析SDK
     */
    public static void init(Context context) {
        AnalyzeWrapper.context = context.getApplicationContext();
        // The second isInitialized check reads the state again after the attempt, so a logger is
        // created only when initialization actually succeeded.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(context);
        }
        if (FacebookSdk.isInitialized()) {
            facebookLogger = AppEventsLogger.newLogger(context.getApplicationContext());
        }
    }

    /**
     * 处理Callback的数据，上报AppsFlyer和Facebook
     * 只针对Callback使用
     */
    public static void handleCallbackResult(int code, String data, String msg) {
        // Status codes without a case are ignored and report nothing.
        switch (code) {
            case StatusCode.SDK_INIT_SUCCESS:
                callbackEventTracking("init_success", data, msg);
                break;
            case StatusCode.SDK_INIT_FAIL:
                callbackEventTracking("init_fail", data, msg);
                break;
            case StatusCode.SDK_LOGIN_SUCCESS:
                // Login results query order status even on failure and cancel, while the
                // platform-specific failure cases below do not.
                PayAnalyze.getInstance().queryOrderStatus();
                callbackEventTracking("login_success", data, msg);
                break;
            case StatusCode.SDK_LOGIN_FAIL:
                PayAnalyze.getInstance().queryOrderStatus();
                callbackEventTracking("login_fail", data, msg);
                break;
            case StatusCode.SDK_LOGIN_CANCEL:
                PayAnalyze.getInstance().queryOrderStatus();
                callbackEventTracking("login_cancel", data, msg);
                break;
            case StatusCode.SDK_LOGIN_GP_SUCCESS:
                // The run log uses the name gp_login_success, but the reported event is named
                // gg_login_success, so the two records differ in prefix.
                CollectManager.getInstance().collectRunLog("gp_login_success");
                PayAnalyze.getInstance().queryOrderStatus();
                callbackEventTracking("gg_login_success", data, msg);
                break;
            case StatusCode.SDK_LOGIN_GP_FAIL:
                callbackEventTracking("gg_login_fail", data, msg);
                break;
            case StatusCode.SDK_LOGIN_FB_SUCCESS:
                CollectManager.getInstance().collectRunLog("fb_login_success");
                PayAnalyze.getInstance().queryOrderStatus();
                callbackEventTracking("fb_login_success", data, msg);
                break;
            case StatusCode.SDK_LOGIN_FB_FAIL:
                callbackEventTracking("fb_login_fail", data, msg);
                break;
            case StatusCode.SDK_LOGIN_EM_SUCCESS:
                PayAnalyze.getInstance().queryOrderStatus();
                CollectManager.getInstance().collectRunLog("email_login_success");
                callbackEventTracking("email_login_success", data, msg);
                break;
            case StatusCode.SDK_LOGIN_EM_FAIL:
                callbackEventTracking("email_login_fail", data, msg);
                break;
            case StatusCode.SDK_LOGIN_VS_SUCCESS:
                CollectManager.getInstance().collectRunLog("vs_login_success");
                PayAnalyze.getInstance().queryOrderStatus();
                callbackEventTracking("vs_login_success", data, msg);
                break;
            case StatusCode.SDK_LOGIN_VS_FAIL:
                callbackEventTracking("vs_login_fail", data, msg);
                break;
            case StatusCode.SDK_LOGIN_SL_SUCCESS:
                CollectManager.getInstance().collectRunLog("sl_login_success");
                PayAnalyze.getInstance().queryOrderStatus();
                callbackEventTracking("sl_login_success", data, msg);
                break;
            case StatusCode.SDK_LOGIN_SL_FAIL:
                callbackEventTracking("sl_login_fail", data, msg);
                break;
            case StatusCode.SDK_SWITCH_ACCOUNT_SUCCESS:
                PayAnalyze.getInstance().queryOrderStatus();
                callbackEventTracking("switch_account_success", data, msg);
                break;
            case StatusCode.SDK_SWITCH_ACCOUNT_FAIL:
                PayAnalyze.getInstance().queryOrderStatus();
                callbackEventTracking("switch_account_fail", data, msg);
                break;
            case StatusCode.SDK_SWITCH_ACCOUNT_CANCEL:
                PayAnalyze.getInstance().queryOrderStatus();
                callbackEventTracking("switch_account_cancel", data, msg);
                break;
            case StatusCode.SDK_LOGOUT:
                callbackEventTracking("exit", data, msg);
                break;
            case StatusCode.SDK_EXIT_SUCCESS:
                callbackEventTracking("exit_success", data, msg);
                break;
            case StatusCode.SDK_PAY_SUCCESS:
                PayAnalyze.getInstance().queryOrderStatus();
                callbackEventTracking("pay_success", data, msg);
                break;
            case StatusCode.SDK_PAY_FAIL:
                PayAnalyze.getInstance().queryOrderStatus();
                callbackEventTracking("pay_fail", data, msg);
                break;
            case StatusCode.SDK_PAY_CANCEL:
                PayAnalyze.getInstance().queryOrderStatus();
                callbackEventTracking("pay_cancel", data, msg);
                break;
            case StatusCode.SDK_PAY_OPERATE_BUSY:
                PayAnalyze.getInstance().queryOrderStatus();
                callbackEventTracking("pay_busy", data, msg);
                break;
            case StatusCode.SDK_ACCOUNT_BIND_SUCCESS:
                callbackEventTracking("bind_success", data, msg);
                break;
            case StatusCode.SDK_ACCOUNT_BIND_GP_SUCCESS:
                // Bind and reset-password results pass a null map to eventTracking, so data and
                // msg are dropped and only af_content_type carrying the event name is sent.
                eventTracking("Bind_Google", null);
                break;
            case StatusCode.SDK_ACCOUNT_BIND_FB_SUCCESS:
                eventTracking("Bind_Facebook", null);
                break;
            case StatusCode.SDK_ACCOUNT_BIND_EM_SUCCESS:
                eventTracking("Bind_Email", null);
                break;
            case StatusCode.SDK_ACCOUNT_RESET_PASSWORD:
                LogUtils.d("UserResetPwdInputPresenter resetPwd success");
                eventTracking("Reset_Password", null);
                break;
            case StatusCode.SDK_PAY_OTHER_SUCCESS:
                // This reports af_purchase with no revenue or currency; amounts are sent only
                // through trackingPurchase.
                eventTracking("af_purchase", null);
                break;
        }
    }

    /**
     * 构造callback事件GlobalCallback使用，上报AppsFlyer和Facebook
     */
    private static void callbackEventTracking(String eventName, String data, String msg) {
        // AppsFlyer receives the event name again as af_content_type and msg as af_param_1, for
        // example pay_fail with af_param_1 set to the failure message.
        Map<String, Object> afEventValue = new HashMap<>();
        afEventValue.put("af_content_type", eventName);
        afEventValue.put("af_param_1", msg);
        if (context != null) {
            AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), eventName, afEventValue);
        }

        Bundle facebookEventValue = new Bundle();
        facebookEventValue.putString("msg", msg);
        // Facebook receives only msg, under the key msg, and only when both the logger and the
        // context are set.
        if (facebookLogger != null && context != null) {
            facebookLogger.logEvent(eventName, facebookEventValue);
        }
    }

    /**
     * 上报AppsFlyer和Facebook普通事件
     */
    public static void eventTracking(String eventName, HashMap<String, Object> eventValueMap) {
        // A null or empty event name reports nothing to either service.
        if (!TextUtils.isEmpty(eventName)) {
            Map<String, Object> afEventValue = eventValueMap;
            // A non-empty caller map is sent to AppsFlyer as it is, without af_content_type; only
            // a null or empty map is replaced by one holding that key.
            if (afEventValue == null || afEventValue.isEmpty()) {
                afEventValue = new HashMap<>();
                afEventValue.put("af_content_type", eventName);
            }
            if (context != null) {
                AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), eventName, afEventValue);
            }

            Bundle facebookEventValue = new Bundle();
            // 注意：Facebook事件仅支持String参数，遍历中出现非String类型的会抛出异常。
            for (Map.Entry<String, Object> entry : afEventValue.entrySet()) {
                // Each entry is cast inside its own try, so a failing entry is skipped and the
                // rest are kept; for example, {name: "x", level: 5} reaches Facebook with only
                // name.
                try {
                    facebookEventValue.putString(entry.getKey(), (String) entry.getValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Unlike callbackEventTracking, this path logs to Facebook even when context is null.
            if (facebookLogger != null) {
                facebookLogger.logEvent(eventName, facebookEventValue);
            }
        }
    }

    /**
     * 只上报AppsFlyer事件
     */
    public static void afEventTracking(String eventName, HashMap<String, Object> eventValueMap) {
        // This uses the same default map as eventTracking but never reports to Facebook.
        if (!TextUtils.isEmpty(eventName)) {
            Map<String, Object> afEventValue = eventValueMap;
            if (afEventValue == null || afEventValue.isEmpty()) {
                afEventValue = new HashMap<>();
                afEventValue.put("af_content_type", eventName);
            }
            if (context != null) {
                AppsFlyerLib appsFlyerLib = AppsFlyerLib.getInstance();
                appsFlyerLib.trackEvent(context.getApplicationContext(), eventName, afEventValue);
            }
        }
    }

    /**
     * 构造购买事件，上报AppsFlyer和Facebook
     */
    public static void trackingPurchase(String price, String currencyCode) {
        // Nothing is reported unless both price and currency code are non-empty.
        if (!TextUtils.isEmpty(price) && !TextUtils.isEmpty(currencyCode)) {
            Map<String, Object> purchaseEventValue = new HashMap<>();
            // AppsFlyer receives the price as the original string, with no parsing.
            purchaseEventValue.put("af_revenue", price);
            purchaseEventValue.put("af_currency", currencyCode);
            if (context != null) {
                AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), "af_purchase", purchaseEventValue);
            }
            if (facebookLogger != null) {
                try {
                    // Facebook needs a number: "9.99" parses to 9.99 and is logged as a
                    // BigDecimal, while a non-numeric price is caught and leaves that purchase
                    // reported to AppsFlyer only.
                    Double money = Double.parseDouble(price);
                    facebookLogger.logPurchase(BigDecimal.valueOf(money),
                            Currency.getInstance(currencyCode));
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }
            }
        }
    }
}
