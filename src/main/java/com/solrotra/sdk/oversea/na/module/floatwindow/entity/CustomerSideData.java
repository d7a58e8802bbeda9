package com.solrotra.sdk.oversea.na.module.floatwindow.entity;

/**
 * One side button of the float window: its entry and its type (sideAccount, sideWeb, otherBtn,
 * sideMore).
 */
public class CustomerSideData {

    private FloatItemDate date;
    private String type;

    public CustomerSideData(FloatItemDate date, String type) {
        this.date = date;
        this.type = type;
    }

    public FloatItemDate getDate() {
        return date;
    }

    public String getType() {
        return type;
    }
}
