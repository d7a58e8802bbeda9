/*
 * Holds ten user endpoint addresses that Gson fills by field name, each returned by its getter as
 * parsed, or null when the key is absent. There are no setters, so the values stay as parsed.
 * Field names must stay exactly as written, acount_reg included, because renaming one no longer
 * matches its JSON key and silently leaves it null.
 */
package com.solrotra.sdk.oversea.na.module.init.entity;

/**
 * Gson model of init data's "api.user" section: the user endpoints.
 */
public class ApiUser {

    private String acount_reg;

    private String login;

    private String bind_info;

    private String send_email;

    private String valid_email;

    private String change_bind;

    private String change_pwd;

    private String silent_login;

    private String verify_bind_email;

    private String token;

    public String getAcount_reg() {
        return acount_reg;
    }

    public String getLogin() {
        return login;
    }

    public String getBind_info() {
        return bind_info;
    }

    public String getSend_email() {
        return send_email;
    }

    public String getValid_email() {
        return valid_email;
    }

    public String getChange_bind() {
        return change_bind;
    }

    public String getChange_pwd() {
        return change_pwd;
    }

    public String getSilent_login() {
        return silent_login;
    }

    public String getVerify_bind_email() {
        return verify_bind_email;
    }

    public String getToken() {
        return token;
    }
}
