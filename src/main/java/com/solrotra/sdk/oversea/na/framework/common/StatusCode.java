/*
 * Integer result codes grouped by thousands: HTTP statuses, then 1xxx init, 2xxx login, 3xxx
 * account switch, 4001 logout, 5xxx payment, 6002 exit, 7xxx binding and 8001 password reset. They
 * are plain int constants with no enum, so callers compare them by value.
 */
package com.solrotra.sdk.oversea.na.framework.common;

public class StatusCode {
    public final static int HTTP_SUCCESS = 200;
    public final static int HTTP_PAY_NOTIFY_SUCCESS_MAX = 210;
    public final static int HTTP_CLIENT_ERROR = 400;
    public final static int HTTP_SERVER_ERROR = 500;


    /**
     * Init and the generic login codes put success on the ending 1 and fail on the ending 2.
     */
    public final static int SDK_INIT_SUCCESS = 1001;
    public final static int SDK_INIT_FAIL = 1002;
    public final static int SDK_LOGIN_SUCCESS = 2001;
    public final static int SDK_LOGIN_FAIL = 2002;
    public final static int SDK_LOGIN_CANCEL = 2003;
    /**
     * From 2004 on, each named login variant takes a success code followed by its fail code.
     */
    public final static int SDK_LOGIN_GP_SUCCESS = 2004;
    public final static int SDK_LOGIN_GP_FAIL = 2005;
    public final static int SDK_LOGIN_FB_SUCCESS = 2006;
    public final static int SDK_LOGIN_FB_FAIL = 2007;
    public final static int SDK_LOGIN_EM_SUCCESS = 2008;
    public final static int SDK_LOGIN_EM_FAIL = 2009;
    public final static int SDK_LOGIN_VS_SUCCESS = 2010;
    public final static int SDK_LOGIN_VS_FAIL = 2011;
    public final static int SDK_LOGIN_SL_SUCCESS = 2012;
    public final static int SDK_LOGIN_SL_FAIL = 2013;

    public final static int SDK_SWITCH_ACCOUNT_SUCCESS = 3001;
    public final static int SDK_SWITCH_ACCOUNT_FAIL = 3002;
    public final static int SDK_SWITCH_ACCOUNT_CANCEL = 3003;
    public final static int SDK_LOGOUT = 4001;
    public final static int SDK_PAY_SUCCESS = 5001;
    public final static int SDK_PAY_FAIL = 5002;
    public final static int SDK_PAY_CANCEL = 5003;
    public final static int SDK_PAY_OPERATE_BUSY = 5004;//操作太频繁
    public final static int SDK_PAY_VERIFY_FAILED = 5005;//验证支付信息失败
    public final static int SDK_PAY_CONSUME_FAILED = 5006;//消费支付信息失败
    public final static int SDK_PAY_NOTIFY_DELIVERY_FAILED = 5007;//通知服务器发货失败
    public final static int SDK_PAY_OTHER_SUCCESS = 5008;//其他的支付信息也需要通知服务器发货成功

    /**
     * Binding defines only success codes: 7001 is generic and 7002 to 7004 follow the login
     * variant names.
     */
    public final static int SDK_ACCOUNT_BIND_SUCCESS = 7001;
    public final static int SDK_ACCOUNT_BIND_GP_SUCCESS = 7002;
    public final static int SDK_ACCOUNT_BIND_FB_SUCCESS = 7003;
    public final static int SDK_ACCOUNT_BIND_EM_SUCCESS = 7004;

    public final static int SDK_ACCOUNT_RESET_PASSWORD=8001;

    /**
     * No 6001 is defined in this class, so 6002 is the only code in the 6xxx group.
     */
    public final static int SDK_EXIT_SUCCESS=6002;

}
