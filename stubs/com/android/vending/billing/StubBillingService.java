package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Stand-in for the Google Play store behind IInAppBillingService: an unpaid store. It knows a small
 * product table, lets the game start a purchase, and its buy screen ends every purchase as
 * cancelled by the user, so nothing is ever owned or consumed.
 * The host binds it for "com.android.vending.billing.InAppBillingService.BIND"; when the game starts
 * BUY_INTENT (an Intent of ACTION_BUY), the host answers the activity with purchaseResult().
 */
public class StubBillingService extends IInAppBillingService.Stub {
    private static final String TAG = "StubBillingService";

    public static final String ACTION_BUY = "com.android.vending.billing.stub.BUY";
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final String RESPONSE_CODE = "RESPONSE_CODE";

    /** productId, price, price_amount_micros, price_currency_code, title, description (all "inapp"). */
    private static final String[][] PRODUCTS = {
            {"com.dorrezo.mobileraid.usd099", "$0.99", "990000", "USD", "60 Gems", "A pouch of 60 gems"},
            {"com.dorrezo.mobileraid.usd499", "$4.99", "4990000", "USD", "300 Gems", "A bag of 300 gems"},
            {"com.dorrezo.mobileraid.usd999", "$9.99", "9990000", "USD", "680 Gems", "A chest of 680 gems"},
    };

    private final Context mContext;

    public StubBillingService(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Any API version and type, "subs" included, answers OK here, whereas the Play store
        // answers an error code for what it does not support.
        return BILLING_RESPONSE_RESULT_OK;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
        ArrayList<String> details = new ArrayList<>();
        for (String[] p : PRODUCTS) {
            if ("inapp".equals(type) && skus != null && skus.contains(p[0])) {
                try {
                    details.add(new JSONObject()
                            .put("productId", p[0])
                            .put("type", "inapp")
                            .put("price", p[1])
                            .put("price_amount_micros", Long.parseLong(p[2]))
                            .put("price_currency_code", p[3])
                            .put("title", p[4])
                            .put("description", p[5]).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.d(TAG, "getSkuDetails " + skus + " -> " + details.size() + " products");
        Bundle bundle = new Bundle();
        bundle.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Log.d(TAG, "getBuyIntent " + sku);
        // Any sku, even one missing from PRODUCTS, gets a buy intent with OK here, whereas the
        // Play store answers ITEM_UNAVAILABLE for a product it does not sell.
        Intent buy = new Intent(ACTION_BUY)
                .putExtra("ITEM_ID", sku)
                .putExtra("ITEM_TYPE", type)
                .putExtra("DEVELOPER_PAYLOAD", developerPayload);
        Bundle bundle = new Bundle();
        bundle.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, buy,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    /** What the buy screen of the last getBuyIntent returns to the game: the user cancelled. */
    public Instrumentation.ActivityResult purchaseResult() {
        Intent data = new Intent().putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_USER_CANCELED);
        return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, data);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle bundle = new Bundle();
        bundle.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        Log.d(TAG, "consumePurchase " + purchaseToken);
        // Any token answers OK here, though nothing is ever owned, whereas the Play store answers
        // ITEM_NOT_OWNED for a purchase it does not hold.
        return BILLING_RESPONSE_RESULT_OK;
    }
}
