/*
 * Permission helper whose host is a framework Fragment; requests and rationale checks go through
 * the fragment, so results arrive in the fragment's own onRequestPermissionsResult.
 */
package com.solrotra.sdk.oversea.na.framework.permission.helper;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.annotation.NonNull;

/**
 * 宿主为android.app.Fragment的权限辅助类(API 23+)
 */
class FrameworkFragmentPermissionHelper extends BaseFrameworkPermissionsHelper<Fragment> {

    public FrameworkFragmentPermissionHelper(Fragment host) {
        super(host);
    }

    @Override
    public FragmentManager getFragmentManager() {
        return getHost().getChildFragmentManager();
    }

    /**
     * getActivity returns null while the fragment is not attached, so this context is only usable
     * between attach and detach.
     */
    @Override
    public Context getContext() {
        return getHost().getActivity();
    }

    /**
     * Asking through the fragment rather than its activity keeps the request code and the result
     * with this fragment.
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
