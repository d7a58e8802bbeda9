/*
 * Permission helper whose host is an Activity: requests, rationale checks, context and fragment
 * manager all come straight from that activity.
 */
package com.solrotra.sdk.oversea.na.framework.permission.helper;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

/**
 * 宿主为Activity的权限辅助类
 */
class ActivityPermissionHelper extends BaseFrameworkPermissionsHelper<Activity> {

    public ActivityPermissionHelper(Activity host) {
        super(host);
    }

    /**
     * Uses the activity's framework FragmentManager, so anything the base helper adds there is
     * attached to the activity itself.
     */
    @Override
    public FragmentManager getFragmentManager() {
        return getHost().getFragmentManager();
    }

    @Override
    public Context getContext() {
        return getHost();
    }

    /**
     * ActivityCompat routes the answer to the activity's onRequestPermissionsResult with this
     * requestCode.
     */
    @Override
    public void directRequestPermissions(int requestCode, @NonNull String... perms) {
        ActivityCompat.requestPermissions(getHost(), perms, requestCode);
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String perm) {
        return ActivityCompat.shouldShowRequestPermissionRationale(getHost(), perm);
    }
}
