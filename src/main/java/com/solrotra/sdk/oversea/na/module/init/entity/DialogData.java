package com.solrotra.sdk.oversea.na.module.init.entity;

/**
 * Gson model of init data's "dialog" section.
 */
public class DialogData {

    private LogoutDialogData logout;

    public LogoutDialogData getLogout() {
        return logout;
    }
}
