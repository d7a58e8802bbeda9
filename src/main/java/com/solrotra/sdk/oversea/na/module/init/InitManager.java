/*
 * Runs SDK initialisation for one activity. It loads the bundled properties file into the shared
 * SDKConfiguration, records device and run data, then posts device identifiers to the init
 * endpoint. A parsed response goes through initApiData, which sets up the user, float window, pay
 * and exit-dialog components and reports success. Failed attempts are retried twice with growing
 * delays on the handler. After that the manager falls back to the init data cached from the last
 * success, then to a bundled default asset.
 */
package com.solrotra.sdk.oversea.na.module.init;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solrotra.sdk.library.utils.AppUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.RastarSDKCore;
import com.solrotra.sdk.oversea.na.framework.common.StatusCode;
import com.solrotra.sdk.oversea.na.framework.config.SDKConfiguration;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiService;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.utils.CheckUtils;
import com.solrotra.sdk.oversea.na.framework.utils.CommonUtil;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.module.collect.CollectManager;
import com.solrotra.sdk.oversea.na.module.floatwindow.FloatWindowManager;
import com.solrotra.sdk.oversea.na.module.init.entity.ApiData;
import com.solrotra.sdk.oversea.na.module.init.entity.InitData;
import com.solrotra.sdk.oversea.na.module.pay.PayManager;
import com.solrotra.sdk.oversea.na.module.user.UserManger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

public class InitManager {

    private Activity mActivity;
    /**
     * Set by init before configuration loading, because every failure and success report,
     * including those from initConfiguration, goes through this field rather than the argument.
     */
    private RastarCallback initCallback;
    /**
     * Bound to the looper of the thread that builds the manager; retry attempts are posted here,
     * so they run on that thread.
     */
    private Handler mHandler = new Handler(Looper.myLooper());
    private String TAG = InitManager.class.getSimpleName();

    public InitManager(Activity activity) {
        mActivity = activity;
    }

    public void init(String appKey, RastarCallback callback) {
        initCallback = callback;
        initConfiguration(appKey, callback);
    }

    private void initConfiguration(String apikey, RastarCallback callback) {
        Properties p = new Properties();
        // try-with-resources closes the asset stream on every path, including the early return on
        // a version mismatch.
        try (InputStream in = mActivity.getResources().getAssets().open("rastar_na_config.ini")) {
            p.load(in);
            // The file's sdk_version must match this exact literal; on mismatch init stops with
            // SDK_INIT_FAIL and no request is sent.
            if (!"2.0.2".equals(p.getProperty("sdk_version"))) {
                LogUtils.d("rastar_na_config.ini file sdk_version mismatching code version. please check config file.");
                initCallback.onResult(new RastarResult(StatusCode.SDK_INIT_FAIL, null, "rastar_na_config.ini file sdk_version mismatching code version. please check config file."));
                return;
            }

            // Keys absent from the file pass null, except autoShowFlowBall and isHKType, whose
            // missing values parse from the defaults "true" and "false".
            RastarSDKCore.getInstance().sdkConfiguration = new SDKConfiguration.Builder()
                    .activityOption(mActivity)
                    .appKeyOption(apikey)
                    .appIdOption(p.getProperty("app_id"))
                    .cchIdOption(p.getProperty("cch_id"))
                    .mdIdOption(p.getProperty("md_id"))
                    .sdkVersionOption(p.getProperty("sdk_version"))
                    .sdkAppflyerKey(p.getProperty("Appflyer_key"))
                    .setSdkStyle(p.getProperty("sdk_style"))
                    .setAutoShowFlowBall(Boolean.parseBoolean(p.getProperty("autoShowFlowBall", "true")))
                    .setIsHKStype(Boolean.parseBoolean(p.getProperty("isHKType", "false")))
                    .callbackOption(callback)
                    .builder();

        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.d("initConfiguration -> IOException -> " + e.toString());
            // A missing or unreadable file reports failure, records the error and returns before
            // any device collection or network request.
            initCallback.onResult(new RastarResult(StatusCode.SDK_INIT_FAIL, null, "configuration file loading error."));
            CollectManager.getInstance().collectErrorMsg("error_init", "init fail. config file load error.");
            return;
        }

        CollectManager.getInstance().collectDeviceMsg(0);
        CollectManager.getInstance().collectRunLog("init");
        requestInitData(0);
    }

    /**
     * Reads mainActivity and configSPHelper from the configuration built in initConfiguration, so
     * it must run after that succeeds; time counts attempts from zero.
     */
    private void requestInitData(final int time) {
        HashMap<String, String> params = new HashMap<>();
        params.put("app_ver", AppUtils.getAppVersionName());
        params.put("app_vercode", String.valueOf(AppUtils.getAppVersionCode()));
        params.put("mac", CommonUtil.getMacAddress(RastarSDKCore.getInstance().sdkConfiguration.mainActivity));
        String imei = CommonUtil.getPhoneIMEI(RastarSDKCore.getInstance().sdkConfiguration.mainActivity, true);
        params.put("imei", imei);
        params.put("android_id", SDKUtils.getDev(RastarSDKCore.getInstance().sdkConfiguration.mainActivity));
        String ad_id = new SPHelper("rs_sdk_config").getString("ad_id", "");
        // ad_id is sent only when a non-empty value is saved in the rs_sdk_config preferences.
        if (!TextUtils.isEmpty(ad_id)) {
            params.put("ad_id", ad_id);
        }
        // A URL saved from an earlier successful response overrides ApiUrl.API_INIT; an empty
        // saved value also falls back to the default.
        String initUrl = RastarSDKCore.getInstance().sdkConfiguration.configSPHelper.getString("init_url", null);
        if (TextUtils.isEmpty(initUrl)) {
            initUrl = ApiUrl.API_INIT;
        }
        // The timeout covers this single request; retries are scheduled separately in
        // onRequestInitDataFail.
        ApiService.getInstance().postRequestWithTimeout(10, initUrl, params, new ApiCallback() {

            @Override
            public void onSuccess(int statusCode, ResponseData responseData) {
                InitData initData = InitHandle.handleInitRsp(time, initCallback, responseData);
                // A non-success code or unparseable body counts as a failed attempt with a null
                // error, so a final failure message is empty.
                if (initData == null) {
                    onRequestInitDataFail(time, null);
                } else {
                    initApiData(initData);

                    ApiData initApi = initData.getApi();
                    // A server-supplied init_api is saved, so every later call to requestInitData,
                    // including retries, posts there.
                    if (!TextUtils.isEmpty(initApi.getInit_api())) {
                        RastarSDKCore.getInstance().sdkConfiguration.configSPHelper.put("init_url", initData.getApi().getInit_api());
                    }

                    // Only the api and web sections are cached; loadCachedInitData rebuilds
                    // InitData from this reduced copy when all attempts fail.
                    InitData initDataCache = new InitData();

                    initDataCache.setApi(initApi);
                    initDataCache.setWeb(initData.getWeb());
                    try {
                        String jsonStr = new Gson().toJson(initDataCache);
                        RastarSDKCore.getInstance().sdkConfiguration.configSPHelper.put("sdk_cached_init_data", jsonStr);
                    } catch (JsonSyntaxException e) {

                    }
                    LogUtils.d(TAG, "init response success");

                    // Runs whether or not the init check inside initApiData passed; the fallback
                    // path does the same.
                    PayManager.getInstance().supplementDelivery();
                }

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(Throwable error) {
                onRequestInitDataFail(time, error);
            }
        });
    }

    /**
     * With time 0 the next attempt runs after (0+1)*1000 = 1000 ms, with time 1 after 2000 ms; at
     * time 2 no retry is posted, giving three attempts in all.
     */
    private void onRequestInitDataFail(final int time, @Nullable Throwable error) {
        if (time < 2) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestInitData(time + 1);
                }
            }, (time + 1) * 1000);
        } else {
            // The cached copy is tried before the bundled default asset; only if both are null
            // does init fail, with the last error text or an empty string.
            InitData initData = loadCachedInitData();
            if (initData == null) {
                initData = loadDefaultInitData();
            }
            if (initData == null) {
                initCallback.onResult(new RastarResult(StatusCode.SDK_INIT_FAIL, null, error == null ? "" : error.toString()));
            } else {
                // Fallback data goes through the same check and component setup as a live
                // response.
                initApiData(initData);
                PayManager.getInstance().supplementDelivery();
            }

        }
    }

    //read cache
    private InitData loadCachedInitData() {
        // An absent or empty cache returns null without parsing; malformed JSON is printed and
        // also yields null.
        String jsonStr = RastarSDKCore.getInstance().sdkConfiguration.configSPHelper.getString("sdk_cached_init_data", "");
        InitData initDataCache = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                initDataCache = new Gson().fromJson(jsonStr, InitData.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return initDataCache;
    }


    /**
     * Reads the whole rastar_default_init_data.json asset into memory in 1024-byte chunks, decodes
     * it as UTF-8 and parses it; any read or parse error yields null.
     */
    private InitData loadDefaultInitData() {
        BufferedInputStream bufferedInputStream = null;
        ByteArrayOutputStream output = null;
        InitData initData = null;
        try {
            AssetManager assetManager = mActivity.getAssets();
            bufferedInputStream = new BufferedInputStream(assetManager.open("rastar_default_init_data.json"));
            output = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            int len;
            while ((len = bufferedInputStream.read(bytes)) != -1) {
                output.write(bytes, 0, len);
            }
            output.flush();
            Gson gson = new Gson();
            initData = gson.fromJson(output.toString("UTF-8"), InitData.class);
        } catch (IOException | JsonSyntaxException parseException) {
            parseException.printStackTrace();
        } finally {
            // Both streams are closed here on every path; a failure to close is only printed and
            // does not change the returned value.
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return initData;
    }

    /**
     * Applies init data only when CheckUtils.checkInit() passes; otherwise the callback gets
     * SDK_INIT_FAIL and no components are set up.
     */
    private void initApiData(InitData initData) {
        if (CheckUtils.checkInit()) //检查数据
        {
            // Endpoints are updated and the data stored before the user, float window and pay
            // managers are initialised with the shared activity and global callback.
            ApiUrl.updateApi(initData);
            RastarSDKCore.getInstance().sdkConfiguration.initData = initData;
            UserManger.getInstance().init(RastarSDKCore.getInstance().sdkConfiguration.mainActivity,
                    RastarSDKCore.getInstance().sdkConfiguration.globalCallback);
            UserManger.getInstance().readAccountInfo();
            FloatWindowManager.getInstance().init(RastarSDKCore.getInstance().sdkConfiguration.mainActivity);
            PayManager.getInstance().initial(
                    RastarSDKCore.getInstance().sdkConfiguration.mainActivity, RastarSDKCore.getInstance().sdkConfiguration.globalCallback);
            RastarSDKCore.getInstance().initExitDialog();
            LogUtils.d("congratulation init success");

            // 初始化结果监听返回
            initCallback.onResult(new RastarResult(StatusCode.SDK_INIT_SUCCESS, null, "init success."));

            CollectManager.getInstance().collectRunLog("init_success");
            // Set as the last step of the success path, after the success callback and run-log
            // collection.
            RastarSDKCore.getInstance().isInitSuccess = true;
        } else {
            initCallback.onResult(new RastarResult(StatusCode.SDK_INIT_FAIL, null, "failed to pass the init check."));
        }
    }
}
