/*
 * Singleton facade a game calls to start the SDK, log in, pay, switch account, exit, report role
 * events and forward its Activity lifecycle and result callbacks. init checks its arguments,
 * stores the activity, key and callback, sets up logging and queues the SDK's own permissions with
 * InitPermHandle. Once that request finishes, InitManager runs the actual start-up. Most later
 * calls are gated on the public flags isInitSuccess and hadLogin, which this class reads but never
 * sets. init must therefore come first, since role reporting, config lookups and dialogs all use
 * the stored activity and platform manager.
 */
package com.solrotra.sdk.oversea.na.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.bumptech.glide.Glide;
import com.solrotra.sdk.library.utils.AppUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.Utils;
import com.solrotra.sdk.oversea.na.api.RSFunctionViewType;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.api.RastarSDKInterface;
import com.solrotra.sdk.oversea.na.framework.common.RSACallbackManager;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.common.StatusCode;
import com.solrotra.sdk.oversea.na.framework.config.SDKConfiguration;
import com.solrotra.sdk.oversea.na.framework.function.facebook.FacebookWrapper;
import com.solrotra.sdk.oversea.na.framework.permission.EasyPermissions;
import com.solrotra.sdk.oversea.na.framework.permission.InitPermHandle;
import com.solrotra.sdk.oversea.na.framework.permission.PermOnActivityResultHandle;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionWrapper;
import com.solrotra.sdk.oversea.na.framework.utils.AnalyzeWrapper;
import com.solrotra.sdk.oversea.na.framework.utils.PlatformManager;
import com.solrotra.sdk.oversea.na.module.collect.CollectManager;
import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;
import com.solrotra.sdk.oversea.na.module.exit.DefaultExitDialog;
import com.solrotra.sdk.oversea.na.module.exit.ExitDialog;
import com.solrotra.sdk.oversea.na.module.floatwindow.FloatWindowManager;
import com.solrotra.sdk.oversea.na.module.floatwindow.entity.FloatItemDate;
import com.solrotra.sdk.oversea.na.module.init.InitManager;
import com.solrotra.sdk.oversea.na.module.pay.PayManager;
import com.solrotra.sdk.oversea.na.module.pay.entity.PayInfo;
import com.solrotra.sdk.oversea.na.module.push.LiveOpsPushHelper;
import com.solrotra.sdk.oversea.na.module.share.ShareCallBcak;
import com.solrotra.sdk.oversea.na.module.translate.TranslateCallBack;
import com.solrotra.sdk.oversea.na.module.translate.TranslateManager;
import com.solrotra.sdk.oversea.na.module.user.UserManger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

public class RastarSDKCore implements RastarSDKInterface {

    public static final String GLOBAL_TAG = "rs_sdk_na";
    /**
     * Read by utilsInit when the log builder is made, so it must be set before init for debug
     * logging to follow it.
     */
    public static boolean DEBUG_STATUS = false;
    /**
     * Created lazily on first getInstance call and then shared by every caller for the life of the
     * process.
     */
    private static RastarSDKCore sdkInstance = null;
    public SDKConfiguration sdkConfiguration = null;
    /**
     * Gates login, switch account, pay, translation, sharing, dispose and the exit dialog; nothing
     * in this class sets it to true.
     */
    public boolean isInitSuccess = false;
    /**
     * Gates pay, the float window calls and role data collection; like isInitSuccess it is only
     * read here.
     */
    public boolean hadLogin = false;
    public InitManager mInitManager;
    private PlatformManager mPlatformManager;
    private String mAppKey = null;
    private Activity mMainActivity = null;
    private RastarCallback rastarCallback = null;
    private ArrayList<RSPermissionWrapper> initRequestPermissions = new ArrayList<>();
    private TranslateCallBack translateCallBack = null;
    private LiveOpsPushHelper liveOpsPushHelper = null;
    public ExitDialog exitDialog = null;
    public DefaultExitDialog defaultExitDialog = null;
    /**
     * 1 selects the configured ExitDialog and 0 the DefaultExitDialog; initExitDialog writes it
     * and showExitDialog reads it.
     */
    private int exitDialog_state = 0;
    public ArrayList<FloatItemDate> insideDateList = new ArrayList<>();
    public ArrayList<FloatItemDate> outsideDateList = new ArrayList<>();
    /**
     * Mirrors the last value passed to FloatWindowManager.setShowBall, so onResume and onPause
     * forward only while the ball is meant to be visible.
     */
    private boolean showBall = false;
    /**
     * Set by userExit so that a later onDestroy does not run dispose a second time.
     */
    private boolean isExitGameDo = false;

    /**
     * getInstance checks for null without a lock, so this method checks again under the class
     * lock; two threads racing on first use then still get one instance.
     */
    private static RastarSDKCore create() {
        synchronized (RastarSDKCore.class) {
            if (sdkInstance == null) {
                sdkInstance = new RastarSDKCore();
            }
        }
        return sdkInstance;
    }

    public static RastarSDKCore getInstance() {
        return sdkInstance == null ? create() : sdkInstance;
    }

    @Override
    public void init(Activity mainActivity, String appKey, RastarCallback callback) {
        // Each check throws before any field is assigned, so a rejected call leaves the state from
        // any earlier init untouched.
        if (mainActivity == null) {
            throw new IllegalStateException("RastarSDK init exception, activity is null in init method!");
        }
        if (appKey == null || appKey.isEmpty()) {
            throw new IllegalStateException("RastarSDK init exception, appKey is null or illegal in init method!");
        }
        if (callback == null) {
            throw new IllegalStateException("RastarSDK init exception, rastarCallback is null in init method!");
        }

        this.rastarCallback = callback;
        this.mAppKey = appKey;
        // A static copy of the key; getAppKey returns this copy rather than mAppKey.
        SDKConstants.APPKEY = appKey;
        this.mMainActivity = mainActivity;
        // Role methods call this manager unconditionally, so they need init to have run first.
        mPlatformManager = new PlatformManager(mainActivity);

        //初始化日志工具类
        utilsInit(this.mMainActivity);

        //添加SDK自带的初始化权限
        addSDKInitPermission();
        //请求权限初始化
        dealRequestInitPermission();

    }

    /**
     * 判断RSSDK是否已经初始化
     *
     * @return true,已经初始化。false，否
     */
    public boolean isInitialized() {
        return isInitSuccess;
    }

    /**
     * The callback fires only after every queued permission has been settled; the real init waits
     * for that moment.
     */
    public void dealRequestInitPermission() {
        InitPermHandle.getInstance().requestPermission(mMainActivity, new InitPermHandle.InitPermHandleCallback() {
            @Override
            public void onFinish() {
                LogUtils.d("init permissions request success. called onFinish.");
                // The permissions are settled, so the list is cleared for the next init.
                InitPermHandle.getInstance().clearCache();
                // Uses the fields stored by init, so the activity, key and callback passed there
                // also reach InitManager.
                dealRealInitFlow(mMainActivity, mAppKey, rastarCallback);
            }
        });
    }

    /**
     * A new InitManager is built on every call, replacing any earlier one.
     */
    private void dealRealInitFlow(Activity activity, String appKey, RastarCallback callback) {
        //Real init logic
        mInitManager = new InitManager(activity);
        mInitManager.init(appKey, callback);
    }

    @Override
    public void userLogin() {
        // Passes the activity held in sdkConfiguration, not the one stored by init.
        if (isInitSuccess) {
            UserManger.getInstance().userLogin(sdkConfiguration.mainActivity);
        } else {
            LogUtils.d("user login fail, sdk not init.");
            rastarCallback.onResult(new RastarResult(StatusCode.SDK_LOGIN_FAIL, null, "please init first."));
        }
    }

    @Override
    public void userSwitchAccount() {
        // The switch is tracked for analytics even when the SDK has not started.
        AnalyzeWrapper.eventTracking("switch_account", null);
        //判断SDK是否初始化成功，防止空指针
        if (isInitSuccess) {
            //切换账号
            FloatWindowManager.getInstance().hide();
            UserManger.getInstance().userSwitchAccount(sdkConfiguration.mainActivity);
        } else if (!isInitSuccess) {
            LogUtils.d("user switch account fail, sdk not int.");
            rastarCallback.onResult(new RastarResult(StatusCode.SDK_SWITCH_ACCOUNT_FAIL, null, "please init first."));
        }
    }

    @Override
    public void userPay(PayInfo payInfo) {
        // Both flags are needed. When both are false, the not-initialised failure is reported,
        // because it is checked first.
        if (isInitSuccess && hadLogin) {
            //支付
            PayManager.getInstance().userPay(mMainActivity, payInfo, rastarCallback);
        } else if (!isInitSuccess) {
            LogUtils.d("user pay fail. sdk not int.");
            rastarCallback.onResult(new RastarResult(StatusCode.SDK_PAY_FAIL, null, "please init first."));
        } else if (!hadLogin) {
            LogUtils.d("user pay fail. sdk not login.");
            rastarCallback.onResult(new RastarResult(StatusCode.SDK_PAY_FAIL, null, "please login first."));
        }
    }

    @Override
    public void userExit() {
        // The flag is set before dispose so that the later onDestroy sees it and skips a second
        // dispose.
        isExitGameDo = true;
        dispose();
        rastarCallback.onResult(new RastarResult(StatusCode.SDK_EXIT_SUCCESS, null, "exit game success."));
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRestart() {

    }


    @Override
    public void onResume() {
        // The push helper is touched only after its own init; the float window only when logged in
        // and the ball is shown.
        if (LiveOpsPushHelper.getLiveOpsInstance().isInit) {
            LiveOpsPushHelper.getLiveOpsInstance().onResume();
        }
        if (hadLogin && showBall) {
            FloatWindowManager.getInstance().handleOnResume();
        }
    }

    @Override
    public void onPause() {
        if (LiveOpsPushHelper.getLiveOpsInstance().isInit) {
            LiveOpsPushHelper.getLiveOpsInstance().onPase();
        }
        if (hadLogin & showBall) {
            FloatWindowManager.getInstance().handleOnPause();
        }


    }


    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        //如果不是在退出游戏流程被调用，则手动调用dispose
        if (!isExitGameDo) {
            dispose();
        }
        // Facebook cleanup runs only when its access token tracker exists.
        if (FacebookWrapper.getInstance().accessTokenTracker != null) {
            FacebookWrapper.getInstance().onDestroy();
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (isInitSuccess) {
            UserManger.getInstance().onResultLike(requestCode, resultCode, data);
        }
        PermOnActivityResultHandle.getInstance().handleMethod(requestCode);
        FloatWindowManager.getInstance().handleOnActivityResult(requestCode, resultCode, data);
        return RSACallbackManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent data) {
    }

    @Override
    public void roleCreate(RoleInfo roleInfo) {
        // Collection records the action as "create", "enter" or "up_level" and only after login,
        // while the platform manager is told in every case.
        if (hadLogin) {
            CollectManager.getInstance().collectRoleInfo("create", roleInfo);
        }
        mPlatformManager.roleCreate(roleInfo);
    }

    @Override
    public void roleEnterGame(RoleInfo roleInfo) {
        if (hadLogin) {
            CollectManager.getInstance().collectRoleInfo("enter", roleInfo);
        }
        mPlatformManager.roleEnterGame(roleInfo);
    }

    @Override
    public void roleUpgrade(RoleInfo roleInfo) {
        if (hadLogin) {
            CollectManager.getInstance().collectRoleInfo("up_level", roleInfo);
        }
        mPlatformManager.roleUpgrade(roleInfo);
    }

    @Override
    public void handleOnRequestPermissionsResult(int requestCode,
                                                 String[] permissions,
                                                 int[] grantResults) {
        // Runtime permission results are passed straight to EasyPermissions, which matches them by
        // requestCode.
        EasyPermissions.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Adds to the InitPermHandle list that init requests; the list is cleared once the request
     * finishes, so a game adds its permissions before init.
     */
    @Override
    public void addGameInitPermission(RSPermissionWrapper... permissions) {
        InitPermHandle.getInstance().addPermWrappers(Arrays.asList(permissions));
    }

    /**
     * Sets up the shared utilities with the activity, then builds the log settings from
     * DEBUG_STATUS as it stands when init runs.
     */
    private void utilsInit(Activity act) {
        //Utils初始化
        Utils.init(act);
        //日志类初始化
        LogUtils.Builder builder = new LogUtils.Builder()
                .setLogSwitch(RastarSDKCore.DEBUG_STATUS)// 设置log总开关
                .setGlobalTag(RastarSDKCore.GLOBAL_TAG)// 设置log全局标签
                .setLog2FileSwitch(false)// log2file的总开关
                .setLogHeadSwitch(true)// log头的开关
                .setBorderSwitch(true);// log边框的开关
        LogUtils.d(builder.toString());
    }

    /**
     * Adds four permissions after any the game queued through addGameInitPermission, in the order
     * read storage, write storage, phone state, accounts. Write storage is given empty prompt
     * texts.
     */
    private void addSDKInitPermission() {
        RSPermissionWrapper readSDCardPermission = new RSPermissionWrapper(
                "android.permission.READ_EXTERNAL_STORAGE",
                "Allow " + AppUtils.getAppName() + " to access photos, media, and files on your device.",
                "Use for save game data.",
                false
        );

        RSPermissionWrapper writeSDCardPermission = new RSPermissionWrapper(
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "",
                "",
                false
        );

        RSPermissionWrapper phoneStatePermission = new RSPermissionWrapper(
                "android.permission.READ_PHONE_STATE",
                "Allow " + AppUtils.getAppName() + " to make and manage phone calls.",
                "Use for user services in the game.",
                false
        );

        RSPermissionWrapper getAccountPermission = new RSPermissionWrapper(
                "android.permission.GET_ACCOUNTS",
                "Allows " + AppUtils.getAppName() + " to access the list of accounts in the Accounts Service.",
                "Use for user services in the game.",
                false
        );

        InitPermHandle.getInstance().addPermWrapper(readSDCardPermission);
        InitPermHandle.getInstance().addPermWrapper(writeSDCardPermission);
        InitPermHandle.getInstance().addPermWrapper(phoneStatePermission);
        InitPermHandle.getInstance().addPermWrapper(getAccountPermission);
    }

    /**
     * 释放SDK资源
     */
    public void dispose() {
        // Does nothing until init has succeeded; the float window is hidden only if a login
        // happened, and then each manager is disposed in turn.
        if (isInitSuccess) {
            //隐藏浮动窗
            if (hadLogin) {
                FloatWindowManager.getInstance().hide();
            }
            CollectManager.getInstance().dispose();
            UserManger.getInstance().dispose();
            PayManager.getInstance().dispose();
            FloatWindowManager.getInstance().dispose();
            InitPermHandle.getInstance().dispose();
        }
    }


    /**
     * get AppKey
     */
    @Override
    public String getAppKey() {
        // Reads the static copy set in init, so before init it returns whatever
        // SDKConstants.APPKEY held.
        return SDKConstants.APPKEY;
    }

    /**
     * get AppID
     */
    @Override
    public String getAppID() {
        // Each getter reloads the config asset, so every call repeats the version check and may
        // fire the callback again.
        return getloadConfig(mMainActivity, "app_id");
    }

    /**
     * get channel_id
     */
    @Override
    public String getCCHID() {
        return getloadConfig(mMainActivity, "cch_id");
    }

    /**
     * get MDID
     */
    @Override
    public String getMDID() {
        return getloadConfig(mMainActivity, "md_id");
    }

    /**
     * getSDKVersion
     */
    @Override
    public String getSDKVersion() {
        return getloadConfig(mMainActivity, "sdk_version");
    }


    @Override
    public void translateText(String inputText, String inputLanguage, String targetLanguage, TranslateCallBack callBack) {
        // Before init, the call returns without invoking callBack at all.
        if (isInitSuccess) {
            TranslateManager.getInstance().translateText(inputText, inputLanguage, targetLanguage, callBack);
        }
    }

    @Override
    public void detectText(String inputText, TranslateCallBack callBack) {
        if (isInitSuccess) {
            // As with translateText, the callback is never called when the SDK has not started.
            TranslateManager.getInstance().detectText(inputText, callBack);
        }
    }

    @Override
    public void supportLanguage(TranslateCallBack callBack) {
        if (isInitSuccess) {
            TranslateManager.getInstance().languageText(callBack);
        }
    }

    @Override
    public void shareToFacebook(Activity activity, String url, int type, ShareCallBcak callBcak) {
        if (isInitSuccess) {
            // Sharing is skipped silently, without calling callBcak, when the SDK has not started.
            FacebookWrapper.getInstance().shareToFacebook(activity, url, type, callBcak);
        }
    }


    public void showFloatBall()//打开悬浮窗按钮
    {
        // Ignored before login, so showBall stays unchanged and onResume and onPause keep their
        // earlier behaviour.
        if (hadLogin) {
            showBall = true;
            FloatWindowManager.getInstance().setShowBall(true);

        }
    }

    public void hideFloatBall()//关闭悬浮窗按钮
    {
        if (hadLogin) {
            // Clearing showBall here also stops onResume and onPause from forwarding to the float
            // window.
            showBall = false;
            FloatWindowManager.getInstance().setShowBall(false);
        }
    }

    public void openFlowWindow(RSFunctionViewType defaultViewType)//打开悬浮窗
    {
        // Before login the request is dropped and no window opens.
        if (hadLogin) {
            FloatWindowManager.getInstance().showFlowWindow(defaultViewType);
        }

    }


    /**
     * The state becomes 1 when init data holds a dialog entry, and nothing here resets it to 0.
     * The configured dialog is built only once, while the default dialog is rebuilt on each call
     * with state 0.
     */
    public void initExitDialog() {
        //进行logout样式设置

        if (sdkConfiguration != null && sdkConfiguration.initData.getDialog() != null) {
            exitDialog_state = 1;
        }

        if (exitDialog_state == 1) {
            if (exitDialog == null) {
                exitDialog = new ExitDialog(this.mMainActivity);
                setExitDialogBitmap();
                // The URL comes from the logout entry of the same dialog config that set the state
                // to 1.
                exitDialog.setUrl(sdkConfiguration.initData.getDialog().getLogout().getTarget_url());
            }
        } else {
            defaultExitDialog = new DefaultExitDialog(mMainActivity);
            // The left button only closes the dialog. The right button closes it and then runs
            // userExit, which disposes resources and reports the exit.
            defaultExitDialog.setLeftBtnListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    defaultExitDialog.dismiss();
                }
            });

            defaultExitDialog.setRightBtnListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    defaultExitDialog.dismiss();
                    userExit();
                }
            });
        }

    }

    /**
     * The image is loaded on the UI thread because Glide's into() must run on the main thread.
     */
    private void setExitDialogBitmap() {
        if (exitDialog != null) {
            final String url = sdkConfiguration.initData.getDialog().getLogout().getDialog_url();
            mMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Glide.with(mMainActivity)
                            .load(url)
                            .centerCrop()
                            .into(exitDialog.getImageView());

                }
            });
        }
    }

    public void showExitDialog() {
        // Shows nothing until initExitDialog has built the dialog that matches the current state.
        if (isInitSuccess && mMainActivity != null) {
            if (exitDialog_state == 1) {
                if (exitDialog != null) {
                    exitDialog.show();
                }
            } else {
                if (defaultExitDialog != null) {
                    defaultExitDialog.show();
                }
            }
        }

    }

    public void setliveOpsNormalClientPushEvent(Context context, int time, String msg, int event_id, boolean show) {
        // Scheduling a client push is skipped entirely until the push helper has started.
        if (LiveOpsPushHelper.getLiveOpsInstance().isInit) {
            LiveOpsPushHelper.getLiveOpsInstance().setNormalClientPushEvent(context, time, msg, event_id, show);
        }
    }


    public void onConfigurationChanged(Configuration newConfig) {
    }


    // get Config message
    private String getloadConfig(Activity ac, String key) {
        // Returns "" when the asset cannot be read or its version differs, and null when the key
        // is absent. For example, a file with sdk_version 2.0.1 reports SDK_INIT_FAIL and returns
        // "".
        String property = "";
        Properties config = new Properties();
        // Try-with-resources closes the asset stream even when loading throws.
        try (InputStream in = ac.getResources().getAssets().open("rastar_na_config.ini")) {
            config.load(in);
            // The file's sdk_version must equal this string exactly, or the lookup is refused.
            String version = "2.0.2";
            if (!version.equals(config.getProperty("sdk_version"))) {
                LogUtils.d("rastar_na_config.ini file sdk_version mismatching code version. please check config file.");
                rastarCallback.onResult(new RastarResult(StatusCode.SDK_INIT_FAIL, null, "rastar_na_config.ini file sdk_version mismatching code version. please check config file."));
                return property;
            } else {
                property = config.getProperty(key);
            }
        } catch (IOException e) {
            // An IO failure is only printed, and property stays "".
            e.printStackTrace();
        }
        return property;
    }


}
