package com.solrotra.sdk.oversea.na.framework.model.http.entity;

/**
 * The SDK server's answer envelope {code, msg, data}; data is the raw data string.
 */
public class ResponseData {

    private int code;

    private String msg;

    private String data;

    public ResponseData(int code, String msg, String data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ResponseData{code=" + code + ", msg='" + msg + "', data='" + data + "'}";
    }
}
