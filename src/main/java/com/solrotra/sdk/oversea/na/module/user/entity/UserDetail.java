package com.solrotra.sdk.oversea.na.module.user.entity;

import com.google.gson.Gson;

/**
 * 用户详情，即服务端 uinfo 的内容。toString() is the uinfo JSON that the user APIs send back, so
 * every field of the server's uinfo is declared here.
 */
public class UserDetail {

    private String uid;

    private String uname;

    /**
     * 已绑定的账号类型
     */
    private BindInfo bind_info;

    /**
     * 已绑定账号的值（Google player id、Facebook id、邮箱地址），未绑定为空
     */
    private BindVinfo bind_vinfo;

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public BindInfo getBind_info() {
        return bind_info;
    }

    public BindVinfo getBind_vinfo() {
        return bind_vinfo;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static class BindInfo {

        private boolean google_play;

        private boolean face_book;

        private boolean email;

        public boolean isGoogle_play() {
            return google_play;
        }

        public boolean isFace_book() {
            return face_book;
        }

        public boolean isEmail() {
            return email;
        }
    }

    public static class BindVinfo {

        private String google_play;

        private String face_book;

        private String email;
    }

}
