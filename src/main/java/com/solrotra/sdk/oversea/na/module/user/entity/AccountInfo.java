package com.solrotra.sdk.oversea.na.module.user.entity;

import com.google.gson.Gson;

/**
 * 账户信息：登录接口返回的 access_token 与解码后的 uinfo。
 * toString() is its Gson JSON, which is stored and parsed back with Gson.
 */
public class AccountInfo {

    private String access_token;

    private UserDetail userDetail;

    public AccountInfo() {
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public UserDetail getUserDetail() {
        return userDetail;
    }

    public void setUserDetail(UserDetail userDetail) {
        this.userDetail = userDetail;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

}
