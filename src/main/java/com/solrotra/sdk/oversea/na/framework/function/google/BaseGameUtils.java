package com.solrotra.sdk.oversea.na.framework.function.google;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.solrotra.sdk.library.utils.LogUtils;

/**
 * Play Games 登录的辅助方法：解决连接失败、提示登录错误。
 */
public class BaseGameUtils {
    public static final String SIGN_IN_OTHER_ERROR = "There was an issue with sign in, please try again later.";

    /**
     * Starts the resolution (account picker, consent) of a failed connection and returns true; its
     * result comes back to onActivityResult with requestCode. Without a resolution the player is
     * shown fallbackErrorMessage and false is returned.
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result, int requestCode, String fallbackErrorMessage) {
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                // 解决方案的 Intent 已失效，重新连接
                LogUtils.d("resolve connection failure exception -> " + e.toString());
                client.connect();
                return false;
            }
        }
        showAlert(activity, fallbackErrorMessage);
        return false;
    }

    /**
     * 登录界面返回失败（取消或出错）时提示玩家
     */
    public static void showActivityResultError(Activity activity, int requestCode, int actResp, String errorDescription) {
        LogUtils.d("sign in activity result error. requestCode -> " + requestCode + ", resultCode -> " + actResp);
        showAlert(activity, errorDescription);
    }

    private static void showAlert(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).create().show();
    }
}
