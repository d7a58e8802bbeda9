/*
 * Abstract base for asking runtime permissions, with one subclass per host type chosen by the
 * overloaded newInstance factories. requestPermissions is the entry: it checks whether any
 * permission has a rationale pending and either shows the subclass's rationale or asks the system
 * directly. Subclasses supply the host-specific context, rationale check and request call.
 */
package com.solrotra.sdk.oversea.na.framework.permission.helper;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import java.util.List;

/**
 * 权限请求辅助类, 按宿主(Activity, android.app.Fragment, support Fragment)分别实现
 */
public abstract class PermissionHelper<T> {

    private T mHost;

    /**
     * Overload resolution picks the subclass from the static type of host, so pass the exact host
     * type.
     */
    public static PermissionHelper<? extends Activity> newInstance(Activity host) {
        return new ActivityPermissionHelper(host);
    }

    public static PermissionHelper<android.app.Fragment> newInstance(android.app.Fragment host) {
        return new FrameworkFragmentPermissionHelper(host);
    }

    public static PermissionHelper<android.support.v4.app.Fragment> newInstance(android.support.v4.app.Fragment host) {
        return new SupportFragmentPermissionHelper(host);
    }

    public PermissionHelper(@NonNull T host) {
        mHost = host;
    }

    @NonNull
    public T getHost() {
        return mHost;
    }

    public abstract Context getContext();

    /**
     * 直接弹出系统权限请求框
     */
    public abstract void directRequestPermissions(int requestCode, @NonNull String... perms);

    public abstract boolean shouldShowRequestPermissionRationale(@NonNull String perm);

    /**
     * 显示权限说明, 用户确认后再请求
     */
    public abstract void showRequestPermissionRationale(@NonNull String rationale, int requestCode, @NonNull String... perms);

    /**
     * 需要说明时先显示说明框, 否则直接请求
     */
    public void requestPermissions(@NonNull String rationale, int requestCode, @NonNull String... perms) {
        // With an empty perms array nothing is reported denied, so the direct request path is
        // taken.
        if (somePermissionDenied(perms)) {
            showRequestPermissionRationale(rationale, requestCode, perms);
        } else {
            directRequestPermissions(requestCode, perms);
        }
    }

    /**
     * 是否有权限曾被拒绝过(系统建议显示说明)
     */
    public boolean somePermissionDenied(@NonNull String... perms) {
        // Stops at the first permission the system wants a rationale for; the order of perms only
        // affects how many checks run.
        for (String perm : perms) {
            if (shouldShowRequestPermissionRationale(perm)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 被拒绝且不再显示说明, 即勾选了"不再询问"
     */
    public boolean permissionPermanentlyDenied(@NonNull String perm) {
        // shouldShowRequestPermissionRationale is also false for a permission never asked for, so
        // this is only meaningful for permissions the user has already denied.
        return !shouldShowRequestPermissionRationale(perm);
    }

    public boolean somePermissionPermanentlyDenied(@NonNull List<String> perms) {
        for (String deniedPermission : perms) {
            if (permissionPermanentlyDenied(deniedPermission)) {
                return true;
            }
        }
        return false;
    }
}
