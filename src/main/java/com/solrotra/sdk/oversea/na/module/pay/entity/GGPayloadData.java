/*
 * Carries the order details attached to a Google purchase: user id, order number, amount, product
 * id and name, and notify address. Setters fill it, toString serializes it with Gson under the
 * snake_case field names, and the no-argument constructor lets Gson rebuild it from that JSON.
 * order_amt has only a setter, so it travels in the JSON but cannot be read back through a getter.
 */
package com.solrotra.sdk.oversea.na.module.pay.entity;

import com.google.gson.Gson;

/**
 * Developer payload of a Google purchase. toString() gives the JSON sent with the purchase; Google
 * Play returns it unchanged and it is parsed back with Gson.
 */
public class GGPayloadData {

    private String uid;

    private String order_no;

    private String order_amt;

    private String product_id;

    private String product_name;

    private String notify_url;

    public GGPayloadData() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setOrder_amt(String order_amt) {
        this.order_amt = order_amt;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public void setNotify_url(String notify_url) {
        this.notify_url = notify_url;
    }

    @Override
    public String toString() {
        // By Gson's default, null fields are left out of the JSON, so an unset notify_url produces
        // no key at all rather than a null value.
        return new Gson().toJson(this);
    }
}
