/*
 * Permission helper whose host is a support-library Fragment; requests and rationale checks go
 * through the fragment, so results return to that fragment's onRequestPermissionsResult.
 */
package com.solrotra.sdk.oversea.na.framework.permission.helper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * 宿主为support包Fragment的权限辅助类
 */
class SupportFragmentPermissionHelper extends BaseSupportPermissionsHelper<Fragment> {

    public SupportFragmentPermissionHelper(Fragment host) {
        super(host);
    }

    /**
     * The child manager scopes anything the base helper adds to this fragment rather than its
     * activity.
     */
    @Override
    public FragmentManager getSupportFragmentManager() {
        return getHost().getChildFragmentManager();
    }

    @Override
    public Context getContext() {
        return getHost().getActivity();
    }

    /**
     * Asking through the fragment lets the result reach the fragment with this requestCode intact.
     */
    @Override
    public void directRequestPermissions(int requestCode, @NonNull String... perms) {
        getHost().requestPermissions(perms, requestCode);
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String perm) {
        return getHost().shouldShowRequestPermissionRationale(perm);
    }
}
