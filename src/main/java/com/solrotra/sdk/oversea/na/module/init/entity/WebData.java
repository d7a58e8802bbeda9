package com.solrotra.sdk.oversea.na.module.init.entity;

/**
 * Gson model of init data's "web" section: the web pages the SDK opens.
 */
public class WebData {

    private String user_agreement;

    /**
     * 客服中心
     */
    private String kf;

    /**
     * 悬浮窗侧边客服
     */
    private String kf_dialog;

    private String gift;

    public String getUser_agreement() {
        return user_agreement;
    }

    public String getKf() {
        return kf;
    }

    public String getKf_dialog() {
        return kf_dialog;
    }

    public String getGift() {
        return gift;
    }
}
