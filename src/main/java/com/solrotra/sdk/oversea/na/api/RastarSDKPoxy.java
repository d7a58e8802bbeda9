/*
 * Acts as the game-facing facade of the SDK: each public call logs a debug line, often records an
 * analytics event, and then delegates to the core singleton. Initialization is asynchronous and
 * ordered. The advertising ID is first read from a preference cache or fetched on a background
 * task, and only inside that callback are analytics, the asset configuration, the level list and
 * AppsFlyer tracking set up, before the core itself is initialized. The level list loaded there is
 * the only state the facade keeps itself, and roleUpgrade reads it to emit extra milestone events,
 * so upgrades reported before that callback runs emit none.
 */
package com.solrotra.sdk.oversea.na.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.solrotra.sdk.library.utils.DeviceUtils;
import com.solrotra.sdk.library.utils.ResourceUtils;
import com.solrotra.sdk.library.utils.Utils;
import com.solrotra.sdk.oversea.na.core.RastarSDKCore;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionWrapper;
import com.solrotra.sdk.oversea.na.framework.utils.AnalyzeWrapper;
import com.solrotra.sdk.oversea.na.framework.utils.OsReqWebUtils;
import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;
import com.solrotra.sdk.oversea.na.module.pay.entity.PayInfo;
import com.solrotra.sdk.oversea.na.module.share.ShareCallBcak;
import com.solrotra.sdk.oversea.na.module.translate.TranslateCallBack;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements the SDK interface by forwarding to the core; the private constructor means callers
 * obtain it through getInstance.
 */
public class RastarSDKPoxy implements RastarSDKInterface{

    public static final String TAG = RastarSDKPoxy.class.getName();
    public static final String REPORT_TUTORIAL_COMPLETION = "af_tutorial completion";

    /**
     * Lazily created single instance, assigned only inside create while holding the class lock.
     */
    private static RastarSDKPoxy instance = null;

    /**
     * Role levels read from the asset JSON array during init; null until the advertising ID
     * callback has run, and empty if the file is missing or does not parse as a JSON array.
     */
    private ArrayList<String> levelList;

    private RastarSDKPoxy() {
    }

    /**
     * getInstance reads instance without the lock, so this re-checks it under the class monitor
     * and concurrent first calls still end up sharing one object.
     */
    private static RastarSDKPoxy create() {
        synchronized (RastarSDKPoxy.class) {
            if (instance == null) {
                instance = new RastarSDKPoxy();
            }
            return instance;
        }
    }

    public static RastarSDKPoxy getInstance() {
        return (instance == null ? create() : instance);
    }

    /**
     * The result given to the advertising ID callback is never inspected, so setup continues
     * whether the ID came from the cache, was fetched, or failed. The game's callback fires only
     * after the core reports its own init result, which may come after a background task
     * completes.
     */
    @Override
    public void init(final Activity mainActivity, String appKey, final RastarCallback callback) {
        Log.d(TAG, "init called.");

        Utils.init(mainActivity);
        // Everything below runs inside this callback. On a cache hit it runs immediately on the
        // calling thread; otherwise it runs later on the main thread from onPostExecute.
        getGoogleAdvertisingID(mainActivity, new RastarCallback() {
            @Override
            public void onResult(RastarResult result) {
                // 初始化埋点工具
                AnalyzeWrapper.init(mainActivity);
                // 从配置文件中取出Appflayer配置
                String appsFlyer_key;
                boolean debugSwitch;
                // 默认值
                appsFlyer_key = "YOUR_APPSFLYER_DEV_KEY";
                debugSwitch = false;
                try (InputStream in = mainActivity.getResources().getAssets().open("rastar_na_config.ini")) {
                    Properties sdkProperties = new Properties();
                    sdkProperties.load(in);
                    appsFlyer_key = sdkProperties.getProperty("Appflyer_key");
                    debugSwitch = Boolean.parseBoolean(sdkProperties.getProperty("Debug_Switch"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The same flag drives the core's debug status here and AppsFlyer's debug logging
                // below.
                RastarSDKCore.DEBUG_STATUS = debugSwitch;
                // 初始化关卡列表
                StringBuilder levelSB = new StringBuilder();
                AssetManager assetManager = mainActivity.getAssets();
                // Lines are concatenated without separators, which is enough for JSON because
                // whitespace between tokens is optional.
                try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                            assetManager.open("rsdk" + File.separator + "report_level_config.json")))) {
                    String line;
                    while ((line = bf.readLine()) != null) {
                        levelSB.append(line);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                levelList = new ArrayList<>();
                try {
                    // Each element is stored as its string form, so a file holding [5, 10] yields
                    // "5" and "10", comparable with the string role level in roleUpgrade. An empty
                    // or malformed file throws JSONException here, leaving levelList empty rather
                    // than null.
                    JSONArray levelJA = new JSONArray(levelSB.toString());
                    for (int i = 0; i < levelJA.length(); i++)
                        levelList.add(levelJA.get(i).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Appflyer注册
                AppsFlyerLib.getInstance().startTracking(mainActivity.getApplication(), appsFlyer_key);
                try {
                    AppsFlyerLib.getInstance().setAndroidIdData(DeviceUtils.getAndroidID());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppsFlyerLib.getInstance().setDebugLog(debugSwitch);
                // 上传init埋点
                AnalyzeWrapper.eventTracking("init", null);
                // 调用SDK核心大类进行初始化
                RastarSDKCore.getInstance().init(mainActivity, appKey, new RastarCallback() {
                    @Override
                    public void onResult(RastarResult result) {
                        // 回调埋点
                        AnalyzeWrapper.handleCallbackResult(result.code, result.data, result.msg);
                        callback.onResult(result);
                    }
                });
            }
        });
    }

    @Override
    public void userLogin() {
        Log.d(TAG, "userLogin called.");
        // analyze event
        AnalyzeWrapper.eventTracking("login", null);
        RastarSDKCore.getInstance().userLogin();
    }

    @Override
    public void userSwitchAccount() {
        Log.d(TAG, "userSwitchAccount called.");
        RastarSDKCore.getInstance().userSwitchAccount();
    }

    @Override
    public void userPay(PayInfo payInfo) {
        Log.d(TAG, "userPay called.");
        // analyze event
        HashMap<String, Object> params = new HashMap<>();
        params.put("roleLevel", payInfo.getRoleLevel());
        params.put("server_id", payInfo.getServerId());
        params.put("server_name", payInfo.getServerName());
        params.put("goods_name", payInfo.getGoodsName());
        params.put("money", payInfo.getMoney());
        params.put("currency", payInfo.getCurrency());
        AnalyzeWrapper.eventTracking("pay", params);
        RastarSDKCore.getInstance().userPay(payInfo);
    }

    @Override
    public void userExit() {
        Log.d(TAG, "userExit called.");
        // analyze event
        AnalyzeWrapper.eventTracking("rs_exit", null);
        RastarSDKCore.getInstance().userExit();
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart called.");
        RastarSDKCore.getInstance().onStart();
    }

    @Override
    public void onRestart() {
        Log.d(TAG, "onRestart called.");
        RastarSDKCore.getInstance().onRestart();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume called.");
        RastarSDKCore.getInstance().onResume();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause called.");
        RastarSDKCore.getInstance().onPause();
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop called.");
        RastarSDKCore.getInstance().onStop();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy called.");
        RastarSDKCore.getInstance().onDestroy();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult called.");
        // The core's boolean is returned unchanged.
        return RastarSDKCore.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent data) {
        Log.d(TAG, "onNewIntent called.");
        RastarSDKCore.getInstance().onNewIntent(data);
    }

    @Override
    public void roleCreate(RoleInfo roleInfo) {
        Log.d(TAG, "roleCreate called.");
        // analyze event
        HashMap<String, Object> params = new HashMap<>();
        // Unlike roleUpgrade, the analytics event here is sent after delegation and carries no
        // parameters.
        RastarSDKCore.getInstance().roleCreate(roleInfo);
        AnalyzeWrapper.eventTracking("Create_Role", null);
    }

    @Override
    public void roleEnterGame(RoleInfo roleInfo) {
        Log.d(TAG, "roleEnterGame called");
        RastarSDKCore.getInstance().roleEnterGame(roleInfo);
    }

    @Override
    public void roleUpgrade(RoleInfo roleInfo) {
        Log.d(TAG, "roleUpgrade called.");
        RastarSDKCore.getInstance().roleUpgrade(roleInfo);
        // 发送FB埋点
        Bundle fbEventValue = new Bundle();
        fbEventValue.putString("fb_level", roleInfo.getRoleLevel());
        AnalyzeWrapper.facebookLogger.logEvent("fb_mobile_level_achieved", fbEventValue);
        // analyze event
        HashMap<String, Object> params = new HashMap<>();
        params.put("role_ID", roleInfo.getRoleId());
        params.put("role_Name", roleInfo.getRoleName());
        params.put("role_Level", roleInfo.getRoleLevel());
        params.put("server_ID", roleInfo.getServerId());
        params.put("server_Name", roleInfo.getServerName());
        AnalyzeWrapper.eventTracking("Level_Up", params);
        // 判断升级等级是否在关注列表中
        if (levelList != null && !levelList.isEmpty())
            for (String level : levelList) {
                // Matching is exact string equality. A role level of "10" with the list ["5","10"]
                // emits the event "Level10", while "010" would match nothing. Duplicate list
                // entries emit the event once per entry.
                if (!TextUtils.isEmpty(level) && level.equals(roleInfo.getRoleLevel()))
                    AnalyzeWrapper.eventTracking("Level" + level, null);
            }
    }

    /**
     * Sends an arbitrary event straight to the analytics wrapper; eventValues may be null, as
     * other calls in this class pass null for events without parameters.
     */
    public void eventTracking(String eventName, @Nullable HashMap<String, Object> eventValues) {
        AnalyzeWrapper.eventTracking(eventName, eventValues);
    }

    @Override
    public void handleOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "handleOnRequestPermissionsResult.");
        RastarSDKCore.getInstance().handleOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void addGameInitPermission(RSPermissionWrapper... permissions) {
        Log.d(TAG, "addGameInitPermission.");
        RastarSDKCore.getInstance().addGameInitPermission(permissions);
    }

    @Override
    public String getAppKey() {
        return RastarSDKCore.getInstance().getAppKey();
    }

    @Override
    public String getAppID() {
        Log.d(TAG, "getAppId");
        return RastarSDKCore.getInstance().getAppID();
    }

    @Override
    public String getCCHID() {
        Log.d(TAG, "getCCHID");
        return RastarSDKCore.getInstance().getCCHID();
    }

    @Override
    public String getMDID() {
        Log.d(TAG, "getMDID");
        return RastarSDKCore.getInstance().getMDID();
    }

    @Override
    public String getSDKVersion() {
        Log.d(TAG, "getSDKVersion");
        return RastarSDKCore.getInstance().getSDKVersion();
    }

    @Override
    public void translateText(String source, String sourceLang, String targetLang, TranslateCallBack callBack) {
        Log.d(TAG, "translateText");
        RastarSDKCore.getInstance().translateText(source, sourceLang, targetLang, callBack);
    }

    @Override
    public void detectText(String target, TranslateCallBack callBack) {
        Log.d(TAG, "detectText");
        RastarSDKCore.getInstance().detectText(target, callBack);
    }

    @Override
    public void supportLanguage(TranslateCallBack callBack) {
        Log.d(TAG, "supportLanguage");
        RastarSDKCore.getInstance().supportLanguage(callBack);
    }

    @Override
    public void shareToFacebook(Activity activity, String uri, int type, ShareCallBcak callBcak){
        Log.d(TAG, "shareToFacebook");
        RastarSDKCore.getInstance().shareToFacebook(activity, uri, type, callBcak);
    }

    private void getGoogleAdvertisingID(final Activity act, final RastarCallback callback) {
        // A non-empty ID cached under ad_id in the rs_sdk_config preferences short-circuits the
        // lookup, so the background fetch repeats on each init until one attempt succeeds.
        String adID = new SPHelper("rs_sdk_config").getString("ad_id", "");
        if (TextUtils.isEmpty(adID)) {
            AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    // Each Play services failure is printed and leaves idInfo null, which ends as
                    // a null ID passed to onPostExecute rather than an exception.
                    AdvertisingIdClient.Info idInfo = null;
                    try {
                        idInfo = AdvertisingIdClient.getAdvertisingIdInfo(act);
                    } catch (GooglePlayServicesNotAvailableException e) {
                        e.printStackTrace();
                    } catch (GooglePlayServicesRepairableException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    String advertId = null;
                    try {
                        if (idInfo != null)
                            advertId = idInfo.getId();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    return advertId;
                }

                @Override
                protected void onPostExecute(String advertId) {
                    // Failure reports code 400 with empty data and caches nothing, so the next
                    // call tries again; success stores the ID first, then reports code 200 with
                    // the ID as data.
                    if (TextUtils.isEmpty(advertId)) {
                        if (callback != null)
                            callback.onResult(new RastarResult(400, "", "Get adId error"));
                    } else {
                        new SPHelper("rs_sdk_config").put("ad_id", advertId);
                        if (callback != null)
                            callback.onResult(new RastarResult(200, advertId, "Get adId success"));
                    }
                }
            };
            // execute runs doInBackground off the main thread; onPostExecute, and with it the init
            // continuation, runs back on the main thread.
            task.execute();
        } else {
            // On a cache hit the callback runs synchronously, before getGoogleAdvertisingID
            // returns.
            if (callback != null)
                callback.onResult(new RastarResult(200, adID, "Get adId success from shared preference cache"));
        }
    }

    /**
     * 打开客服中心
     */
    public void openServiceCenter(Context context) {
        // With no service center URL configured, a short toast shows the string resource looked up
        // by name instead of opening the web page.
        if (TextUtils.isEmpty(ApiUrl.API_SERVICE_CENTER)) {
            Toast.makeText(context, ResourceUtils.getStringByName("rastar_sdk_tips_url_not_exit", context), Toast.LENGTH_SHORT).show();
        } else {
            new OsReqWebUtils().openServiceCenterActivity(context, ApiUrl.API_SERVICE_CENTER);
        }
    }

    /**
     * 打点请求
     */
    public void reportGameProgress(String reportName) {
        // Equivalent to eventTracking with no parameters; the report name is used directly as the
        // event name.
        AnalyzeWrapper.eventTracking(reportName, null);
    }

    /**
     * 显示浮标
     */
    public void showFloatBall() {
        RastarSDKCore.getInstance().showFloatBall();
    }

    /**
     * 隐藏浮标
     */
    public void hideFloatBall() {
        RastarSDKCore.getInstance().hideFloatBall();
    }


    /**
     * 根据浮标跳转到公告，客服等界面
     */
    public void openFlowWindow(RSFunctionViewType defaultViewType) {
        // The view type is forwarded unchanged; the core decides which page opens.
        RastarSDKCore.getInstance().openFlowWindow(defaultViewType);
    }

    public void showExitDialog() {
        RastarSDKCore.getInstance().showExitDialog();
    }

    public void setliveOpsNormalClientPushEvent(Context context, int time, String env, int id, boolean enable){
        // All five arguments are passed to the core unchanged.
        RastarSDKCore.getInstance().setliveOpsNormalClientPushEvent(context, time, env, id, enable);
    }
}
