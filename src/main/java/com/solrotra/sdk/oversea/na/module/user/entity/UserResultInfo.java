/*
 * Access token and bound-account values sent back to the game as Gson JSON, with the field names
 * as keys.
 */
package com.solrotra.sdk.oversea.na.module.user.entity;

/**
 * 登录、绑定结果回调给游戏的数据，由 Gson 序列化。
 */
public class UserResultInfo {

    private String access_token;

    private UserDetail.BindVinfo bind_vinfo;

    public UserResultInfo(String access_token, UserDetail.BindVinfo bind_vinfo) {
        this.access_token = access_token;
        this.bind_vinfo = bind_vinfo;
    }

}
