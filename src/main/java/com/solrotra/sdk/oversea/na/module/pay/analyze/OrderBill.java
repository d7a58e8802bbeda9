package com.solrotra.sdk.oversea.na.module.pay.analyze;

import com.google.gson.Gson;

/**
 * An order waiting for its status query, with the number of queries made. Stored with Gson.
 */
public class OrderBill {

    private String orderId;

    private int times;

    public OrderBill(String orderId, int times) {
        this.orderId = orderId;
        this.times = times;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
