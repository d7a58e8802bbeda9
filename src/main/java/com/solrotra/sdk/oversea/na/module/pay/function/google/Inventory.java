package com.solrotra.sdk.oversea.na.module.pay.function.google;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The purchases Google Play reports as owned (not yet consumed), keyed by order id.
 */
public class Inventory {

    private final Map<String, Purchase> mPurchaseMap = new HashMap<>();

    void addPurchase(Purchase purchase) {
        mPurchaseMap.put(purchase.getOrderId(), purchase);
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<>(mPurchaseMap.values());
    }
}
