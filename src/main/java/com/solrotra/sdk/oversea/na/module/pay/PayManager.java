/*
 * Runs an in-app purchase in stages. userPay fetches a token, createOrder posts the order, and the
 * decoded device field of the reply chooses between the Google Play purchase flow and a web
 * payment dialog built from the returned trade data. initial must run first, because it creates
 * the GooglePayManager that launcherGooglePay and supplementDelivery use and reloads PayAnalyze
 * state, which dispose writes back. mPayCallback is shared by every stage, and each userPay call
 * replaces it, so results go to the most recently supplied callback.
 */
package com.solrotra.sdk.oversea.na.module.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solrotra.sdk.library.utils.DeviceUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.StringUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.RastarSDKCore;
import com.solrotra.sdk.oversea.na.framework.common.StatusCode;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiService;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.module.api.utils.ApiUtils;
import com.solrotra.sdk.oversea.na.module.floatwindow.FloatWindowManager;
import com.solrotra.sdk.oversea.na.module.pay.analyze.PayAnalyze;
import com.solrotra.sdk.oversea.na.module.pay.entity.OrderData;
import com.solrotra.sdk.oversea.na.module.pay.entity.PayInfo;
import com.solrotra.sdk.oversea.na.module.pay.view.PaymentSelectDialog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton; the private constructor leaves getInstance as the only way to obtain
 * the shared instance.
 */
public class PayManager {
    public static final String MSG_TAG = "PayManager : ";

    private static PayManager instance;
    private PayManager(){}

    /**
     * Created in initial and used by launcherGooglePay and supplementDelivery without a null
     * check, so initial has to run before either of them.
     */
    private GooglePayManager mGooglePayManager;
    /**
     * Receives every result reported by this class; initial sets it first and each userPay call
     * overwrites it.
     */
    private RastarCallback mPayCallback;

    /**
     * The null check is repeated under the class lock, so two threads that both saw a null
     * instance in getInstance still end up sharing one object.
     */
    private static PayManager create(){
        synchronized (PayManager.class){
            if(instance == null){
                instance = new PayManager();
            }
            return instance;
        }
    }

    public static PayManager getInstance(){
        return instance == null ? create() : instance;
    }

    /**
     * The same payCallback is handed to the new GooglePayManager, so Google Play results reach it
     * directly; readFromStorage reloads what dispose last wrote for PayAnalyze.
     */
    public void initial(Activity act, RastarCallback payCallback){
        mGooglePayManager = new GooglePayManager(act, payCallback);

        PayAnalyze.getInstance().readFromStorage();

        mPayCallback = payCallback;
    }

    public long lastClickTime = 0;

    /**
     * First stage of a purchase: the token request is asynchronous, and createOrder runs only when
     * a non-empty token comes back; an empty token or a request failure ends the purchase with
     * SDK_PAY_FAIL.
     */
    public void userPay(final Activity act, final PayInfo payInfo, RastarCallback payCallback){
        // Set before the request, so the token callbacks below and the later createOrder callbacks
        // all report to this call's callback.
        mPayCallback = payCallback;

        //获取token
        ApiUtils.getToken(new ApiCallback() {
            @Override
            public void onSuccess(int code, ResponseData responseData) {
                String token = responseData.getData();
                if(StringUtils.isEmpty(token)){
                    if(mPayCallback != null){
                        mPayCallback.onResult(new RastarResult(StatusCode.SDK_PAY_FAIL, null, "Get token failed"));
                    }
                } else {
                    createOrder(act, payInfo, token);
                }
            }

            @Override
            public void onFailure(Throwable exception) {
                if(mPayCallback != null){
                    mPayCallback.onResult(new RastarResult(StatusCode.SDK_PAY_FAIL, null, exception.getMessage()));
                }
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * productId is the store product and orderId the server order number, both taken from the
     * createOrder reply before reaching this method.
     */
    public void launcherGooglePay(String productId, String productName, String orderId, String orderMoney, String orderNotifyURL){
        mGooglePayManager.launcherPurchaseFlow(productId, productName, orderId, orderMoney, orderNotifyURL);
    }

    /**
     * Delegates to GooglePayManager.supplementDelivery, which requires initial to have run first.
     */
    public void supplementDelivery(){
        mGooglePayManager.supplementDelivery();
    }

    /**
     * Can run before initial because mGooglePayManager is null-checked; the PayAnalyze write
     * happens in either case.
     */
    public void dispose(){
        if(mGooglePayManager != null){
            mGooglePayManager.dispose();
        }

        PayAnalyze.getInstance().writeToStorage();
    }

    /*=====================================================================================*/
    /*=========================================PRIVATE=====================================*/
    /*=====================================================================================*/
    //创建订单
    private void createOrder(final Activity activity, final PayInfo payInfo, String token){
        // The request goes out without the common parameters, so createOrderParams has to supply
        // the device, app and account fields itself.
        HashMap<String, String> params = createOrderParams(payInfo, token);
        ApiService.getInstance().postRequestNoCommonParams(ApiUrl.API_PAY_ORDER, params, new ApiCallback() {
            @Override
            public void onSuccess(int code, ResponseData responseData) {
                // A successful transport can still carry a failing business code; only
                // HTTP_SUCCESS goes on to parsing, and any other code passes the server message to
                // the callback.
                if(responseData.getCode() != StatusCode.HTTP_SUCCESS){//数据失败
                    mPayCallback.onResult(new RastarResult(StatusCode.SDK_PAY_FAIL, null, responseData.getMsg()));
                } else {//数据成功
                    OrderData orderData;
                    try {
                        // data holds a JSON string; a syntax error ends the purchase with a parse
                        // failure before any payment flow is launched.
                        orderData = new Gson().fromJson(responseData.getData(), OrderData.class);
                    } catch (JsonSyntaxException e){
                        LogUtils.d(MSG_TAG + "handle create order data exception -> " + e.toString());
                        mPayCallback.onResult(new RastarResult(StatusCode.SDK_PAY_FAIL, null, "create order data parse exception."));
                        e.printStackTrace();
                        return;
                    }

                    // Without a device field neither flow can be chosen, so the method returns
                    // here without launching either one.
                    if(orderData == null || TextUtils.isEmpty(orderData.getDevice())){
                        return;
                    }

                    // The device field arrives encoded; decodeSpecial turns it back into a JSON
                    // text whose id and rs_url fields are read below.
                    String trueDevice = SDKUtils.decodeSpecial(orderData.getDevice());
                    LogUtils.d(MSG_TAG + "create order. trueDevice --> " + trueDevice);

                    try {
                        JSONObject jsonObject = new JSONObject(trueDevice);
                        String payMark = jsonObject.optString("id", "");
                        String payUrl = jsonObject.optString("rs_url", "");
                        // The web payment path is taken only when both fields are non-empty and id
                        // equals the fixed marker; a missing field or any other id falls back to
                        // Google Play.
                        if(TextUtils.isEmpty(payMark) || TextUtils.isEmpty(payUrl) || !payMark.equals("0FGX3kuc")){
                            launcherGooglePay(orderData.getCch_data().getProduct_id(), payInfo.getGoodsName(), orderData.getR_order_no(), payInfo.getMoney(), orderData.getCch_data().getNotify_url());
                        } else {
                            Map<String, String> tradeData = orderData.getTrade_data();
                            // Appends the trade_data entries to rs_url as query parameters; see
                            // buildPayUrl for how the separator is chosen.
                            String payWebUrl = buildPayUrl(activity, payUrl, tradeData);
                            // The dialog is given mPayCallback together with the order and notify
                            // and check URLs, so results on the web path reach the caller without
                            // going through GooglePayManager.
                            PaymentSelectDialog paymentSelectDialog = new PaymentSelectDialog(activity);
                            paymentSelectDialog.initData(orderData.getCch_data().getProduct_id(), orderData.getR_order_no(), payWebUrl, orderData.getCch_data().getNotify_url(), orderData.getCch_data().getCheck_bills_url(), payInfo.getGoodsName(), payInfo.getMoney(), payInfo.getCurrency(), mPayCallback);
                            if(paymentSelectDialog.isShowing()){
                                paymentSelectDialog.dismiss();
                            }
                            paymentSelectDialog.show();
                            FloatWindowManager.getInstance().hide();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Decoded text that is not valid JSON also falls back to the Google Play
                        // flow instead of failing the purchase.
                        launcherGooglePay(orderData.getCch_data().getProduct_id(), payInfo.getGoodsName(), orderData.getR_order_no(), payInfo.getMoney(), orderData.getCch_data().getNotify_url());
                    }
                }
            }

            @Override
            public void onFailure(Throwable exception) {
                // A request failure ends the purchase, and the exception text is passed to the
                // callback as the message.
                LogUtils.d(MSG_TAG + "create order", "create order fail -> " + exception.toString());
                if(mPayCallback != null) {
                    mPayCallback.onResult(new RastarResult(StatusCode.SDK_PAY_FAIL, null, exception.toString()));
                }
            }

            @Override
            public void onStart() {

            }
        });
    }

    //构建创建订单参数
    private HashMap<String, String> createOrderParams(PayInfo payInfo, String token){
        // The first block reads the SDK configuration from RastarSDKCore, and accountInfo is
        // dereferenced for access_token, so both must be set up before userPay is called.
        HashMap<String, String> orderParams = new HashMap<>();
        // The timestamp is the current epoch time in milliseconds, taken when the parameters are
        // built.
        orderParams.put("tm", String.valueOf(System.currentTimeMillis()));
        orderParams.put("cch_id", RastarSDKCore.getInstance().sdkConfiguration.cchId);
        orderParams.put("app_id", RastarSDKCore.getInstance().sdkConfiguration.appId);
        orderParams.put("md_id", RastarSDKCore.getInstance().sdkConfiguration.mdId);
        orderParams.put("sys_language", SDKUtils.getLanguageCode());
        orderParams.put("time_zone", SDKUtils.getTimeZoneID());
        orderParams.put("device_id", SDKUtils.getDev(RastarSDKCore.getInstance().sdkConfiguration.mainActivity));
        orderParams.put("sdk_ver", RastarSDKCore.getInstance().sdkConfiguration.sdkVersion);

        orderParams.put("token", token);
        orderParams.put("role_id", payInfo.getRoleId());
        orderParams.put("role_name", payInfo.getRoleName());
        orderParams.put("role_level", payInfo.getRoleLevel());
        orderParams.put("server_id", payInfo.getServerId());
        orderParams.put("server_name", payInfo.getServerName());
        orderParams.put("access_token", RastarSDKCore.getInstance().sdkConfiguration.accountInfo.getAccess_token());

        orderParams.put("order_amt", payInfo.getMoney());
        orderParams.put("app_order_no", payInfo.getOrderId());
        orderParams.put("app_subject", payInfo.getGoodsName());
        orderParams.put("app_ext", payInfo.getOrderExt());
        orderParams.put("currency", payInfo.getCurrency());

        orderParams.put("device_brand", Build.BRAND);
        orderParams.put("device_model", DeviceUtils.getModel());
        orderParams.put("os", "android");
        orderParams.put("android_id", DeviceUtils.getAndroidID());
        // cch_pay_data is always present, sent as an empty string.
        orderParams.put("cch_pay_data", "");

        // ad_id is added only when a non-empty value is stored in rs_sdk_config; otherwise the key
        // is left out of the request entirely.
        SPHelper adSPHelper = new SPHelper("rs_sdk_config");
        String adId = adSPHelper.getString("ad_id", "");
        if(!TextUtils.isEmpty(adId)){
            orderParams.put("ad_id", adId);
        }

        return orderParams;
    }


    /**
     * Joins rs_url and the query string with "?" when rs_url has none yet, else with "&". For
     * trade_data {a=1, b=2}, rs_url "pay" gives "pay?a=1&b=2" and "pay?x=0" gives
     * "pay?x=0&a=1&b=2"; the pair order follows the map's iteration order.
     */
    private String buildPayUrl(Context ctx, String rs_url, Map<String, String> trade_data){
        String pay_url;
        String connect_flag = "&";
        String urlParams = buildUrlParams(trade_data);
        if(rs_url.contains("?")) {
            pay_url = rs_url + connect_flag + urlParams;
        } else {
            // replace turns "&" into "?", so this branch opens a new query string.
            pay_url = rs_url + (connect_flag.replace("&", "?")) + urlParams;
        }
        LogUtils.d(MSG_TAG + "payUrl --> " + pay_url);
        return pay_url;
    }

    /**
     * Builds key=value pairs joined by "&"; a null map yields null and an empty map yields an
     * empty string.
     */
    private String buildUrlParams(Map<String, String> params){
        String requestStr = null;
        if( params != null ){
            Iterator it = params.entrySet().iterator();
            StringBuilder sb=new StringBuilder();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                String key = (String) entry.getKey();
                String val = (String) entry.getValue();
                // Each pair gets a trailing "&", so the final one is removed after the loop; keys
                // and values are appended exactly as given.
                sb.append(key).append("=").append(val).append("&");
            }
            // drop the trailing '&'
            if (sb.length() > 0) {
                sb.replace(sb.length() - 1, sb.length(), "");
            }
            requestStr = sb.toString();
        }
        return requestStr;
    }
}
