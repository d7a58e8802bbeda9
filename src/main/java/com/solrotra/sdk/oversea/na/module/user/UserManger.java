/*
 * Drives account login, account switching, guest registration, a silent Google bind and account
 * persistence. init must run first: it stores the result callback and creates the Facebook and
 * Google wrappers and the account dialog that the later flows use. userLogin fetches a common
 * token, then registers a guest on the device's first login or performs a silent login otherwise.
 * Both paths end in handleLoginSuccess, which marks the core as logged in, persists the account
 * and rebuilds the float items from UserHandle.FLOAT_ICON. Accounts are saved in SharedPreferences
 * and, when external storage is available, in a file; readAccountInfo tries them in that order.
 */
package com.solrotra.sdk.oversea.na.module.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solrotra.sdk.library.utils.DeviceUtils;
import com.solrotra.sdk.library.utils.FileUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.SDCardUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;
import com.solrotra.sdk.oversea.na.core.RastarSDKCore;
import com.solrotra.sdk.oversea.na.framework.common.StatusCode;
import com.solrotra.sdk.oversea.na.framework.function.facebook.FacebookWrapper;
import com.solrotra.sdk.oversea.na.framework.function.facebook.RSFacebookCallback;
import com.solrotra.sdk.oversea.na.framework.function.google.GoogleWrapper;
import com.solrotra.sdk.oversea.na.framework.function.google.RSGoogleCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiService;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.module.api.utils.ApiUtils;
import com.solrotra.sdk.oversea.na.module.collect.CollectManager;
import com.solrotra.sdk.oversea.na.module.floatwindow.FloatWindowManager;
import com.solrotra.sdk.oversea.na.module.push.LiveOpsPushHelper;
import com.solrotra.sdk.oversea.na.module.translate.TranslateManager;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.module.user.utils.UserUtils;

import java.util.HashMap;

public class UserManger {
    //用户管理
    private static UserManger instance;
    /**
     * Created in init, and dealSwitchAccountFlow depends on it, so init has to run before an
     * account switch.
     */
    private UserDialog userDialog;

    public static final String USER_MANAGER_TAG = "userManager : ";

    /**
     * The leading dot makes the account file hidden in the directory returned by
     * SDCardUtils.getDataPath.
     */
    public static final String USER_FILE_NAME = ".rastar_games_account_info_storage";

    /**
     * Login types passed to handleLoginSuccess, where only TYPE_GOOGLE_LOGIN suppresses the
     * success dialog. handleBindSuccess uses a separate numbering: 2 for Google, 3 for Facebook
     * and 4 for Email.
     */
    public static final int TYPE_GOOGLE_LOGIN = 1;
    public static final int TYPE_FACEBOOK_LOGIN = 2;
    public static final int TYPE_EMAIL_LOGIN = 3;
    public static final int TYPE_GUEST_LOGIN = 4;
    public static final int TYPE_SILENT_LOGIN = 5;

    /**
     * Receives login results from the token, silent-login and guest-register steps. It must be set
     * by init before userLogin is called.
     */
    public RastarCallback userCallback;

    public FacebookWrapper mFacebookWrapper;
    public GoogleWrapper mGoogleWrapper;

    private UserManger() {
    }


    /**
     * getInstance reads the field without a lock and only enters this synchronized block when no
     * instance exists yet. The second null check inside the lock makes concurrent first calls
     * share a single object.
     */
    private static UserManger create() {
        synchronized (UserManger.class) {
            if (instance == null) {
                instance = new UserManger();
            }
            return instance;
        }
    }

    public static UserManger getInstance() {
        return instance == null ? create() : instance;
    }

    /**
     * Must run before userLogin, userSwitchAccount or onResultLike has any effect. The wrappers
     * and the dialog created here are bound to act.
     */
    public void init(final Activity act,final RastarCallback callback) {
        userCallback = callback;

        // The Facebook wrapper is a shared singleton, while each init call builds a new Google
        // wrapper.
        mFacebookWrapper = FacebookWrapper.getInstance();
        mFacebookWrapper.facebookInit(act);

        mGoogleWrapper = new GoogleWrapper(act);
        mGoogleWrapper.init();

        // The dialog gets the same callback that userCallback holds.
        userDialog = new UserDialog(act, callback).init();

        //初始化翻译
        TranslateManager.getInstance().init(act);
    }



    /**
     * Forwards every activity result to both wrappers. Before init, both are null and the call
     * does nothing.
     */
    public void onResultLike(int requestCode, int responseCode, Intent intent) {
        if (mFacebookWrapper != null) {
            mFacebookWrapper.facebookOnResult(requestCode, responseCode, intent);
        }

        if (mGoogleWrapper != null) {
            mGoogleWrapper.googleOnResult(requestCode, responseCode, intent);
        }


    }

    /**
     * The Facebook logout result arrives through the callback and is only logged. The wrapper is
     * then released and Google is signed out.
     */
    public void dispose() {
        if (mFacebookWrapper != null) {
            mFacebookWrapper.facebookLogout(new RSFacebookCallback.Logout() {
                @Override
                public void onSuccess() {
                    LogUtils.d(USER_MANAGER_TAG+"facebook logout success.");
                }

                @Override
                public void onError() {
                    LogUtils.d(USER_MANAGER_TAG + "facebook logout error.");
                }
            });
            mFacebookWrapper.handleOnDestroy();
        }

        if (mGoogleWrapper != null) {
            mGoogleWrapper.googleLogout();
        }

    }

    /**
     * 玩家登录
     * @param act
     */
    public void userLogin(final Activity act) {
        LogUtils.d(USER_MANAGER_TAG + "userLogin");
        dealLoginFlow(act);
    }

    /**
     * 切换账号
     * @param act
     */
    public void userSwitchAccount(final Activity act) {
        LogUtils.d(USER_MANAGER_TAG + "userSwitchAccount");
        dealSwitchAccountFlow(act);
    }

    /**
     * 1. 判断是否首次登录,
     * 是：
     * 1.1 游客登录
     * 1.2 静默绑定google
     * 否
     * 2.1 静默登录
     * @param act
     */
    private void dealLoginFlow(final Activity act) {
        // A non-200 token response or a network failure is reported as SDK_LOGIN_FAIL. On a 200
        // response, the token in data goes to guest registration on the device's first login, or
        // to silent login otherwise.
        ApiUtils.getToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {
                // Checked before the token is used, because a non-200 code means data carries no
                // usable token.
                if (200 != responseData.getCode()) {
                    LogUtils.d(USER_MANAGER_TAG + "Get common token failed:" + responseData.toString());
                    if (userCallback != null) {
                        userCallback.onResult(new RastarResult(StatusCode.SDK_LOGIN_FAIL,
                                null, "Get common token failed: " + responseData.getMsg()));
                    }
                    return;
                }

                LogUtils.d(USER_MANAGER_TAG + "Get common token failed:" + responseData.toString());
                final String token = responseData.getData();
                // UserUtils.whetherDeviceFirstLogin chooses the branch. The first-login branch
                // also tries a silent Google bind after registering.
                if (UserUtils.whetherDeviceFirstLogin(act)) {
                    LogUtils.d(USER_MANAGER_TAG + "device first login");
                    deviceFirstLogin(act, token);
                } else {
                    LogUtils.d(USER_MANAGER_TAG + "device silent login");
                    // Only the silent path records an sl_login run log before its request.
                    CollectManager.getInstance().collectRunLog("sl_login");
                    deviceSilentLogin(act, token);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                LogUtils.d(USER_MANAGER_TAG + "get Token fail:" + t);
                if (userCallback != null) {
                    userCallback.onResult(new RastarResult(StatusCode.SDK_LOGIN_FAIL,
                            null, "Get common token failed: " + t.getMessage()));
                }
            }
        });
    }

    /**
     * 处理切换账号流程
     * @param act
     */
    private void dealSwitchAccountFlow(final Activity act) {
        // Opens the account dialog directly on its signIn view. The switch result comes from the
        // dialog, which was given the callback in init.
        userDialog.show();
        userDialog.specifiedViewShow("signIn");
    }

    private void deviceFirstLogin(final Activity act, final String token) {
        guestTypeRegister(act, token);
    }

    /**
     * Sends the common token to the silent-login endpoint. Any response that
     * getAccountInfoFromResponse cannot turn into an account, whether from a non-200 code or
     * malformed data, is reported as SDK_LOGIN_FAIL with the server message.
     */
    private void deviceSilentLogin(final Activity act, String token) {
        ApiService.getInstance().postRequest(
                ApiUrl.API_USER_SILENT_LOGIN,
                UserUtils.makeSilentLoginParams(token),
                new ApiCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(int code, ResponseData responseData) {
                        AccountInfo accountInfo = UserHandle.getAccountInfoFromResponse(responseData);
                        if (accountInfo != null) {
                            // The account is stored and the float window prepared before
                            // SDK_LOGIN_SL_SUCCESS is sent, so code reacting to the callback
                            // already sees hadLogin set and the account saved.
                            handleLoginSuccess(act, accountInfo, TYPE_SILENT_LOGIN);
                            LogUtils.d(USER_MANAGER_TAG + "silent login success." + UserUtils.makeUserOperateResult(accountInfo));
                            userCallback.onResult(new RastarResult(StatusCode.SDK_LOGIN_SL_SUCCESS,
                                    UserUtils.makeUserOperateResult(accountInfo), "login success."));
                        } else {
                            LogUtils.d(USER_MANAGER_TAG + "silent login fail" + " -> " + responseData.getMsg());
                            userCallback.onResult(new RastarResult(StatusCode.SDK_LOGIN_FAIL,
                                    null, responseData.getMsg()));
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        LogUtils.d(USER_MANAGER_TAG + "silent login fail" + ". exception -> " + t.toString());
                        userCallback.onResult(new RastarResult(StatusCode.SDK_LOGIN_FAIL,
                                null, "network exception -> " + t.toString()));
                    }
                });
    }

    /**
     * Registers this device as a guest account using brand, model, device id and the common token.
     */
    private void guestTypeRegister(final Activity act, final String token) {
        HashMap<String, String> params = new HashMap<>();
        params.put("device_brand", Build.BRAND);
        params.put("device_model", DeviceUtils.getModel());
        params.put("android_id", SDKUtils.getDev(act));
        params.put("token", token);
        // Read from the rs_sdk_config preference file, not from the account preferences written by
        // writeAccountInfo. ad_id is sent only when a non-empty value is stored there.
        final String adID = new SPHelper("rs_sdk_config").getString("ad_id", "");
        if (!TextUtils.isEmpty(adID)) {
            params.put("ad_id", adID);
        }

        ApiService.getInstance().postRequest(
                ApiUrl.API_ACCOUNT_REGISTER,
                params,
                new ApiCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(int code, ResponseData responseData) {
                        AccountInfo accountInfo = UserHandle.getAccountInfoFromResponse(responseData);
                        if (accountInfo != null) {
                            // Same ordering as silent login: state is saved before
                            // SDK_LOGIN_VS_SUCCESS reaches the game.
                            handleLoginSuccess(act, accountInfo, TYPE_GUEST_LOGIN);
                            LogUtils.d(USER_MANAGER_TAG + "guest login success.");
                            userCallback.onResult(new RastarResult(StatusCode.SDK_LOGIN_VS_SUCCESS,
                                    UserUtils.makeUserOperateResult(accountInfo), "login success."));

                            LogUtils.d(USER_MANAGER_TAG + "do silent bind google account flow.");
                            // The bind runs after the guest result has been reported. Its outcome
                            // never goes to userCallback; it is only logged, or on success sent
                            // through the global callback.
                            dealBindGoogleAccountFlow(act);
                        } else {
                            LogUtils.d(USER_MANAGER_TAG + "guest login fail -> " + responseData.getMsg());
                            userCallback.onResult(new RastarResult(StatusCode.SDK_LOGIN_FAIL,
                                    null, responseData.getMsg()));
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        LogUtils.d(USER_MANAGER_TAG + "guest login fail exception -> " + t.toString());
                        userCallback.onResult(new RastarResult(StatusCode.SDK_LOGIN_FAIL,
                                null, "network exception -> " + t.toString()));
                    }
        });
    }

    /**
     * Starts Google sign-in, then fetches a fresh common token and posts the Google data with bind
     * type 2 to the bind endpoint. A failure at any later step only logs or returns, so the guest
     * session set up earlier stays in place.
     */
    private void dealBindGoogleAccountFlow(final Activity act) {
        mGoogleWrapper.googleLogin(new RSGoogleCallback.Login(){
            @Override
            public void onSuccess(final Bundle data) {
                ApiUtils.getToken(new ApiCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(int code, ResponseData responseData) {
                        // A non-200 token response ends the bind here without logging or reporting
                        // anything.
                        if (200 != responseData.getCode()) {
                            return;
                        }
                        String googleCommonToken = responseData.getData();
                        ApiService.getInstance().postRequest(
                                ApiUrl.API_USER_BIND,
                                UserUtils.makeBindApiParams(data, googleCommonToken, 2),
                                new ApiCallback() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onSuccess(int code, ResponseData responseData) {
                                        // Both a 200 code and a parsed account are needed.
                                        // Anything else falls through to the failure log below.
                                        if (responseData.getCode() == 200) {
                                            AccountInfo accountInfo = UserHandle.getAccountInfoFromResponse(responseData);
                                            if (accountInfo != null) {
                                                // The bind response carries a full account, which
                                                // replaces the current one and is persisted. Type 2
                                                // maps to SDK_ACCOUNT_BIND_GP_SUCCESS.
                                                UserManger.getInstance().handleBindSuccess(accountInfo, 2);
                                                LogUtils.d("do silent bind google account success.");
                                                return;
                                            }
                                        }
                                        LogUtils.d("do silent bind google account fail." + " msg -> " + responseData.getMsg());
                                    }

                                    @Override
                                    public void onFailure(Throwable t) {
                                        LogUtils.d("do silent bind google account fail." + " exception -> " + t.toString());
                                    }
                                });
                    }

                    @Override
                    public void onFailure(Throwable t) {

                    }
                });

            }
        });
    }

    /**
     * Called after each successful login. The account is set and written before the float ball and
     * float items are built. prase runs last, on the FLOAT_ICON that getAccountInfoFromResponse
     * filled from the same response.
     */
    public void handleLoginSuccess(Context context, AccountInfo accountInfo, int loginType) {
        RastarSDKCore.getInstance().hadLogin = true;
        RastarSDKCore.getInstance().sdkConfiguration.accountInfo = accountInfo;
        UserManger.getInstance().writeAccountInfo();
        // The success dialog is shown on the configured main activity, not on context, and is
        // skipped only for Google logins.
        if (loginType != TYPE_GOOGLE_LOGIN) {
            LoginSuccessDialog loginSuccessDialog = new LoginSuccessDialog(
                    RastarSDKCore.getInstance().sdkConfiguration.mainActivity,
                    loginType
            );
            loginSuccessDialog.show();
        }


        // The float ball appears on its own only when autoShowFlowBall is set in the
        // configuration.
        if (RastarSDKCore.getInstance().sdkConfiguration.autoShowFlowBall) {
            RastarSDKPoxy.getInstance().showFloatBall();
        }

        CollectManager.getInstance().collectEnterGame();
        FloatWindowManager.getInstance().cleanCacheShow();
        LiveOpsPushHelper.getLiveOpsInstance().init(context);

        // If the login response had no float_icon, FLOAT_ICON is empty and prase leaves the
        // previous item lists untouched.
        UserHandle.prase(UserHandle.FLOAT_ICON);
    }

    /**
     * Replaces and persists the account, then reports on the global callback rather than
     * userCallback. Any type other than 2, 3 or 4 still saves the account but reports nothing.
     */
    public void handleBindSuccess(AccountInfo accountInfo, int type) {
        RastarSDKCore.getInstance().sdkConfiguration.accountInfo = accountInfo;
        UserManger.getInstance().writeAccountInfo();
        if (type == 2) {
            LogUtils.d("handle bind success:Google");
            RastarResult rastarResult = new RastarResult(
                    StatusCode.SDK_ACCOUNT_BIND_GP_SUCCESS,
                    UserUtils.makeUserOperateResult(accountInfo),
                    "bind account success"
            );
            RastarSDKCore.getInstance().sdkConfiguration.globalCallback.onResult(rastarResult);
        } else if (type == 3) {
            LogUtils.d("handle bind success:Facebook");
            RastarResult rastarResult = new RastarResult(
                    StatusCode.SDK_ACCOUNT_BIND_FB_SUCCESS,
                    UserUtils.makeUserOperateResult(accountInfo),
                    "bind account success"
            );
            RastarSDKCore.getInstance().sdkConfiguration.globalCallback.onResult(rastarResult);
        }
        else if (type==4){
            LogUtils.d("handle bind success:Email");
            RastarResult rastarResult = new RastarResult(
                    StatusCode.SDK_ACCOUNT_BIND_EM_SUCCESS,
                    UserUtils.makeUserOperateResult(accountInfo),
                    "bind account success"
            );
            RastarSDKCore.getInstance().sdkConfiguration.globalCallback.onResult(rastarResult);
        }
    }

    /**
     * 持久化全局账户数据
     */
    public void writeAccountInfo() {
        // Requires a non-null accountInfo, which every caller here sets just before. The account
        // is saved in two forms: encodeSpecial output, together with the app key, in
        // SharedPreferences, and encodeLocalInfo output in a file.
        AccountInfo accountInfo = RastarSDKCore.getInstance().sdkConfiguration.accountInfo;
        String accountData = accountInfo.toString();
        LogUtils.d(USER_MANAGER_TAG + "writeAccountInfo");
        //SharedPreferences
        RastarSDKCore.getInstance().sdkConfiguration.accountSPHelper.put("account_info", SDKUtils.encodeSpecial(accountData));
        RastarSDKCore.getInstance().sdkConfiguration.accountSPHelper.put("app_key", RastarSDKCore.getInstance().sdkConfiguration.appKey);

        //SD卡
        try {
            // File errors are printed and ignored, so the preference copy written above still
            // stands.
            if (SDCardUtils.isSDCardEnable()) {
                String filePath = SDCardUtils.getDataPath() + USER_FILE_NAME;
                LogUtils.d(USER_MANAGER_TAG + "filePath -> " + filePath);
                // The old file is deleted first and the write does not append, so the file holds
                // only the latest account.
                FileUtils.createFileByDeleteOldFile(filePath);
                FileUtils.writeFileFromString(filePath, SDKUtils.encodeLocalInfo(accountData), false, "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 优先获取本地数据SP
     * 获取不到再去获取SDCard的数据
     */
    public void readAccountInfo() {
        //SharedPreferences
        String accountData = RastarSDKCore.getInstance().sdkConfiguration.accountSPHelper.getString("account_info", null);
        // The preference copy wins and the method returns as soon as it parses. A missing, empty
        // or malformed value falls through to the file copy. If neither yields an account,
        // sdkConfiguration.accountInfo keeps whatever value it had.
        if (!TextUtils.isEmpty(accountData)) {
            try {
                LogUtils.d(USER_MANAGER_TAG + "readAccountInfo SP data");
                AccountInfo accountInfo = new Gson().fromJson(SDKUtils.decodeSpecial(accountData), AccountInfo.class);
                RastarSDKCore.getInstance().sdkConfiguration.accountInfo = accountInfo;
                return;
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                LogUtils.d(USER_MANAGER_TAG + "readAccountInfo SP exception --> " + e.toString());
            }
        }

        //SD卡
        try {
            // Only reached when the preference copy is absent or failed to parse.
            if (SDCardUtils.isSDCardEnable()) {
                String filePath = SDCardUtils.getDataPath() + USER_FILE_NAME;
                LogUtils.d("path == "+SDCardUtils.getDataPath() + USER_FILE_NAME);
                String encryptMsg = FileUtils.readFile2String(filePath, "UTF-8");
                if (!TextUtils.isEmpty(encryptMsg)) {
                    try {
                        LogUtils.d(USER_MANAGER_TAG + "readAccountInfo SDCard data");
                        // decodeLocalInfo reverses the encodeLocalInfo form used by
                        // writeAccountInfo. A read failure or any other exception here is caught
                        // by the outer block.
                        AccountInfo accountInfo = new Gson().fromJson(SDKUtils.decodeLocalInfo(encryptMsg), AccountInfo.class);
                        RastarSDKCore.getInstance().sdkConfiguration.accountInfo = accountInfo;
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        LogUtils.d(USER_MANAGER_TAG + "readAccountInfo SDCard --> " + e.toString());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
