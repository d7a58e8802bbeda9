/*
 * Base helper for hosts that use the support library. Its rationale step shows a
 * PermissionRationalDialog and then requests the permissions for a support Fragment host.
 * Subclasses supply the support FragmentManager.
 */
package com.solrotra.sdk.oversea.na.framework.permission.helper;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.solrotra.sdk.oversea.na.framework.permission.PermissionRationalDialog;

/**
 * 兼容android.support.v4包下的权权限辅助请求类
 */
public abstract class BaseSupportPermissionsHelper<T> extends PermissionHelper<T> {

    public BaseSupportPermissionsHelper(@NonNull T host) {
        super(host);
    }

    public abstract FragmentManager getSupportFragmentManager();

    /**
     * 显示请求权限说明
     *
     * @param rationale   说明信息
     * @param requestCode 请求码
     * @param permissions 请求的权限
     */
    @Override
    @SuppressLint("NewApi")
    public void showRequestPermissionRationale(@NonNull String rationale, final int requestCode, @NonNull final String... permissions) {
        new PermissionRationalDialog(getContext(), rationale, new PermissionRationalDialog.Listener() {
            @Override
            public void onConfirm() {
                // Only a support Fragment host is handled; for any other host, confirming the
                // dialog requests nothing.
                if (getHost() instanceof Fragment) { // 判断类型包含人Fragment，否则不使用support包兼容
                    PermissionHelper.newInstance((Fragment) getHost()).directRequestPermissions(requestCode, permissions);
                }
            }
        }).show();
    }
}
