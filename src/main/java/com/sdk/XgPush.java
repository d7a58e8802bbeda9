/*
 * Wraps the Tencent XG push client. Through static methods it registers the device, binds or
 * removes an account (the game role id) and adds or removes tags, each using the Activity given to
 * setCurrentActivity. setCurrentActivity must be called before any other method, since each one
 * dereferences that Activity. register also installs a default notification builder with vibration
 * and icons, and with the default notification ringtone when storage-write permission is granted.
 * The pause and resume hooks bind or unbind Cocos2dxHelper.gameRoleId; all result callbacks only
 * log.
 */
package com.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.util.Log;

import com.dorrezo.mobileraid.R;
import com.tencent.android.tpush.XGCustomPushNotificationBuilder;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.util.PermissionUtil;

import org.cocos2dx.lib.Cocos2dxHelper;

public class XgPush {
    private static final String TAG = "TPush";
    /**
     * Null until setCurrentActivity is called; every other method dereferences it.
     */
    private static Activity _gameActivity = null;

    /**
     * 设置当前Activity
     * @param activity
     */
    public static void setCurrentActivity(Activity activity) {
        _gameActivity = activity;
    }

    /**
     * 注册推送
     *
     */
    public static void register() {

        Context context = _gameActivity.getApplicationContext();
        // Registration is asynchronous; the device token arrives as data in onSuccess and is only
        // logged.
        XGPushManager.registerPush(context,new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.d(TAG,"注册成功，设备token为：" + data);
            }
            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.d(TAG,"注册失败，错误码：" + errCode + ",错误信息：" + msg);
            }
        });
        XGCustomPushNotificationBuilder build = new XGCustomPushNotificationBuilder();
        // The ringtone is set only when storage write permission is already granted; it is not
        // requested here.
        if (PermissionUtil.checkPermissions(_gameActivity, new  String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            build.setSound(RingtoneManager.getActualDefaultRingtoneUri(_gameActivity, RingtoneManager.TYPE_NOTIFICATION));   // 设置自定义铃声语音
        }
        build.setDefaults(Notification.DEFAULT_VIBRATE);   // 设置震动
        build.setIcon(R.drawable.notification_icon);    // 设置小图标
        build.setNotificationLargeIcon(R.drawable.notification_large_icon);    // 设置大图标
        // Installs the builder, with vibration and both icons, as the default for this app's push
        // notifications.
        XGPushManager.setDefaultNotificationBuilder(_gameActivity, build);
    }

    /**
     * 注册 角色Id
     *
     */
    public static void registerAccount(String account) {
        Context context = _gameActivity.getApplicationContext();
        // Binds the account string to this device; the outcome is only logged under tag TPush2.
        XGPushManager.bindAccount(context, account, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.d("TPush2","注册成功，设备token为：" + data);
            }
            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.d("TPush2","注册失败，错误码：" + errCode + ",错误信息：" + msg);
            }
        });
    }

    /**
     * 注销 角色Id
     *
     */
    public static void unregisterAccount(String account) {
        Context context = _gameActivity.getApplicationContext();
        // Removes the account binding; the result logs under TPush3, while the log line after this
        // call runs at once, before that asynchronous result.
        XGPushManager.delAccount(context, account,  new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.d("TPush3","注册成功，设备token为：" + data);
            }
            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.d("TPush3","注册失败，错误码：" + errCode + ",错误信息：" + msg);
            }
        });
        Log.d(TAG,"unregisterAccount"+" "+account);
    }

    public static String getXGPushToken() {
        Context context = _gameActivity.getApplicationContext();
        // Returns the token as stored by XGPushConfig for the application context.
        return XGPushConfig.getToken(context);
    }

    /**
     * 标签设置
     *
     */
    public static void setXGPushTag(String tag) {
        Context context = _gameActivity.getApplicationContext();
        XGPushManager.setTag(context, tag);
    }

    public static void deleteXGPushTag(String tag) {
        Context context = _gameActivity.getApplicationContext();
        XGPushManager.deleteTag(context, tag);
    }

    /**
     * 保存新的Intent
     *
     * @param intent
     */
    public static void onNewIntent(Intent intent) {
        // Replaces the Activity's intent so later getIntent calls see the newest one.
        _gameActivity.setIntent(intent);
    }

    public static void onPause() {
        // Binds only when a role id is known; with none, pausing changes nothing.
        if(Cocos2dxHelper.gameRoleId != null){
            registerAccount(Cocos2dxHelper.gameRoleId);
        }
    }

    public static void onResume() {
        if(Cocos2dxHelper.gameRoleId != null){
            // Unbinds the known role id; with none, unbinds the literal account "*".
            unregisterAccount(Cocos2dxHelper.gameRoleId);
        } else {
            //未登录
            unregisterAccount("*");
        }
    }
}
