/*
 * Copies a float-window entry's name, page address, icon and display type into a fixed cell for
 * the more grid. The selected icon, location and order are not carried over.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.entity;

/**
 * One cell of the float window's "more" grid, taken from an inside entry.
 */
public class MoreDate {

    private String title;
    private String url;
    private String imageUrl;
    private String display_type;

    /**
     * Values are taken once here, so later setUrl calls on the entry do not reach this cell. A
     * null entry throws NullPointerException.
     */
    public MoreDate(FloatItemDate date) {
        this.title = date.getShow_name();
        this.url = date.getUrl();
        this.imageUrl = date.getExt_icon();
        this.display_type = date.getDisplay_type();
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDisplay_type() {
        return display_type;
    }
}
