/*
 * Sends reports to the server through ApiService: run logs, device data, role actions, game entry,
 * errors and a second-day login. Every callback only logs the outcome, except the device report,
 * which retries when it fails. collectEnterGame registers a receiver for the once-a-minute time
 * tick on the main activity and records the entry time. On each tick, if the user is logged in and
 * the calendar day has changed, the receiver sends the second-day report and resets the time.
 * dispose unregisters that receiver and clears the singleton.
 */
package com.solrotra.sdk.oversea.na.module.collect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.core.RastarSDKCore;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiService;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;
import com.solrotra.sdk.oversea.na.module.collect.utils.CollectUtil;

import java.util.Calendar;

public class CollectManager {

    /**
     * Prefix added to every log line this class writes.
     */
    public static final String MSG_TAG = "CollectManager : ";

    private static CollectManager instance;
    //定时任务
    private long lastUpdateTime = -1;

    public static final String RUN_ACTION_INIT = "init";
    public static final String RUN_ACTION_LOGIN = "login";

    public static final String RUN_ACTION_EMAIL_LOGIN = "email_login";
    public static final String RUN_ACTION_FB_LOGIN = "fb_login";
    public static final String RUN_ACTION_GP_LOGIN = "gp_login";
    public static final String RUN_ACTION_VS_LOGIN = "vs_login";
    public static final String RUN_ACTION_SL_LOGIN = "sl_login";
    public static final String RUN_ACTION_FORGET_PWD = "forget_pwd";

    public static final String RUN_ACTION_EMAIL_LOGIN_SUCCESS = "email_login_success";
    public static final String RUN_ACTION_FB_LOGIN_SUCCESS = "fb_login_success";
    public static final String RUN_ACTION_GP_LOGIN_SUCCESS = "gp_login_success";
    public static final String RUN_ACTION_VS_LOGIN_SUCCESS = "vs_login_success";
    public static final String RUN_ACTION_SL_LOGIN_SUCCESS = "sl_login_success";
    public static final String RUN_ACTION_INIT_SUCCESS = "init_success";

    public static final String RUN_ACTION_FORGET_PWD_SUCCESS = "forget_pwd_success";

    /**
     * The same receiver object is registered in collectEnterGame and unregistered in dispose, so
     * those two calls must refer to this one instance.
     */
    private TimeTickReceiver mTimeTickReceiver;

    private CollectManager() {
        mTimeTickReceiver = new TimeTickReceiver();
    }

    private static CollectManager create() {
        // The null check is repeated under the class lock, so callers racing on the first call
        // still share one instance.
        synchronized (CollectManager.class) {
            if (instance == null) {
                instance = new CollectManager();
            }
            return instance;
        }
    }

    public static CollectManager getInstance() {
        // Once an instance exists it is returned without taking the lock.
        return instance == null ? create() : instance;
    }

    public void collectRunLog(String runActionValues) {
        dealCollectRunLog(runActionValues);
    }

    public void collectDeviceMsg(int tryTimes) {
        dealCollectDeviceMsg(tryTimes);
    }

    public void collectRoleInfo(String cmd, RoleInfo roleInfo) {
        dealCollectRoleInfo(cmd, roleInfo);
    }

    public void collectEnterGame() {
        dealEnterGame();
        //注册定时任务
        RastarSDKCore.getInstance().sdkConfiguration.mainActivity.registerReceiver(mTimeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        // The entry time is the reference point for the receiver's day comparison.
        lastUpdateTime = System.currentTimeMillis();
    }

    public void collectErrorMsg(String run_action, String error_msg) {
        dealCollectError(run_action,error_msg);
    }

    public void collectEnterGameTowDays() {
        // Both outcomes are only logged, and a failure is not retried.
        ApiService.getInstance().getRequest(ApiUrl.API_TOW_DAY_LOGIN, CollectUtil.makeEnterGameTowDaysParams(), new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {
                LogUtils.d(MSG_TAG + "collect enter game tow days onSuccess -> " + responseData.toString());
            }

            @Override
            public void onFailure(Throwable exception) {
                LogUtils.d(MSG_TAG + "collect enter game tow days onFailure -> " + exception.toString());
            }
        });
    }

    private void dealCollectError(String run_action, String error_msg) {
        ApiService.getInstance().getRequest(ApiUrl.API_ERROR_LOG, CollectUtil.makeCollectErrorParams(run_action,error_msg), new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {
                LogUtils.d(MSG_TAG + "collect error msg onSuccess -> " + responseData.toString());
            }

            @Override
            public void onFailure(Throwable exception) {
                LogUtils.d(MSG_TAG + "collect error msg onFailure -> " + exception.toString());
            }
        });
    }

    private void dealCollectRoleInfo(String cmd, RoleInfo roleInfo) {
        // A null roleInfo throws a NullPointerException here, before any request is made.
        ApiService.getInstance().getRequest(ApiUrl.API_ROLE_ACTION, CollectUtil.makeCollectRoleInfoParams(cmd,roleInfo.toString()), new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {
                LogUtils.d(MSG_TAG + "collect role info onSuccess -> " + responseData.toString());
            }

            @Override
            public void onFailure(Throwable exception) {
                LogUtils.d(MSG_TAG + "collect role info onFailure -> " + exception.toString());
            }
        });
    }

    private void dealCollectDeviceMsg(int tryTimes) {
        // Caps the attempts. Starting from 0, the sends happen at 0, 1 and 2, and after a third
        // failure the count reaches 3 and sending stops.
        if (tryTimes < 3) {
            ApiService.getInstance().getRequest(ApiUrl.API_DEVICE_COLLECT, CollectUtil.makeCollectDeviceMsgParams(), new ApiCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(int code, ResponseData responseData) {
                    LogUtils.d(MSG_TAG + "collect device msg onSuccess -> " + responseData.toString());
                }

                @Override
                public void onFailure(Throwable exception) {
                    // Each failure starts the next attempt through the singleton, with the count
                    // raised by one.
                    int nextTryTimes = tryTimes + 1;
                    CollectManager.getInstance().collectDeviceMsg(nextTryTimes);
                    LogUtils.d(MSG_TAG + "collect device msg onFailure -> " + exception.toString());
                }
            });
        }
    }

    private void dealCollectRunLog(String runActionValues) {
        ApiService.getInstance().getRequest(ApiUrl.API_RUN_LOG, CollectUtil.makeCollectRunLogParams(runActionValues), new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {
                LogUtils.d(MSG_TAG + "collect run log onSuccess -> " + responseData.toString());
            }

            @Override
            public void onFailure(Throwable exception) {
                LogUtils.d(MSG_TAG + "collect run log onFailure -> " + exception.toString());
            }
        });
    }

    private void dealEnterGame() {
        ApiService.getInstance().getRequest(ApiUrl.API_ENTER_GAME, CollectUtil.makeEnterGameParams(), new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {
                LogUtils.d(MSG_TAG + "enter game collect onSuccess -> " + responseData.toString());
            }

            @Override
            public void onFailure(Throwable exception) {
                LogUtils.d(MSG_TAG + "enter game collect fail --> " + exception.toString());
            }
        });
    }

    /**
     * Stops the tick receiver (if collectEnterGame registered it) and drops the static reference.
     * The next getInstance builds a fresh manager whose lastUpdateTime is -1.
     */
    public void dispose() {
        try {
            // Unregisters from the main activity, which is the same object collectEnterGame
            // registered on.
            RastarSDKCore.getInstance().sdkConfiguration.mainActivity.unregisterReceiver(mTimeTickReceiver);
        } catch (IllegalArgumentException e) {
            // collectEnterGame never ran, so nothing was registered
        }
        // After this, the next getInstance call builds a new manager with a new receiver and
        // lastUpdateTime set to -1.
        instance = null;
    }

    /**
     * 监听跨天
     */
    private static final class TimeTickReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores any broadcast other than the time tick.
            if (intent != null && Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                // Does nothing before game entry (lastUpdateTime is -1) or while the user is not
                // logged in, so no day change is reported in those states.
                if (CollectManager.getInstance().lastUpdateTime >= 0 && RastarSDKCore.getInstance().hadLogin) {
                    Calendar lastCalendar = Calendar.getInstance();
                    lastCalendar.setTimeInMillis(CollectManager.getInstance().lastUpdateTime);
                    int lastDay = lastCalendar.get(Calendar.DAY_OF_YEAR);
                    Calendar currentCalendar = Calendar.getInstance();
                    currentCalendar.setTimeInMillis(System.currentTimeMillis());
                    int currentDay = currentCalendar.get(Calendar.DAY_OF_YEAR);
                    // Compares only the day-of-year numbers. For example, day 120 followed by day
                    // 121 gives 1. From 31 December (365) to 1 January (1) gives -364, which is
                    // also nonzero and still triggers the report.
                    int cDay = currentDay - lastDay;
                    if (cDay != 0) {
                        CollectManager.getInstance().collectEnterGameTowDays();
                        // Resetting the reference time means the next report is sent only at the
                        // next change of day.
                        CollectManager.getInstance().lastUpdateTime = System.currentTimeMillis();
                    }
                }
            }
        }
    }
}
