/*
 * Makes the unpaid billing service behave like a paying store, so tests can see what happens after
 * a completed or refused buy. getBuyIntent records the product and payload and refuses a product
 * that still has an owned receipt. purchaseResult then builds a JSON receipt and adds it to owned,
 * or ends with the code in answer. getPurchases lists what is owned, or fails when inventoryError
 * is set, and consumePurchase moves a receipt from owned to consumed by its token. getBuyIntent
 * must run before purchaseResult, because the receipt uses the sku and payload it stored.
 */
package com.dorrezo.mobileraid;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.StubBillingService;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The store made paid for the tests: its buy screen completes the purchase (or ends it with the
 * response set in answer); a purchase stays owned, and its product cannot be bought again, until
 * it is consumed.
 */
public class PaidStore extends StubBillingService {
    /** Receipts (INAPP_PURCHASE_DATA) owned and consumed. */
    public final List<String> owned = new CopyOnWriteArrayList<>();
    /**
     * Copy-on-write lists let consumePurchase remove from owned while iterating it, since each
     * loop walks a snapshot.
     */
    public final List<String> consumed = new CopyOnWriteArrayList<>();
    /** The buy screen's response code: 0 pays, 1 is the user's cancel, 6 an error. */
    public volatile int answer = 0;
    /** The store cannot list owned purchases (getPurchases answers an error). */
    public volatile boolean inventoryError;
    /**
     * Set by the last getBuyIntent and read by the next purchaseResult, so this class follows one
     * buy at a time.
     */
    private String sku, payload;

    public PaidStore(Context context) {
        super(context);
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        // Stored before the owned check, so even a refused buy replaces the remembered product.
        this.sku = sku;
        this.payload = developerPayload;
        for (String p : owned) {
            // JSONObject.toString writes no spaces, so this pattern matches the receipts built in
            // purchaseResult.
            if (p.contains("\"productId\":\"" + sku + "\"")) {
                Bundle b = new Bundle();
                b.putInt(RESPONSE_CODE, 7); // ITEM_ALREADY_OWNED
                return b;
            }
        }
        return super.getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
    }

    @Override
    public Instrumentation.ActivityResult purchaseResult() {
        // Any non-zero answer ends the buy as cancelled with that code, and nothing is added to
        // owned.
        if (answer != 0) {
            return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, new Intent().putExtra(RESPONSE_CODE, answer));
        }
        try {
            // The sum of owned and consumed only grows, since consuming just moves a receipt, so
            // each completed buy gets a new n. With one owned and none consumed, n is 2, giving
            // purchaseToken "token2".
            int n = owned.size() + consumed.size() + 1;
            String json = new JSONObject().put("orderId", "GPA.1234-5678-" + n).put("packageName", "com.dorrezo.mobileraid")
                    .put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("developerPayload", payload).put("purchaseToken", "token" + n).toString();
            // Added before returning, so getPurchases lists the purchase and getBuyIntent refuses
            // its product until it is consumed.
            owned.add(json);
            return new Instrumentation.ActivityResult(Activity.RESULT_OK, new Intent().putExtra(RESPONSE_CODE, 0)
                    .putExtra("INAPP_PURCHASE_DATA", json).putExtra("INAPP_DATA_SIGNATURE", "sig"));
        } catch (Exception e) {
            // JSONObject.put declares the checked JSONException, which is rethrown here unchecked.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        // Starts from the parent's bundle, then either overwrites its code or adds the two lists.
        Bundle b = super.getPurchases(apiVersion, packageName, type, continuationToken);
        if (inventoryError) {
            // On error the lists are not added, so the caller sees only the code 6.
            b.putInt(RESPONSE_CODE, 6);
            return b;
        }
        // One "sig" per owned receipt, so the two lists have the same length and line up by index.
        ArrayList<String> signatures = new ArrayList<>();
        for (String p : owned) {
            signatures.add("sig");
        }
        // A copy, so later changes to owned do not alter a bundle already handed out.
        b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(owned));
        b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return b;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (String p : owned) {
            // The closing quote is part of the pattern, so "token1" does not match a receipt
            // holding "token12".
            if (p.contains("\"purchaseToken\":\"" + purchaseToken + "\"")) {
                // Allowed during the for-each on a copy-on-write list, and the method returns
                // straight after.
                owned.remove(p);
                consumed.add(p);
                return 0;
            }
        }
        // Reached when no owned receipt carries that token, including one that was already
        // consumed.
        return 8; // ITEM_NOT_OWNED
    }
}
