package com.solrotra.sdk.oversea.na.api;

/**
 * One SDK result: a status code (1001 init success, 2001 login success, ...), the data string the
 * flow hands back (may be null) and a message.
 */
public class RastarResult {
    public int code;
    public String data;
    public String msg;

    public RastarResult(int code, String data, String msg) {
        this.code = code;
        this.data = data;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "RastarResult{code=" + code + ", data=" + data + ", msg=" + msg + "}";
    }
}
