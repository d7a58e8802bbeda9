/*
 * Drives Google Play in-app purchases and makes sure each bought item is reported to the game's
 * notify server, retrying until that succeeds. A purchase started by launcherPurchaseFlow runs
 * setup if needed, then the billing flow; a bought item goes into a PurchaseQueue that is stored
 * between sessions, and queued items are posted to the server through delayed Handler messages
 * keyed by order id. A server reply can ask for the item to be consumed, and each consume queues
 * an inventory query a minute later. Inventory queries, which run after setup, after purchase
 * broadcasts and on supplementDelivery, refill the queue with items still owned, so unreported
 * purchases are sent again. The caller's callback hears at most one result per purchase flow.
 */
package com.solrotra.sdk.oversea.na.module.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.RastarSDKCore;
import com.solrotra.sdk.oversea.na.framework.common.RSACallbackManager;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManagerImpl;
import com.solrotra.sdk.oversea.na.framework.common.StatusCode;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiService;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.module.floatwindow.FloatWindowManager;
import com.solrotra.sdk.oversea.na.module.pay.analyze.PayAnalyze;
import com.solrotra.sdk.oversea.na.module.pay.entity.CheckReceiptData;
import com.solrotra.sdk.oversea.na.module.pay.entity.GGPayloadData;
import com.solrotra.sdk.oversea.na.module.pay.function.google.IabBroadcastReceiver;
import com.solrotra.sdk.oversea.na.module.pay.function.google.IabHelper;
import com.solrotra.sdk.oversea.na.module.pay.function.google.IabResult;
import com.solrotra.sdk.oversea.na.module.pay.function.google.Inventory;
import com.solrotra.sdk.oversea.na.module.pay.function.google.Purchase;

import java.util.HashMap;
import java.util.List;

/**
 * Description : (Google Pay管理类)
 */
public class GooglePayManager implements Handler.Callback {

    private static final String BILLING_TAG = "GG iab-billing : ";

    /**
     * Handler message kinds: an inventory query with no payload, and a delivery notice whose obj
     * is the order id to report.
     */
    private static final int MSG_QUERY_INVENTORY = 1;
    private static final int MSG_NOTIFY_DELIVERY = 2;
    private Activity mainActivity;
    private IabHelper mIabHelper;
    private IabBroadcastReceiver mBroadcastReceiver;
    /**
     * Set here but never read by the code shown.
     */
    private boolean supportIAB = true;
    private String currentOrderId;
    private String currentProductId;
    private String mOrderAmount;
    private String mProductName;

    private RastarCallback payCallback;

    /**
     * True from launcherPurchaseFlow until onPurchaseResult delivers a result; it also tells setup
     * whether to launch a purchase or only query inventory.
     */
    private boolean mIsInPurchaseFlow = false;
    /**
     * Guards queryInventoryAsync so that only one query it starts is pending at a time.
     */
    private boolean mIsQueryInventory = false;

    /**
     * Purchases not yet confirmed by the server, looked up by order id or product id; restored in
     * the constructor and saved in dispose.
     */
    private PurchaseQueue purchaseQueue;

    /**
     * Notify URL of the current flow; it is packed into the developer payload, and delivery later
     * reads the URL back from that payload, not from this field.
     */
    private String notifyUrl;

    /**
     * Request code that routes this SDK's billing activity result back to the callback registered
     * in the constructor.
     */
    private static final int RC_GG_PAY =
            RSCallbackManagerImpl.RequestCodeOffset.GGIabBilling.toRequestCode();

    /**
     * Bound to the looper of the thread that builds this object, so all queued queries and
     * delivery notices run on that thread.
     */
    private Handler mHandler = new Handler(Looper.myLooper(), this);

    public GooglePayManager(Activity act, RastarCallback callback) {
        mainActivity = act;
        payCallback = callback;
        purchaseQueue = new PurchaseQueue();
        purchaseQueue.readFromStorage();
        mIabHelper = new IabHelper(act);
        mIabHelper.enableDebugLogging(RastarSDKCore.DEBUG_STATUS, BILLING_TAG);
        // The billing result reaches IabHelper only if the SDK is initialized and a user is logged
        // in; the float window is shown again and true returned whenever the SDK is initialized,
        // and false otherwise.
        RSACallbackManager.getInstance().registerCallbackImpl(RC_GG_PAY, new RSCallbackManagerImpl.Callback() {
            @Override public boolean onActivityResult(int resultCode, Intent data) {
                boolean flag = false;
                LogUtils.d(BILLING_TAG + "handleActivityResult.");
                if (RastarSDKCore.getInstance().isInitialized()) {
                    if (RastarSDKCore.getInstance().hadLogin) {
                        mIabHelper.handleActivityResult(RC_GG_PAY, resultCode, data);
                    }
                    FloatWindowManager.getInstance().show();
                    flag = true;
                }
                return flag;
            }
        });
    }

    /**
     * Runs queued work: kind 1 starts an inventory query, kind 2 posts the queued purchase for
     * that order id to the server. A message whose order id is no longer in the queue is dropped.
     * Returns false for other kinds.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean processed = true;
        switch (msg.what) {
            case MSG_QUERY_INVENTORY:
                queryInventoryAsync();
                break;
            case MSG_NOTIFY_DELIVERY:
                //通知自己的服务器去请求验证支付是否合法
                String orderId = (String) msg.obj;
                if (!TextUtils.isEmpty(orderId)) {
                    Purchase purchaseData = purchaseQueue.getPurchaseData(orderId);
                    if (purchaseData != null) {
                        doNotifyDelivery(purchaseData);
                    }
                }
                break;
            default:
                processed = false;
                break;
        }
        return processed;
    }

    /**
     * Does nothing once setup is done. On success it registers the purchase-update receiver, then
     * either finishes the pending launcherPurchaseFlow request or runs an immediate inventory
     * query to pick up unreported purchases. On failure the error reaches the caller only if a
     * purchase flow is pending.
     */
    public void startSetup() {
        if (!mIabHelper.mSetupDone) {
            mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {

                    if (!result.isSuccess()) {
                        LogUtils.d(BILLING_TAG + "Problem setting up in-app billing.");
                        onPurchaseResult(StatusCode.SDK_PAY_FAIL, "Problem setting up in-app billing.", null);
                        return;
                    }

                    // Have we been disposed of in the meantime? If so, quit.
                    if (mIabHelper == null) {
                        onPurchaseResult(StatusCode.SDK_PAY_FAIL, "Pay failed internal error: IabHelper not startup.", null);
                        return;
                    }

                    // Dynamically register for broadcast messages about updated purchases.
                    mBroadcastReceiver = new IabBroadcastReceiver(new IabBroadcastReceiver.IabBroadcastListener() {
                        @Override
                        public void receivedBroadcast() {
                            LogUtils.d(BILLING_TAG + "Received broadcast notification. Querying inventory.");
                            // Calls the helper directly, so mIsQueryInventory is not set for a
                            // query started by a broadcast.
                            try {
                                LogUtils.d(BILLING_TAG + "Do process of query purchase.");
                                mIabHelper.queryInventoryAsync(mGotInventoryListener);
                            } catch (IabHelper.IabAsyncInProgressException e) {
                                LogUtils.d(BILLING_TAG + "Error querying inventory. Another async operation in progress.");
                            }
                        }
                    });
                    // Play sends this action when purchases change outside the app; the receiver
                    // answers with a fresh inventory query.
                    IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    mainActivity.registerReceiver(mBroadcastReceiver, broadcastFilter);

                    // IAB is fully set up.
                    LogUtils.d(BILLING_TAG + "Google iab-billing Setup successful. ");
                    if (mIsInPurchaseFlow) {
                        LogUtils.d(BILLING_TAG + "Do process of launch purchase.");
                        launchPurchaseFlow();
                    } else {
                        LogUtils.d(BILLING_TAG + "Do process of query purchase.");
                        queryInventory(false);
                    }
                }
            });
        }
    }

    /**
     * Checks only that Google Play services report SUCCESS on this device, not billing support
     * itself.
     */
    public boolean isBillingServiceAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
                == ConnectionResult.SUCCESS;
    }

    /**
     * Starts one purchase at a time. A call made while a flow is pending is answered with an
     * operate-busy result. Otherwise the order details are kept in fields, because
     * launchPurchaseFlow reads them when it builds the payload, possibly later, after async setup.
     */
    public void launcherPurchaseFlow(@NonNull String productID, @NonNull String productName, @NonNull String orderID, @NonNull String orderAmount, @NonNull String notifyUrl) {
        if (mIsInPurchaseFlow) {
            onPurchaseResult(StatusCode.SDK_PAY_OPERATE_BUSY, "Pay failed: another pay flow is dealing", null);
        } else {
            mIsInPurchaseFlow = true;
            currentProductId = productID;
            mProductName = productName;
            currentOrderId = orderID;
            mOrderAmount = orderAmount;
            this.notifyUrl = notifyUrl;
            if (mIabHelper.mSetupDone) {
                launchPurchaseFlow();
            } else {
                startSetup();
            }
        }
    }

    //通知所有队列中的成员
    private void notifyAllDeliveryDelay() {
        // Queues a delayed delivery notice for every queued purchase, each using its own retry
        // delay. An order that already has a pending notice is skipped, so repeated calls don't
        // stack notices for one order.
        List<Purchase> purchases = purchaseQueue.getAllPurchaseData();
        for (Purchase p : purchases) {
            //同一条消息只发送一条
            if (!mHandler.hasMessages(MSG_NOTIFY_DELIVERY, p.getOrderId())) {
                Message msg = mHandler.obtainMessage(MSG_NOTIFY_DELIVERY, p.getOrderId());
                mHandler.sendMessageDelayed(msg, p.getNotifyRetryDelay());
            }
        }
    }

    /**
     * With delay, adds a retry only if none is pending for the order. Without delay, any pending
     * notice is removed first and a new one is sent at once, so the order is posted next instead
     * of waiting out its retry delay.
     */
    private void notifyDelivery(Purchase purchase, boolean delay) {
        if (delay) {
            if (!mHandler.hasMessages(MSG_NOTIFY_DELIVERY, purchase.getOrderId())) {
                Message msg = mHandler.obtainMessage(MSG_NOTIFY_DELIVERY, purchase.getOrderId());
                mHandler.sendMessageDelayed(msg, purchase.getNotifyRetryDelay());
            }
        } else {
            cancelNotifyDelivery(purchase);
            Message msg = mHandler.obtainMessage(MSG_NOTIFY_DELIVERY, purchase.getOrderId());
            mHandler.sendMessage(msg);
        }
    }

    private void cancelNotifyDelivery(Purchase purchase) {
        String orderId = purchase.getOrderId();
        if (mHandler.hasMessages(MSG_NOTIFY_DELIVERY, orderId)) {
            mHandler.removeMessages(MSG_NOTIFY_DELIVERY, orderId);
        }
    }

    /**
     * Posts one queued purchase to the notify server. At the daily limit the purchase stays queued
     * and nothing is scheduled, so it waits for a later scan. Past the attempt limit it is dropped
     * from the queue and a failure is reported.
     */
    private void doNotifyDelivery(@NonNull final Purchase purchase) {
        if (purchase.isDayLimit()) {
            //达到当日限制，不处理
        } else if (purchase.isInvalid()) { //超过限制 不再处理
            //剔除 不再通知
            purchaseQueue.outQueue(purchase);
            onPurchaseResult(StatusCode.SDK_PAY_NOTIFY_DELIVERY_FAILED, null, null);
        } else {
            //次数增加
            purchaseQueue.timesPlus(purchase);

            // The attempt count has already been raised, so a bad payload also uses an attempt; it
            // returns with the purchase still queued and no retry scheduled here.
            GGPayloadData payloadData;
            try {
                payloadData = new Gson().fromJson(purchase.getDeveloperPayload(), GGPayloadData.class);
            } catch (JsonSyntaxException e) {
                onPurchaseResult(StatusCode.SDK_PAY_NOTIFY_DELIVERY_FAILED, "Pay failed: notify delivery failed, developer payload data error.", null);
                return;
            }
            if (payloadData == null) {
                onPurchaseResult(StatusCode.SDK_PAY_NOTIFY_DELIVERY_FAILED, "Pay failed: notify delivery failed, developer payload data error.", null);
                return;
            }
            // Request fields come from SDK configuration and from the payload saved at purchase
            // time, so the server receives the original order and user even if the account changed
            // since. Google's signed receipt JSON and its signature are sent unchanged.
            HashMap<String, String> params = new HashMap<>();
            params.put("tm", String.valueOf(System.currentTimeMillis()));
            params.put("cch_id", RastarSDKCore.getInstance().sdkConfiguration.cchId);
            params.put("app_id", RastarSDKCore.getInstance().sdkConfiguration.appId);
            params.put("sdk_ver", RastarSDKCore.getInstance().sdkConfiguration.sdkVersion);
            params.put("uid", payloadData.getUid());
            params.put("product_id", payloadData.getProduct_id());
            params.put("product_name", payloadData.getProduct_name());
            params.put("r_order_no", payloadData.getOrder_no());
            params.put("receipt_data", purchase.getOriginalJson());
            params.put("receipt_sign", purchase.getSignature());

            // Posted to the notify URL taken from the payload, without the common request
            // parameters.
            ApiService.getInstance().postRequestNoCommonParams(payloadData.getNotify_url(),
                    params,
                    new ApiCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(int code, ResponseData responseData) {
                            try {
                                // Consumption depends only on consume_code 200 in the reply body,
                                // checked apart from the HTTP code below, and is skipped if the
                                // queue already marks the purchase consumed. A reply body that
                                // fails to parse is only logged.
                                CheckReceiptData receiptData = new Gson().fromJson(responseData.getData(), CheckReceiptData.class);
                                if (receiptData != null) {
                                    LogUtils.d(BILLING_TAG + "notify delivery --> receiptData -> " + receiptData.toString());
                                    //判断是否需要消耗掉
                                    if (200 == receiptData.getConsume_code()) {
                                        if (!purchaseQueue.isConsumed(purchase)) {//未消耗
                                            iabConsume(purchase);
                                        }
                                    }
                                }
                            } catch (JsonSyntaxException e) {
                                LogUtils.d(BILLING_TAG + "notify receipt --> parse receiptData exception -> " + e.toString());
                                e.printStackTrace();
                            }
                            // A code between HTTP_SUCCESS and HTTP_PAY_NOTIFY_SUCCESS_MAX counts
                            // as delivered: the order is recorded for analytics, taken off the
                            // queue, and success is reported. Any other code keeps it queued and
                            // schedules a delayed retry.
                            if (responseData.getCode() >= StatusCode.HTTP_SUCCESS && responseData.getCode() <= StatusCode.HTTP_PAY_NOTIFY_SUCCESS_MAX) {
                                //通知成功，移出队列
                                LogUtils.d(BILLING_TAG + "Do the process of out queue.");

                                PayAnalyze.getInstance().inQueue(payloadData.getOrder_no()); // 用于统计的数据

                                purchaseQueue.outQueue(purchase);
                                onPurchaseResult(StatusCode.SDK_PAY_SUCCESS, "Pay successfully.", null);
                            } else {//通知服务器失败，延迟重试通知
                                LogUtils.d(BILLING_TAG + "notify delivery --> server error.");
                                notifyDelivery(purchase, true);
                                onPurchaseResult(StatusCode.SDK_PAY_NOTIFY_DELIVERY_FAILED, "Pay failed: notify delivery failed.", null);
                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            // A network failure keeps the purchase queued and retries after its
                            // delay; the pending flow, if any, ends with a notify-failed result.
                            LogUtils.d(BILLING_TAG + "Notify delivery fail -> " + error.toString() + "\npurchase -> " + purchase.toString());
                            notifyDelivery(purchase, true);
                            onPurchaseResult(StatusCode.SDK_PAY_NOTIFY_DELIVERY_FAILED, "Pay failed: notify delivery failed.", null);
                        }
                    }
            );
        }
    }

    // Callback for when a purchase is finished
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Called by IabHelper when the billing screen closes. On success the flow is not finished
        // yet: the caller's result comes later, from the server reply in doNotifyDelivery.
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            LogUtils.d(BILLING_TAG + "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (mIabHelper == null) {
                onPurchaseResult(StatusCode.SDK_PAY_FAIL, "Pay failed internal error: IabHelper not startup.", null);
                return;
            }

            if (result.isFailure()) {
                int payFailCode;
                String payFailMsg = null;
                switch (result.getResponse()) {
                    case IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED:
                        payFailMsg = "in-app billing purchase user canceled.";
                        payFailCode = StatusCode.SDK_PAY_CANCEL;
                        break;
                    // Response 7, described by the code's own message as item already owned.
                    // Queued orders for the same product are sent to the server at once, and the
                    // inventory is queried right away so an owned item can be reported and
                    // consumed.
                    case 7:
                        payFailCode = StatusCode.SDK_PAY_OPERATE_BUSY;
                        payFailMsg = "in-app billing purchase busy, item already owned";
                        if (mIsInPurchaseFlow) {//立即通知该商品已有的订单
                            List<Purchase> purchases = purchaseQueue.getPurchaseByProductId(currentProductId);
                            for (Purchase p : purchases) {
                                notifyDelivery(p, false);
                            }
                        }
                        queryInventory(false);//查询可以消耗的项
                        break;
                    default:
                        payFailCode = StatusCode.SDK_PAY_FAIL;
                        payFailMsg = "in-app billing purchase error.";
                        break;
                }
                LogUtils.d(BILLING_TAG + "Error purchasing: " + result);
                onPurchaseResult(payFailCode, payFailMsg, null);
                return;
            }

            // The new purchase joins the queue and every queued order gets a delayed notice, so
            // this order is posted after its retry delay, not at once.
            LogUtils.d(BILLING_TAG + "Purchase successful.");
            purchaseQueue.inQueue(purchase);
            notifyAllDeliveryDelay();
        }
    };

    /**
     * Consumes asynchronously; if the helper is busy the failure is reported and nothing is
     * retried here, but the purchase stays unconsumed, so a later inventory query can bring it
     * back.
     */
    private void iabConsume(Purchase purchase) {
        try {
            //进行消耗
            mIabHelper.consumeAsync(purchase, mConsumeFinishedListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            LogUtils.d(BILLING_TAG + "Error consuming purchase. Another async operation in progress.");
            onPurchaseResult(StatusCode.SDK_PAY_CONSUME_FAILED, "Pay failed: consume item failed.", null);
        }
    }

    /**
     * On success the queue marks the purchase consumed so later server replies don't consume it
     * again. In either case an inventory query is queued 60 seconds out, which picks up items
     * still owned.
     */
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            LogUtils.d(BILLING_TAG + "Consumption finished. Purchase: " + purchase + ", result: " + result);
            if (result.isSuccess()) {
                purchaseQueue.setConsumed(purchase, true);
                LogUtils.d(BILLING_TAG + "consume successful.");
            } else {
                LogUtils.d(BILLING_TAG + "Error consuming: " + result);
            }
            queryInventory(true);
            LogUtils.d(BILLING_TAG + "End the process of consumption.");
        }
    };

    /**
     * Needs a logged-in account, as the uid is read from the account details. The payload built
     * here comes back in the purchase and is the only source of order data when delivery runs.
     */
    private void launchPurchaseFlow() {
        String uid = RastarSDKCore.getInstance().sdkConfiguration.accountInfo.getUserDetail().getUid();
        String payload = generatePayload(uid, currentOrderId, mOrderAmount, currentProductId, mProductName, notifyUrl);
        try {
            mIabHelper.launchPurchaseFlow(mainActivity,
                    currentProductId, RC_GG_PAY, mPurchaseFinishedListener, payload);
        } catch (IabHelper.IabAsyncInProgressException e) {
            LogUtils.d(BILLING_TAG + "Error launching purchase flow. Another async operation in progress.");
            onPurchaseResult(StatusCode.SDK_PAY_OPERATE_BUSY, "Operation busy, please try later.", null);
        }
    }

    /**
     * Resends unreported purchases. With setup done that is an immediate inventory query;
     * otherwise the old receiver is unregistered, because setup registers a new one, and setup
     * then runs the query when no purchase flow is pending.
     */
    public void supplementDelivery() {
        if (mIabHelper.mSetupDone) {//补发
            queryInventory(false);
        } else {
            if (mBroadcastReceiver != null) {
                mainActivity.unregisterReceiver(mBroadcastReceiver);
            }
            startSetup(); //这个会走补发
        }
    }

    /**
     * The queue is written to storage before teardown so unreported purchases survive to the next
     * session. Setting the helper to null makes the listeners and queryInventoryAsync take their
     * disposed paths.
     */
    public void dispose() {
        LogUtils.d(BILLING_TAG + "dispose");
        purchaseQueue.writeToStorage();
        if (mBroadcastReceiver != null) {
            mainActivity.unregisterReceiver(mBroadcastReceiver);
        }
        if (null != mIabHelper) {
            try {
                // An IllegalArgumentException raised while releasing the helper is printed and
                // ignored.
                mIabHelper.disposeWhenFinished();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            mIabHelper = null;
        }
    }

    //查询消耗队列
    private void queryInventory(boolean delay) {
        // Delayed mode waits 60000 ms and adds nothing if a query is already pending, so repeated
        // calls don't push it back. Immediate mode drops any pending query and sends one now, so
        // only one query is queued.
        if (delay) {//60秒后操作
            if (!mHandler.hasMessages(MSG_QUERY_INVENTORY)) {
                mHandler.sendEmptyMessageDelayed(MSG_QUERY_INVENTORY, 1000 * 60);
            }
        } else {//立即操作
            if (mHandler.hasMessages(MSG_QUERY_INVENTORY)) {
                mHandler.removeMessages(MSG_QUERY_INVENTORY);
            }
            mHandler.sendEmptyMessage(MSG_QUERY_INVENTORY);
        }
    }

    private void queryInventoryAsync() {

        // Skips work before setup completes or after dispose.
        if (mIabHelper == null || !mIabHelper.mSetupDone) return;

        if (mIsQueryInventory) return;
        mIsQueryInventory = true;

        try {
            LogUtils.d(BILLING_TAG + "Do process of query purchase.");
            mIabHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            LogUtils.d(BILLING_TAG + "Error querying inventory. Another async operation in progress.");
            // The flag is cleared when the helper refuses the call, so a later message can try
            // again.
            mIsQueryInventory = false;
        }
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Every path clears mIsQueryInventory and schedules delayed notices for all queued
        // purchases, so the queue keeps being retried even when the query fails or finds nothing.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            LogUtils.d(BILLING_TAG + "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mIabHelper == null) {
                mIsQueryInventory = false;
                notifyAllDeliveryDelay();
                return;
            }

            // Is it a failure?
            if (result.isFailure()) {
                LogUtils.d(BILLING_TAG + "Failed to query inventory: " + result);
                mIsQueryInventory = false;
                notifyAllDeliveryDelay();
                return;
            }

            LogUtils.d(BILLING_TAG + "Query inventory was successful.");
            LogUtils.d(BILLING_TAG + "Do the process of verify purchase.");
            // These are purchases Play still reports as owned; adding them to the queue lets
            // purchases never confirmed or consumed be sent to the server again.
            List<Purchase> purchases = inventory.getAllPurchases();
            LogUtils.d(BILLING_TAG + "Query inventory purchases size -> " + purchases.size());
            if (purchases.isEmpty()) {//未处理的订单为空，直接返回
                mIsQueryInventory = false;
                notifyAllDeliveryDelay();
                return;
            }
            //入队列
            purchaseQueue.inQueue(purchases);
            notifyAllDeliveryDelay();
            mIsQueryInventory = false;
        }
    };

    /**
     * doNotifyDelivery reads this string back with Gson into GGPayloadData, so
     * GGPayloadData.toString must give JSON with the same field names.
     */
    private String generatePayload(@NonNull String uid,
                                   @NonNull String orderNo,
                                   @NonNull String orderAmt,
                                   @NonNull String productId,
                                   @NonNull String productName,
                                   @NonNull String notifyUrl) {
        GGPayloadData payloadData = new GGPayloadData();
        payloadData.setUid(uid);
        payloadData.setOrder_no(orderNo);
        payloadData.setOrder_amt(orderAmt);
        payloadData.setProduct_id(productId);
        payloadData.setProduct_name(productName);
        payloadData.setNotify_url(notifyUrl);
        return payloadData.toString();
    }

    /**
     * Reports only while a flow is pending and clears the flag before calling back, so each flow
     * gets one result. Results from background delivery or inventory work outside a flow are
     * dropped. Every call shown passes null data.
     */
    private void onPurchaseResult(int resultCode, String resultMessage, String data) {
        if (mIsInPurchaseFlow) {//保证onResult只走一次
            mIsInPurchaseFlow = false;
            if (payCallback != null) {
                payCallback.onResult(new RastarResult(resultCode, data, resultMessage));
            }
        }
    }
}
