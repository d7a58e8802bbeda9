/*
 * Holds string key constants for the framework's model code. Each value is an exact string, case
 * included, and only some carry the "rs_" prefix, for example "ad_id" and "app_key" do not.
 */
package com.solrotra.sdk.oversea.na.framework.model.sp;

/**
 * Key常量
 */

public class SPKeyConstants {
    public static final String RS_AD_ID = "ad_id"; // 追踪id
    public static final String RS_IMEI = "rs_imei"; // IMEI
    public static final String RS_MAC = "rs_mac"; // MAC
    public static final String RS_APP_KEY = "app_key"; // appkey
    public static final String RS_ACCOUNT_INFO = "account_info"; // 账号信息

    public static final String RS_SDK_CONFIG = "rs_sdk_config"; // sdk配置信息

    /**
     * The suffix is an upper-case X here and a lower-case y in the Y key below, and the two values
     * match only as written.
     */
    public static final String RS_FLOAT_BALL_X = "rs_float_ball_X"; // 浮标位置X

    public static final String RS_FLOAT_BALL_Y = "rs_float_ball_y"; // 浮标位置Y

    public static final String RS_ACCOUNT_DATA = "rs_account_data"; // 账号数据

    public static final String RS_APP_DEV = "app_dev";

    public static final String RS_DEV = "dev"; // 是否为开发模式
}
