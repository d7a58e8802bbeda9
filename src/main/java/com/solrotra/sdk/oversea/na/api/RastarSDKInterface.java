/*
 * Declares the SDK's full public surface: setup with an app key and result callback, login,
 * account switch, payment and exit, forwarding of the host activity's lifecycle, activity-result
 * and permission-result events, role reporting, id and version getters, and translation and
 * sharing calls whose results come back through their own callback objects.
 */
package com.solrotra.sdk.oversea.na.api;

import android.app.Activity;
import android.content.Intent;

import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionWrapper;
import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;
import com.solrotra.sdk.oversea.na.module.pay.entity.PayInfo;
import com.solrotra.sdk.oversea.na.module.share.ShareCallBcak;
import com.solrotra.sdk.oversea.na.module.translate.TranslateCallBack;

/**
 * The SDK's public API, implemented by RastarSDKPoxy (the game's entry) and RastarSDKCore.
 */
public interface RastarSDKInterface {

    /**
     * The callback receives the SDK's RastarResult reports.
     */
    void init(Activity mainActivity, String appKey, RastarCallback callback);

    void userLogin();

    void userSwitchAccount();

    void userPay(PayInfo payInfo);

    void userExit();

    /**
     * The lifecycle methods up to onDestroy are meant to be called from the matching callbacks of
     * the host activity.
     */
    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    /**
     * Returns a boolean, so the host can tell whether the SDK handled the result.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent data);

    void roleCreate(RoleInfo roleInfo);

    void roleEnterGame(RoleInfo roleInfo);

    void roleUpgrade(RoleInfo roleInfo);

    /**
     * Takes the arguments of the host's onRequestPermissionsResult unchanged.
     */
    void handleOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * Varargs, so several permissions can be added in one call.
     */
    void addGameInitPermission(RSPermissionWrapper... permissions);

    String getAppKey();

    String getAppID();

    String getCCHID();

    String getMDID();

    String getSDKVersion();

    /**
     * The translation calls report their outcome through TranslateCallBack rather than a return
     * value.
     */
    void translateText(String source, String sourceLang, String targetLang, TranslateCallBack callBack);

    void detectText(String target, TranslateCallBack callBack);

    void supportLanguage(TranslateCallBack callBack);

    void shareToFacebook(Activity activity, String uri, int type, ShareCallBcak callBcak);
}
