/*
 * Holds the collect endpoint addresses as read-only strings that Gson fills through their
 * snake_case field names, one per report kind. A key missing from the JSON leaves its getter
 * returning null.
 */
package com.solrotra.sdk.oversea.na.module.init.entity;

/**
 * Gson model of init data's "api.log" section: the collect endpoints.
 */
public class ApiLog {

    private String device_log;

    private String sdkrun_log;

    private String sdkerror_log;

    private String role_log;

    private String enter_game_log;

    private String twoday_login_data;

    public String getDevice_log() {
        return device_log;
    }

    public String getSdkrun_log() {
        return sdkrun_log;
    }

    public String getSdkerror_log() {
        return sdkerror_log;
    }

    public String getRole_log() {
        return role_log;
    }

    public String getEnter_game_log() {
        return enter_game_log;
    }

    public String getTwoday_login_data() {
        return twoday_login_data;
    }
}
