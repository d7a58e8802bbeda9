package com.solrotra.sdk.oversea.na.module.floatwindow.entity;

/**
 * Gson model of one float window entry of the login answer's float_icon (outsides and inside).
 * Fields keep their snake_case names as JSON keys.
 */
public class FloatItemDate {

    /**
     * 显示名称
     */
    private String show_name;

    /**
     * 打开的网页地址
     */
    private String url;

    /**
     * 图标 / 选中图标
     */
    private String ext_icon;

    private String ext_a_icon;

    /**
     * 侧边位置: gift_display, kefu_display or the entry's own
     */
    private String location;

    /**
     * 更多里的类型: gift_display, kefu_display or other
     */
    private String display_type;

    /**
     * 排序, larger first
     */
    private int order;

    public FloatItemDate() {
    }

    public FloatItemDate(String showName) {
        this.show_name = showName;
    }

    public String getShow_name() {
        return show_name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExt_icon() {
        return ext_icon;
    }

    public String getExt_a_icon() {
        return ext_a_icon;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDisplay_type() {
        return display_type;
    }

    public int getOrder() {
        return order;
    }
}
