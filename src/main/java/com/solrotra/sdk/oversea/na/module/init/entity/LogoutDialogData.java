package com.solrotra.sdk.oversea.na.module.init.entity;

/**
 * Gson model of init data's "dialog.logout" section: the exit dialog's image and the page its
 * image opens.
 */
public class LogoutDialogData {

    private String target_url;

    private String dialog_url;

    public String getTarget_url() {
        return target_url;
    }

    public String getDialog_url() {
        return dialog_url;
    }
}
