/*
 * Wraps the IgawLiveOps push SDK behind one lazily created shared instance that keeps the Activity
 * given to init(). init() stores that Activity, starts LiveOpsPushService and marks the helper as
 * initialized. The service then reads the saved account and initializes LiveOps. Most later calls
 * forward to IgawLiveOps with the stored Activity, so init() has to run first. onResume() and
 * onPase() bracket the IgawCommon session and are meant to follow the host Activity's lifecycle.
 */
package com.solrotra.sdk.oversea.na.module.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.igaworks.IgawCommon;
import com.igaworks.liveops.IgawLiveOps;
import com.igaworks.liveops.livepopup.LiveOpsPopupResourceEventListener;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;

public class LiveOpsPushHelper {
    /**
     * Created on first access by create() and then reused for the life of the process.
     */
    private static LiveOpsPushHelper liveOpsInstance;
    private Activity mActivity;
    public boolean isInit= false;

    /**
     * The null check in getLiveOpsInstance runs outside the lock, so this synchronized re-check is
     * what keeps two threads from building two instances.
     */
    private static LiveOpsPushHelper create() {
        synchronized (LiveOpsPushHelper.class) {
            if (liveOpsInstance == null) {
                liveOpsInstance = new LiveOpsPushHelper();
            }
        }
        return liveOpsInstance;
    }

    public static LiveOpsPushHelper getLiveOpsInstance() {
        return liveOpsInstance == null ? create() : liveOpsInstance;
    }

    public void init(Context context) {
        // The cast throws ClassCastException unless an Activity is passed; every method below
        // except setNormalClientPushEvent depends on this field.
        this.mActivity = (Activity) context;
        Intent intent = new Intent(mActivity,LiveOpsPushService.class);
        LogUtils.d("LiveOpsPushHelpe.init()");
        // The started service loads the stored account and calls IgawLiveOps.initialize, so
        // LiveOps is set up asynchronously after this returns.
        mActivity.startService(intent);
        isInit = true;
    }

    public void onResume() {
        // Resumes LiveOps and opens an IgawCommon session; the session is closed again only by
        // onPase().
        IgawLiveOps.resume(mActivity);
        IgawCommon.startSession(mActivity);
    }

    public void onPase() {
        IgawCommon.endSession();
    }

    /**
     * IgawLiveOps.enableService(activity); 는 Notification 표시/미표시 를 지정하는 함수이다.
     * 기본값으로는 활성화이며, 이 함수를 호출하면서 false 값을 전달할 경우, 푸시 수신 시 'Notification' 이 미표시된다.
     * 기존에 비활성화로 처리하였던 경우, true 값을 넣으면 다시 활성화 할 수 있다.
     */

    public void enableService(boolean isEnable) {
        IgawLiveOps.enableService(mActivity, isEnable);
    }

    /*设置定向推送数据*/

    public void setTargetUserDate(String userKey, String userDate) {
        IgawLiveOps.setTargetingData(mActivity, userKey, userDate);
    }

    /**
     * 设置通知选项
     *
     * @param priority
     * @param paramVibrate
     */
    public void setNotificationOption(int priority, int paramVibrate) {
        IgawLiveOps.setNotificationOption(mActivity, priority, paramVibrate);
    }

    public void requestPopupResources(final RastarCallback callback) {
        IgawLiveOps.requestPopupResource(mActivity, new LiveOpsPopupResourceEventListener() {
            @Override
            public void onReceiveResource(boolean isReceive) {
                Log.d("liveops", "isReceivePopupResource? :: " + isReceive);
                // Always reports code 200 and "success"; whether a resource actually arrived shows
                // up only inside the message text.
                callback.onResult(new RastarResult(200, "isReceivePopupResource ==" + isReceive, "success"));
            }
        });
    }

    public void setNormalClientPushEvent(Context context,int time, String msg, int eventId, boolean show){
        // Uses the application context of the argument instead of mActivity, so this call does not
        // depend on init().
        IgawLiveOps.setNormalClientPushEvent(context.getApplicationContext(),time,msg,eventId,show);
    }
}
