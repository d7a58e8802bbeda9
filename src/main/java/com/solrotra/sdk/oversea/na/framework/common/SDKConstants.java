/*
 * Central string and flag constants for the SDK: defaults, file names, action and error names,
 * request parameter names, config-file keys, and the keys that CommonDataConfig reads and writes.
 * Only comments separate the groups. Several constants in different groups hold the same text,
 * such as "app_id", "app_key", "cch_id", "md_id" and "uinfo", so a value alone does not show which
 * group it came from. The static final literals are compile-time constants copied into the classes
 * that use them, so changing one needs those classes rebuilt.
 */
package com.solrotra.sdk.oversea.na.framework.common;

/**
 * 存放sdk常用常量
 */
public class SDKConstants {
    //SDK
    public static final String SDK_VERSION_DEFAULT_VALUE = "1.0.0";
    /**
     * These hold default content, whereas most constants below are names under which content is
     * sent or stored.
     */
    public static final String SDK_APP_ID_DEFAULT_VALUE = "10000";
    public static final String SDK_APP_KEY_DEFAULT_VALUE = "please set you appkey";
    public static final String SDK_APP_CCH_ID_DEFAULT_VALUE = "100";
    public static final String SDK_APP_MD_ID_DEFAULT_VALUE = "1000";

    //文件名
    public static final String DATA_DEFAULT_FILE_NAME = "rastar_default_init_data.json";
    public static final String CONFIG_FILE_NAME = "rastar_na_config.ini";
    public static final String DATA_PREF = "rastar_na_pref";


    public static final String SDK_APP_FLYER_KEY_DEFAULT_VALUE = "";
    public static final boolean SDK_DEBUG_STATUS_DEFAULT_VAULE = false;

    //动作action
    public static final String SDK_ACTION = "action";
    public static final String ACTION_INIT = "init_action";
    public static final String ACTION_ROLE_ENTER = "enter";
    public static final String ACTION_ROLE_CREATE = "create";
    public static final String ACTION_ROLE_UPGRADE = "up_level";

    //错误类型
    public static final String ERROR_INIT = "error_init";
    public static final String ERROR_LOGIN = "error_login";
    public static final String ERROR_PAY = "error_pay";
    public static final String ERROR_SWITCH = "error_switch";

    //参数param
    public static final String PARAM_IMEI = "imei";
    public static final String PARAM_MAC = "mac";
    public static final String PARAM_DEVICE_ID = "device_id";
    public static final String PARAM_AD_ID = "ad_id";
    public static final String PARAM_ANDROID_ID = "android_id";
    /**
     * Request fields go out under these exact short texts, e.g. the timestamp as "tm" and the
     * verify code as "vcode", not under the constant names.
     */
    public static final String PARAM_TIME_STAMP = "tm";
    public static final String PARAM_RANDOM = "random";
    public static final String PARAM_SIGN = "sign";
    public static final String PARAM_VERIFY_CODE = "vcode";
    public static final String PARAM_USER_INFO = "uinfo";
    public static final String PARAM_USER_ID = "uid";
    public static final String PARAM_LOGIN_TYPE = "type";
    public static final String PARAM_SDK_VER = "sdk_ver";
    public static final String PARAM_APP_ID = "app_id";
    public static final String PARAM_SYS_LANGUAGE = "sys_language";
    public static final String PARAM_TIME_ZONE = "time_zone";
    public static final String PARAM_APP_VER = "app_ver";
    public static final String PARAM_APP_VER_CODE = "app_vercode";
    public static final String PARAM_APP_DEVICE = "app_device";
    public static final String PARAM_CCH_ID = "cch_id";
    public static final String PARAM_MD_ID = "md_id";
    public static final String PARAM_SERVER_ID = "server_id";
    public static final String PARAM_SERVER_NAME = "server_name";
    public static final String PARAM_ROLE_ID = "role_id";
    public static final String PARAM_ROLE_NAME = "role_name";
    public static final String PARAM_ROLE_LEVEL = "role_level";

    public static final String PARAM_PRODUCT_ID = "product_id";
    public static final String PARAM_PRODUCT_NAME = "product_name";
    public static final String PARAM_ORDER_AMOUNT = "order_amt";
    public static final String PARAM_CONSUME_CODE = "consume_code";
    public static final String PARAM_CURRENCY = "currency";
    /**
     * The game's own order number is sent as "app_order_no", a separate field from
     * PARAM_R_ORDER_NO.
     */
    public static final String PARAM_CP_ORDER_ID = "app_order_no";
    public static final String PARAM_ORDER_SUBJECT = "app_subject";
    public static final String PARAM_ORDER_EXTENDS = "app_ext";
    public static final String PARAM_R_ORDER_NO = "r_order_no";

    public static final String PARAM_BIND_TYPE = "btype";
    public static final String PARAM_CCH_PAY_DATA = "cch_pay_data";
    public static final String PARAM_RECEIPT_DATA = "receipt_data";
    public static final String PARAM_RECEIPT_SIGN = "receipt_sign";
    public static final String PARAM_ACCESS_TOKEN = "access_token";

    //sdk key
    public static final String SDK_OS_VER = "os_ver";
    public static final String SDK_OS = "os";
    public static final String SDK_DEV = "dev";
    public static final String SDK_DEVICE_MODEL = "device_model";
    public static final String SDK_DEVICE_BRAND = "device_brand";
    public static final String SDK_PACKAGE_NAME = "package_name";
    public static final String SDK_DEVICE_IMEI = "device_imei";
    public static final String SDK_DEVICE_MAC = "device_mac";
    public static final String SDK_CACHED_INIT_DATA = "sdk_cached_init_data";
    public static final String SDK_INIT_FIRSTTIME = "sdk_init_firsttime";
    public static final String SDK_SELF_LOGIN = "sdk_self_login";
    public static final String SDK_ID = "sdk_id";
    /**
     * The stored key "sdkversion" differs from PARAM_SDK_VER ("sdk_ver") and CONFIG_SDK_VERSION
     * ("sdk_version"), so each spelling addresses a different name.
     */
    public static final String SDK_VER = "sdkversion";
    public static final String SDK_DEBUG_S = "debug";
    public static final String SDK_ERROR_MSG = "error_msg";
    public static final String SDK_ROLE_INFO = "role_info";

    public static final String SDK_HPI = "hpi";
    public static final String SDK_WPI = "wpi";
    public static final String SDK_NET = "net";
    public static final String SDK_RUN_ID = "run_id";
    public static final String SDK_SPECIAL = "sdk_special";

    public static final String SDK_FLOAT_SWITCH = "sdk_float_switch";
    /**
     * A fixed version literal kept apart from SDK_VERSION_DEFAULT_VALUE; nothing in the code ties
     * the two values together.
     */
    public static final String RSDK_VERSION = "2.0.2";
    /**
     * CONFIG_APP_KEY and CONFIG_SDK_APP_KEY hold the same text, so either one names the same
     * entry.
     */
    public static final String CONFIG_APP_ID = "app_id";
    public static final String CONFIG_APP_KEY = "app_key";
    public static final String CONFIG_CCH_ID = "cch_id";
    public static final String CONFIG_MD_ID = "md_id";

    public static final String CONFIG_SDK_VERSION = "sdk_version";
    /**
     * These keys mix capitals into their names, unlike the rest; matching with equals is
     * case-sensitive, so they must be written exactly.
     */
    public static final String CONFIG_SDK_APPFLYER_KEY = "Appflyer_key";
    public static final String CONFIG_SDK_DEBUG_SWITCH = "Debug_Switch";
    public static final String CONFIG_SDK_AUTO_SHOW_FLOW_BALL = "autoShowFlowBall";
    public static final String CONFIG_SDK_STYLE = "sdk_style";
    public static final String CONFIG_SDK_APP_KEY = "app_key";
    public static final String CONFIG_SDK_IS_HK_STYPE = "isHKType";
    public static final String CONFIG_SDK_INIT_URL = "init_url";

    public static final String SDK_APP_IS_HK_STYPE = "0";
    public static final String SDK_APP_FLOWAT_STYLE = "1";
    public static final String SDK_VISTIOR = "sdk_boolean_visitor";

    //公共数据
    public static final String DATA_INIT = "data_init";
    /**
     * The same texts as the config and request keys, used here by CommonDataConfig as stored keys.
     */
    public static final String GAME_GID = "app_id";
    public static final String GAME_APPKEY = "app_key";
    public static final String GAME_CCH_ID = "cch_id";
    public static final String GAME_MD_ID = "md_id";
    public static final String USER_ID = "userid";
    public static final String USER_NAME = "username";
    public static final String USER_VNAME = "uservname";

    public static final String USER_PASSWORD = "pwd";
    public static final String USER_TOKEN = "token";

    //result
    public static final String RESULT_ACCESS_TOKEN = "accessToken";
    public static final String RESULT_PLATFORM_INFO = "platformInfo";
    /**
     * USER_INFO, APPKEY and OLD_BIND_EMAIL are not final, so any code can reassign them at run
     * time. They are not inlined as constants, and each read sees the current value.
     */
    public static String USER_INFO = "uinfo";
    public static String APPKEY = "appkey";
    public static String OLD_BIND_EMAIL = "old_email";

    //角色信息设置和保存
    public static final String ROLEINFO_ROLE_ID = "roleId";
    public static final String ROLEINFO_ROLE_NAME = "roleName";
    public static final String ROLEINFO_ROLE_LEVEL = "roleLevel";

    public static final String ROLEINFO_SERVER_ID = "serverId";
    public static final String ROLEINFO_SERVER_NAME = "serverName";
    public static final String ROLEINFO_BALANCE = "balance";
    public static final String ROLEINFO_VIP = "vip";
    public static final String ROLEINFO_PARTYNAME = "partyName";
    public static final String ROLEINFO_EXTRA = "extra";
    public static final String ROLEINFO_CREATETIME = "createtime";

    /**
     * Stored key read and written by CommonDataConfig.
     */
    public static final String OTHERSDK_REYUN_APPKEY = "reyun_appkey";

}
