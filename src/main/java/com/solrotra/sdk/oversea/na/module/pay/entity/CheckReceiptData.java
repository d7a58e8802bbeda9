/*
 * A Gson-serialisable holder for a receipt check, with a game order number, a second order number
 * and a consume code that defaults to 500. Gson uses field names by default, so the underscored
 * names become the JSON keys, and toString returns that JSON.
 */
package com.solrotra.sdk.oversea.na.module.pay.entity;

import com.google.gson.Gson;

public class CheckReceiptData {

    /**
     * 游戏订单号
     */
    private String g_order_no;

    private String r_order_no;

    /**
     * 请求计费点的code
     */
    private int consume_code = 500;

    public CheckReceiptData() {
    }

    public String getR_order_no() {
        return r_order_no;
    }

    public void setR_order_no(String r_order_no) {
        this.r_order_no = r_order_no;
    }

    public String getG_order_no() {
        return g_order_no;
    }

    public void setG_order_no(String g_order_no) {
        this.g_order_no = g_order_no;
    }

    public int getConsume_code() {
        return consume_code;
    }

    public void setConsume_code(int consume_code) {
        this.consume_code = consume_code;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

}
