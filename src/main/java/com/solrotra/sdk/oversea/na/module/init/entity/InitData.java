package com.solrotra.sdk.oversea.na.module.init.entity;

/**
 * Gson model of the init answer's data: api endpoints, web pages and the optional exit dialog.
 * Field names are the JSON keys.
 */
public class InitData {

    private ApiData api;

    private WebData web;

    /**
     * 退出弹窗配置，没有时使用默认退出弹窗
     */
    private DialogData dialog;

    public ApiData getApi() {
        return api;
    }

    public void setApi(ApiData api) {
        this.api = api;
    }

    public WebData getWeb() {
        return web;
    }

    public void setWeb(WebData web) {
        this.web = web;
    }

    public DialogData getDialog() {
        return dialog;
    }
}
