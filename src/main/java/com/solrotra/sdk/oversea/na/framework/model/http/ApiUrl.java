/*
 * Holds each endpoint the SDK calls as a mutable static string. Each starts from a built-in
 * default, and updateApi overwrites many of them with the addresses returned in the init response.
 * Readers see whichever value was stored last, so calls made before updateApi use the defaults.
 * updateApi never changes the base addresses, the init endpoint or the Google translation
 * endpoints.
 */
package com.solrotra.sdk.oversea.na.framework.model.http;

import android.text.TextUtils;

import com.solrotra.sdk.oversea.na.module.init.entity.ApiData;
import com.solrotra.sdk.oversea.na.module.init.entity.ApiLog;
import com.solrotra.sdk.oversea.na.module.init.entity.ApiPay;
import com.solrotra.sdk.oversea.na.module.init.entity.InitData;

public class ApiUrl {

    /**
     * These three base addresses are not reassigned by updateApi.
     */
    public static String API_BASE_URL = "https://osuser.gamesdk.example";
    public static String API_BASE_PAY = "https://osapppay.gamesdk.example";
    public static String API_BASE_COLLECT_URL = "https://oscollect.gamesdk.example";

    /**
     * The init endpoint is also left unchanged by updateApi.
     */
    public static String API_INIT = "https://sy.gamesdk.example/v1/init/index/";
    public static String API_TOKEN = "https://sy.gamesdk.example/v1/token/index/";

    public static String API_ACCOUNT_REGISTER = "https://sy.gamesdk.example/v1/reg/index/";
    public static String API_USER_LOGIN = "https://sy.gamesdk.example/v1/login/bind/";
    public static String API_USER_SILENT_LOGIN = "https://sy.gamesdk.example/v1/login/silent/";
    public static String API_USER_BIND = "https://sy.gamesdk.example/v1/bind/index/";
    public static String API_SEND_CODE = "https://sy.gamesdk.example/v1/email/index/";
    public static String API_VERIFY_CODE = "https://sy.gamesdk.example/v1/email/verify/";
    public static String API_CHANGE_BIND = "https://sy.gamesdk.example/v1/bind/change/";
    public static String API_CHANGE_PWD = "https://sy.gamesdk.example/v1/pwd/index/";
    public static String API_USER_VERIFY_BIND_EMAIL = "https://sy.gamesdk.example/bind/v1/verify/index/";

    public static String API_PAY_ORDER = "https://gamepay.gamesdk.example/ch-create-order/";
    public static String API_QUERY_ORDER_STATUS = "https://gamepay.gamesdk.example/order-info/";
    public static String API_DEVICE_COLLECT = "https://collect.gamesdk.example/v1/device/devicecl/";
    public static String API_ROLE_ACTION = "https://collect.gamesdk.example/v1/game/roleactioncl/";
    public static String API_RUN_LOG = "https://collect.gamesdk.example/v1/sdkrunlog/runlogcl/";
    public static String API_ERROR_LOG = "https://collect.gamesdk.example/v1/sdkrunLog/errorlogcl/";
    public static String API_ENTER_GAME = "https://collect.gamesdk.example/v1/userentergame/enter/";
    public static String API_TOW_DAY_LOGIN = "https://collect.gamesdk.example/v1/twodaylogindata/cl/";
    public static String API_USER_AGREEMENT = "http://ostsource.gamesdk.example/terms/terms.html";
    public static String API_SERVICE_CENTER = "https://osuser.gamesdk.example/os_serve/html/sersdk/k_service.html";
    public static String API_SERVICE_SIDE = "http://osuser.gamesdk.example/os_serve/html/serside/k_service.html";
    public static String API_GIFT_CENTER = "https://activity.gamesdk-alt.example/html/gift/gift.html";

    // google translation
    public static String API_GOOGLE_TRANSLATE = "https://translation.googleapis.com/language/translate/v2";
    public static String API_GOOGLE_DETECT = "https://translation.googleapis.com/language/translate/v2/detect";
    public static String API_GOOGLE_LANGUAGE = "https://translation.googleapis.com/language/translate/v2/languages";

    /**
     * Nothing changes when the init data has no api section. When it has one, getUser and getWeb
     * must also be non-null, because their fields are read without checks.
     */
    public static void updateApi(InitData initData) {
        ApiData apiData = initData.getApi();
        if (apiData != null) {
            // User endpoints are copied with no fallback, so a null or empty value from the server
            // replaces the default.
            ApiUrl.API_ACCOUNT_REGISTER = initData.getApi().getUser().getAcount_reg();
            ApiUrl.API_USER_LOGIN = initData.getApi().getUser().getLogin();
            ApiUrl.API_USER_BIND = initData.getApi().getUser().getBind_info();
            ApiUrl.API_SEND_CODE = initData.getApi().getUser().getSend_email();
            ApiUrl.API_VERIFY_CODE = initData.getApi().getUser().getValid_email();
            ApiUrl.API_CHANGE_BIND = initData.getApi().getUser().getChange_bind();
            ApiUrl.API_CHANGE_PWD = initData.getApi().getUser().getChange_pwd();
            ApiUrl.API_USER_SILENT_LOGIN = initData.getApi().getUser().getSilent_login();
            ApiUrl.API_USER_VERIFY_BIND_EMAIL = initData.getApi().getUser().getVerify_bind_email();

            // Pay and log endpoints keep their current value when the server sends null or an
            // empty string, and a missing pay or log section leaves all of them unchanged.
            // Example: an empty create_order leaves API_PAY_ORDER as it was.
            ApiPay apiPay = apiData.getPay();
            if (apiPay != null) {
                String payUrl = apiPay.getCreate_order();
                if (TextUtils.isEmpty(payUrl)) {
                    payUrl = ApiUrl.API_PAY_ORDER;
                }

                ApiUrl.API_PAY_ORDER = payUrl;
            }

            ApiLog apiLog = apiData.getLog();
            if (apiLog != null) {
                // Each log field is checked on its own, so the server may override some collect
                // endpoints and keep others.
                String collectUrl = apiLog.getDevice_log();
                if (TextUtils.isEmpty(collectUrl)) {
                    collectUrl = ApiUrl.API_DEVICE_COLLECT;
                }
                ApiUrl.API_DEVICE_COLLECT = collectUrl;

                collectUrl = apiLog.getSdkrun_log();
                if (TextUtils.isEmpty(collectUrl)) {
                    collectUrl = ApiUrl.API_RUN_LOG;
                }
                ApiUrl.API_RUN_LOG = collectUrl;

                collectUrl = apiLog.getSdkerror_log();
                if (TextUtils.isEmpty(collectUrl)) {
                    collectUrl = ApiUrl.API_ERROR_LOG;
                }
                ApiUrl.API_ERROR_LOG = collectUrl;

                collectUrl = apiLog.getRole_log();
                if (TextUtils.isEmpty(collectUrl)) {
                    collectUrl = ApiUrl.API_ROLE_ACTION;
                }
                ApiUrl.API_ROLE_ACTION = collectUrl;

                collectUrl = apiLog.getEnter_game_log();
                if (TextUtils.isEmpty(collectUrl)) {
                    collectUrl = ApiUrl.API_ENTER_GAME;
                }
                ApiUrl.API_ENTER_GAME = collectUrl;

                collectUrl = apiLog.getTwoday_login_data();
                if (TextUtils.isEmpty(collectUrl)) {
                    collectUrl = ApiUrl.API_TOW_DAY_LOGIN;
                }
                ApiUrl.API_TOW_DAY_LOGIN = collectUrl;

            }

            // Web pages are copied with no fallback, like the user endpoints.
            ApiUrl.API_USER_AGREEMENT = initData.getWeb().getUser_agreement();
            ApiUrl.API_SERVICE_CENTER = initData.getWeb().getKf();
            ApiUrl.API_SERVICE_SIDE = initData.getWeb().getKf_dialog();
            ApiUrl.API_GIFT_CENTER = initData.getWeb().getGift();

            // The token endpoint is also taken from the user section without a fallback.
            ApiUrl.API_TOKEN = initData.getApi().getUser().getToken();
        }
    }
}
