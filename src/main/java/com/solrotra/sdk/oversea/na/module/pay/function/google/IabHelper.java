/*
 * Wraps the bound Play billing service in a small state machine. startSetup binds the service and
 * checks v3 support. After that, launchPurchaseFlow, queryInventoryAsync and consumeAsync each
 * claim one shared busy flag through flagStartAsync and release it through flagEndAsync. A
 * purchase releases the flag only when handleActivityResult sees the matching request code, so the
 * host activity has to forward its results there; the query and consume threads release it in the
 * runnable they post to mHandler. mService, mDisposed and the busy flags are shared between the
 * main thread and the worker threads, and a disposal requested while busy is deferred to the next
 * flagEndAsync.
 */
package com.solrotra.sdk.oversea.na.module.pay.function.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.solrotra.sdk.library.utils.LogUtils;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * Google Play in-app billing (API version 3) client for managed "inapp" products.
 * <p>
 * The billing service is bound by intent; startSetup, launchPurchaseFlow and handleActivityResult
 * run on the main thread, queryInventoryAsync and consumeAsync call the service on a worker thread.
 * Every listener is called on the main thread. Only one operation (purchase, query, consume) runs at
 * a time; another one started meanwhile throws IabAsyncInProgressException. Receipts are not checked
 * here: the server verifies the original JSON and signature.
 */
public class IabHelper {

    /**
     * Response codes compared with the RESPONSE_CODE values the service returns; any other code is
     * passed into IabResult unchanged.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

    /**
     * Passed on every service call; setup fails unless isBillingSupported returns 0 for this
     * version.
     */
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";

    /**
     * Keys of the reply bundles and intent extras; a non-empty INAPP_CONTINUATION_TOKEN means
     * getPurchases has more pages of owned items.
     */
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

    /**
     * Set only after the service has connected and reported support for inapp items; dispose
     * resets it.
     */
    public boolean mSetupDone = false;

    private boolean mDebugLog = false;
    private String mDebugTag = "IabHelper : ";

    /**
     * mDisposed stops late callbacks (the service connection and posted results) from reaching
     * listeners. mDisposeAfterAsync defers dispose until flagEndAsync, and mAsyncOperation names
     * the busy operation in the exception message.
     */
    private boolean mDisposed = false;
    private boolean mDisposeAfterAsync = false;
    private boolean mAsyncInProgress = false;
    private String mAsyncOperation = "";

    private Context mContext;
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;

    /**
     * Request code and listener of the pending purchase. handleActivityResult matches the code,
     * then clears the listener so that a repeated result with the same code is ignored.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    /**
     * Main-looper handler that the worker threads post their results through, so flagEndAsync and
     * the listeners run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Keeps the application context, so the binding is not tied to the calling activity.
     */
    public IabHelper(Context ctx) {
        mContext = ctx.getApplicationContext();
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * Thrown by flagStartAsync when an operation is already running; the new operation is not
     * started.
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * Messages are passed to LogUtils only while enabled, each prefixed with the tag.
     */
    public void enableDebugLogging(boolean enable, String tag) {
        mDebugLog = enable;
        mDebugTag = tag;
    }

    /**
     * Binds the billing service. The listener gets the outcome either right away, when bindService
     * fails, or later from onServiceConnected.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // A connection that arrives after dispose is ignored and the listener is not
                // called.
                if (mDisposed) return;
                logDebug("Billing service connected.");
                mService = IInAppBillingService.Stub.asInterface(service);
                int response;
                try {
                    // Checks v3 support for managed inapp products; any non-zero code, such as 3,
                    // goes to the listener as the setup result.
                    response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "RemoteException while setting up in-app billing."));
                    return;
                }
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    listener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
                    return;
                }
                // The only path that marks setup done.
                mSetupDone = true;
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected.");
                // Only the stub is dropped; mSetupDone keeps its value.
                mService = null;
            }
        };

        // Explicit intent restricted to the Play Store package, as bindService requires implicit
        // service intents to be made explicit on Android 5.0 and later.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // A false return means nothing could be bound, so setup reports code 3 at once and
        // onServiceConnected never runs.
        if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    /**
     * Asks Google Play for the buy intent of sku and starts it; the result comes back through
     * handleActivityResult. The payload is returned with the purchase as its developer payload.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        // Claims the busy flag before any service call. Every early return and catch below
        // releases it, while the success path keeps it until handleActivityResult.
        flagStartAsync("launchPurchaseFlow");
        try {
            logDebug("Constructing buy intent for " + sku);
            // extraData is sent as the developer payload and comes back in the purchase JSON.
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            // A missing RESPONSE_CODE counts as OK (0).
            int response = buyIntentBundle.getInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                flagEndAsync();
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            // Stored before the intent starts so that handleActivityResult can match the result;
            // for example, requestCode 10001 here works only if the activity forwards
            // onActivityResult with 10001.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            // The three zeros mean no fill-in intent flags, no flag mask and no extra flags.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Failed to send intent."), null);
        } catch (RemoteException e) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Passes the purchase activity's result to the purchase listener. Returns false when the
     * request code is not the one of the running purchase flow.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes, or with no purchase pending, return false and are left
        // to the activity.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        // The flag is freed before any listener call, so a listener can start the next operation,
        // for example consumeAsync.
        flagEndAsync();

        // With no data, RESULT_CANCELED maps to code 1 and any other result code maps to 6.
        if (data == null) {
            int response = resultCode == Activity.RESULT_CANCELED ? BILLING_RESPONSE_RESULT_USER_CANCELED : BILLING_RESPONSE_RESULT_ERROR;
            listener.onIabPurchaseFinished(new IabResult(response, "Null data in IAB activity result."), null);
            return true;
        }
        // Example: pressing back gives RESULT_CANCELED with no RESPONSE_CODE. That reads as 0 and
        // is then turned into 1, so the listener sees a user cancel rather than success.
        int response = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        if (resultCode == Activity.RESULT_CANCELED && response == BILLING_RESPONSE_RESULT_OK) {
            response = BILLING_RESPONSE_RESULT_USER_CANCELED;
        }
        // Either a result code other than RESULT_OK or a non-zero response ends the flow without a
        // purchase.
        if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
            logDebug("Purchase failed. Result code: " + resultCode + ", response: " + response);
            listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
            return true;
        }

        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
        logDebug("Purchase data: " + purchaseData + ", signature: " + dataSignature);
        Purchase purchase;
        try {
            // Null purchase data is parsed as an empty string, which JSONObject rejects, so it
            // ends in the parse-error branch.
            purchase = new Purchase(purchaseData == null ? "" : purchaseData, dataSignature);
        } catch (JSONException e) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Failed to parse purchase data."), null);
            return true;
        }
        // The listener gets the parsed purchase with its original JSON and signature unchanged.
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        return true;
    }

    /**
     * Queries the owned (not consumed) purchases on a worker thread.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // The flag is claimed on the caller's thread, so a second call throws before any thread
        // starts.
        flagStartAsync("refresh inventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Filled on the worker thread and handed to the main thread only after the loop
                // ends.
                final Inventory inventory = new Inventory();
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                try {
                    String continueToken = null;
                    // Pages through owned items. Each getPurchases call passes the previous
                    // continuation token, starting from null, until the token is null or empty; a
                    // non-OK page stops the loop and keeps the items already added.
                    do {
                        Bundle ownedItems = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
                        int response = ownedItems.getInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
                        if (response != BILLING_RESPONSE_RESULT_OK) {
                            result = new IabResult(response, "Error refreshing inventory (querying owned items).");
                            break;
                        }
                        ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
                        ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
                        // The data and signature lists are read by the same index; a null data
                        // list adds nothing for that page.
                        for (int i = 0; purchaseDataList != null && i < purchaseDataList.size(); i++) {
                            // Purchases that share an orderId replace each other in Inventory.
                            inventory.addPurchase(new Purchase(purchaseDataList.get(i), signatureList.get(i)));
                        }
                        continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
                    } while (continueToken != null && continueToken.length() > 0);
                } catch (RemoteException e) {
                    // An error replaces the result, but the partly filled inventory is still
                    // delivered.
                    result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Remote exception while refreshing inventory.");
                } catch (JSONException e) {
                    result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Error parsing JSON response while refreshing inventory.");
                }
                final IabResult finalResult = result;
                // Posting to the main looper keeps flagEndAsync and the listener on the main
                // thread, in that order.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs even after dispose and performs any deferred dispose first, so a
                        // dispose requested during the query sets mDisposed and the listener is
                        // skipped.
                        flagEndAsync();
                        if (!mDisposed) {
                            listener.onQueryInventoryFinished(finalResult, inventory);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Consumes the purchase on a worker thread, so that the product can be bought again.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        // Same single-operation rule as queryInventoryAsync.
        flagStartAsync("consume");
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                try {
                    logDebug("Consuming sku: " + purchase.getSku() + ", token: " + purchase.getToken());
                    // The purchase token identifies what to consume. Code 0 means the product can
                    // be bought again; any other code is returned in the result as is.
                    int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
                    result = response == BILLING_RESPONSE_RESULT_OK
                            ? new IabResult(response, "Successful consume of sku " + purchase.getSku())
                            : new IabResult(response, "Error consuming sku " + purchase.getSku());
                } catch (RemoteException e) {
                    // The message includes the purchase's toString, that is, its JSON and notify
                    // state.
                    result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Remote exception while consuming. PurchaseInfo: " + purchase);
                }
                final IabResult finalResult = result;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // As in queryInventoryAsync, a dispose deferred until now sets mDisposed
                        // first, and then the listener is not called.
                        flagEndAsync();
                        if (!mDisposed) {
                            listener.onConsumeFinished(purchase, finalResult);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Unbinds the billing service now, or when the running operation ends. Throws
     * IllegalArgumentException when the service was never bound.
     */
    public void disposeWhenFinished() {
        // While an operation runs, disposal is only flagged, and flagEndAsync carries it out.
        if (mAsyncInProgress) {
            logDebug("Will dispose after async operation finishes.");
            mDisposeAfterAsync = true;
        } else {
            dispose();
        }
    }

    /**
     * Sets mDisposed so that later callbacks are dropped. The connection field is nulled before
     * unbindService, so a second dispose does not unbind again.
     */
    private void dispose() {
        logDebug("Disposing.");
        mSetupDone = false;
        mDisposed = true;
        mPurchaseListener = null;
        mService = null;
        if (mServiceConn != null) {
            ServiceConnection conn = mServiceConn;
            mServiceConn = null;
            mContext.unbindService(conn);
        }
    }

    /**
     * The check and the set run on the caller's thread; the matching flagEndAsync runs on the main
     * thread, through mHandler or handleActivityResult.
     */
    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
        logDebug("Starting async operation: " + operation);
    }

    /**
     * Clears the busy flag, then runs any deferred dispose. An IllegalArgumentException from
     * unbindService is only printed, so the caller's listener path goes on.
     */
    private void flagEndAsync() {
        logDebug("Ending async operation: " + mAsyncOperation);
        mAsyncOperation = "";
        mAsyncInProgress = false;
        if (mDisposeAfterAsync) {
            mDisposeAfterAsync = false;
            try {
                dispose();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    private void logDebug(String msg) {
        if (mDebugLog) {
            LogUtils.d(mDebugTag + msg);
        }
    }
}
