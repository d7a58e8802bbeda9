package com.solrotra.sdk.oversea.na.module.pay.function.google;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * An in-app purchase as Google Play returns it (INAPP_PURCHASE_DATA and its signature), plus the
 * delivery state PurchaseQueue keeps for it: how often its receipt was sent to the server (in all
 * and on the current day) and whether it was consumed. The queue stores it with Gson, so every
 * field here is saved and restored.
 */
public class Purchase {

    // Wait before each notification, by the number already sent; the last value repeats.
    private static final long[] NOTIFY_RETRY_DELAYS = {0, 5 * 1000, 15 * 1000, 30 * 1000, 60 * 1000,
            2 * 60 * 1000, 5 * 60 * 1000, 10 * 60 * 1000};
    // Notifications per day; further ones wait for the next day.
    private static final int DAY_LIMIT_TIMES = 20;
    // Notifications in all; then the purchase is dropped from the queue.
    private static final int INVALID_TIMES = 100;

    private String mOrderId;
    private String mSku;
    private String mDeveloperPayload;
    private String mToken;
    private String mOriginalJson;
    private String mSignature;

    private boolean mConsumed;
    private int mNotifyTimes;
    private int mDayTimes;
    private String mNotifyDay;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(mOriginalJson);
        mOrderId = o.optString("orderId");
        mSku = o.optString("productId");
        mDeveloperPayload = o.optString("developerPayload");
        mToken = o.optString("purchaseToken");
        mSignature = signature;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getToken() {
        return mToken;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    public boolean isConsumed() {
        return mConsumed;
    }

    public void setConsumed(boolean consumed) {
        mConsumed = consumed;
    }

    /**
     * Counts one notification of the receipt, in all and for today.
     */
    public void timePlus() {
        String today = today();
        if (!today.equals(mNotifyDay)) {
            mNotifyDay = today;
            mDayTimes = 0;
        }
        mDayTimes++;
        mNotifyTimes++;
    }

    public long getNotifyRetryDelay() {
        return NOTIFY_RETRY_DELAYS[Math.min(mNotifyTimes, NOTIFY_RETRY_DELAYS.length - 1)];
    }

    public boolean isDayLimit() {
        return today().equals(mNotifyDay) && mDayTimes >= DAY_LIMIT_TIMES;
    }

    public boolean isInvalid() {
        return mNotifyTimes >= INVALID_TIMES;
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    @Override
    public String toString() {
        return "PurchaseInfo:" + mOriginalJson + " (notify times: " + mNotifyTimes + ", consumed: " + mConsumed + ")";
    }
}
