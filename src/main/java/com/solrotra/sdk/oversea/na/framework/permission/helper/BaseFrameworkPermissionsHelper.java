/*
 * Base helper for hosts built on the framework android.app classes. Its rationale step shows a
 * PermissionRationalDialog, and on confirm it requests the permissions through a new helper for
 * the same host. Subclasses supply the host's FragmentManager.
 */
package com.solrotra.sdk.oversea.na.framework.permission.helper;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

import com.solrotra.sdk.oversea.na.framework.permission.PermissionRationalDialog;

/**
 * 兼容Android API框架下的权权限辅助请求类
 */
public abstract class BaseFrameworkPermissionsHelper<T> extends PermissionHelper<T> {
    public BaseFrameworkPermissionsHelper(@NonNull T host) {
        super(host);
    }

    public abstract FragmentManager getFragmentManager();

    /**
     * 显示请求权限说明
     *
     * @param rationale   说明信息
     * @param requestCode 请求码
     * @param permissions 请求的权限
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public void showRequestPermissionRationale(@NonNull String rationale, final int requestCode, @NonNull final String... permissions) {
        new PermissionRationalDialog(getContext(), rationale, new PermissionRationalDialog.Listener() {
            @Override
            public void onConfirm() {
                // A new helper is built for the host's concrete type, with the same requestCode
                // and permissions. A host that is neither a framework Fragment nor an Activity
                // gets no request.
                if (getHost() instanceof Fragment) {
                    PermissionHelper.newInstance((Fragment) getHost()).directRequestPermissions(requestCode, permissions);
                } else if (getHost() instanceof Activity) {
                    PermissionHelper.newInstance((Activity) getHost()).directRequestPermissions(requestCode, permissions);
                }
            }
        }).show();
    }
}
