package com.solrotra.sdk.oversea.na.module.pay.entity;

import java.util.Map;

/**
 * Gson model of the create-order answer's data. Fields keep their snake_case names as JSON keys.
 */
public class OrderData {

    /**
     * 支付渠道信息, encodeSpecial'd JSON {id, rs_url}
     */
    private String device;

    /**
     * 平台订单号
     */
    private String r_order_no;

    /**
     * 网页支付参数, appended to rs_url as k=v pairs
     */
    private Map<String, String> trade_data;

    /**
     * Google支付参数
     */
    private CchData cch_data;

    public String getDevice() {
        return device;
    }

    public String getR_order_no() {
        return r_order_no;
    }

    public Map<String, String> getTrade_data() {
        return trade_data;
    }

    public CchData getCch_data() {
        return cch_data;
    }

    public static class CchData {

        private String product_id;

        private String notify_url;

        private String check_bills_url;

        public String getProduct_id() {
            return product_id;
        }

        public String getNotify_url() {
            return notify_url;
        }

        public String getCheck_bills_url() {
            return check_bills_url;
        }
    }
}
