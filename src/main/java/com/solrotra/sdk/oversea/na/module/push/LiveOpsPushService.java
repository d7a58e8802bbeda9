/*
 * A started-only Service that sets up IgawLiveOps from the account saved by the login flow. On
 * each start it reads the "account_info" entry from the "rs_account_data" preferences. It decodes
 * that entry with the stored "app_key" and parses it into an AccountInfo. The parsed uid is then
 * registered as the IgawCommon user id before LiveOps is initialized and given notification
 * options. If no account is stored, the start does nothing beyond logging.
 */
package com.solrotra.sdk.oversea.na.module.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.igaworks.IgawCommon;
import com.igaworks.liveops.IgawLiveOps;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;

public class LiveOpsPushService extends Service{


    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d("LiveOps","onCreate");

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.d("LiveOps","onBind");
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        LogUtils.d("LiveOps","onStartCommand");
        // Both the encoded account and its app key come from this one private preferences file.
        SharedPreferences preferences = getApplication().getSharedPreferences("rs_account_data", Context.MODE_PRIVATE);
        String account_info = preferences.getString("account_info", null);
        if (!TextUtils.isEmpty(account_info)) {
            // This decoded value is used only to log its length; the AccountInfo below is built
            // from a separate decodeKey pass over the same stored string.
            String account_info_secret = SDKUtils.decodeSpecial(account_info);
            LogUtils.d("LiveOps","account_info loaded, length == " + (account_info_secret == null ? 0 : account_info_secret.length()));
            String appkey = getAppKey(preferences);
            Gson gson = new Gson();
            String decodeDataString = SDKUtils.decodeKey(account_info, appkey);
            AccountInfo accountInfo = gson.fromJson(decodeDataString, AccountInfo.class);
            // The uid is read from the parsed AccountInfo's user detail.
            String useId = accountInfo.getUserDetail().getUid();

            // The user id is registered first, then LiveOps is initialized, then notification
            // options are applied.
            IgawCommon.setUserId(getApplicationContext(), useId);
            IgawLiveOps.initialize(getApplicationContext());
            IgawLiveOps.setNotificationOption(getApplicationContext(), 1, -1);

            LogUtils.d("LiveOps","初始化LiveOpsPushService,用户id:"+useId);


        }
        // Returns the default start mode from Service, whether or not an account was found.
        return super.onStartCommand(intent, flags, startId);
    }

    private String getAppKey(SharedPreferences preferences) {
        // Returns null when no key is stored; only a boolean is logged, so the key value never
        // reaches the log.
        String appkey = preferences.getString("app_key", null);
        LogUtils.d("LiveOps","app_key loaded == " + !TextUtils.isEmpty(appkey));
        return appkey;
    }

}
