/*
 * Groups the endpoint sections of the init data, with user, pay and log each as its own object,
 * next to init_api. Gson fills the fields by name, and a section missing from the JSON leaves its
 * getter returning null.
 */
package com.solrotra.sdk.oversea.na.module.init.entity;

/**
 * Gson model of init data's "api" section.
 */
public class ApiData {

    /**
     * 下次初始化使用的地址
     */
    private String init_api;

    private ApiUser user;

    private ApiPay pay;

    private ApiLog log;

    public String getInit_api() {
        return init_api;
    }

    public ApiUser getUser() {
        return user;
    }

    public ApiPay getPay() {
        return pay;
    }

    public ApiLog getLog() {
        return log;
    }
}
