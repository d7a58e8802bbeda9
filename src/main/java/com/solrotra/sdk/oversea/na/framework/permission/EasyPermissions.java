/*
 * Singleton that checks Android runtime permissions, requests them and routes the results to
 * callbacks. Each request method first stores the caller's callback under its request code. It
 * then either reports an immediate grant when everything is already held or hands the request to a
 * PermissionHelper built for the host. The host must later pass the system result into
 * onRequestPermissionsResult, which splits it into granted and denied lists and calls the callback
 * stored for that code. The callback map is shared state with one callback per code, and an entry
 * stays after its result is delivered.
 */
package com.solrotra.sdk.oversea.na.framework.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.solrotra.sdk.oversea.na.framework.permission.helper.PermissionHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class EasyPermissions {

    private static final String TAG = "EasyPermissions";
    /**
     * Built lazily by create on the first getInstance call.
     */
    private static EasyPermissions instance;
    /**
     * Request code to callback, at most one callback per code because registerCallback replaces
     * older entries.
     */
    private HashMap<Integer, PermissionCallback> callbackQueue;

    private EasyPermissions() {
        callbackQueue = new HashMap<>();
    }

    private static EasyPermissions create() {
        synchronized (EasyPermissions.class) {
            if(instance == null) {
                instance = new EasyPermissions();
            }
            return instance;
        }
    }

    /**
     * The unsynchronized null check is a fast path, and create checks again under the class lock
     * so concurrent first calls end up with one instance.
     */
    public static EasyPermissions getInstance() {
        return instance == null ? create() : instance;
    }

    public interface PermissionCallback {

        void onPermissionsAllGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);

    }

    /**
     * The somePermissionDenied, permissionPermanentlyDenied and somePermissionPermanentlyDenied
     * overloads differ only in host type (framework Fragment, support Fragment, Activity). Each
     * builds a new PermissionHelper for its host and returns that helper's answer unchanged.
     */
    public boolean somePermissionDenied(@NonNull Fragment host, @NonNull String... perms) {
        return PermissionHelper.newInstance(host).somePermissionDenied(perms);
    }

    public boolean somePermissionDenied(@NonNull android.support.v4.app.Fragment host, @NonNull String... perms) {
        return PermissionHelper.newInstance(host).somePermissionDenied(perms);
    }

    public boolean somePermissionDenied(@NonNull Activity host, @NonNull String... perms) {
        return PermissionHelper.newInstance(host).somePermissionDenied(perms);
    }

    public boolean permissionPermanentlyDenied(@NonNull Fragment host, @NonNull String deniedPermission) {
        return PermissionHelper.newInstance(host).permissionPermanentlyDenied(deniedPermission);
    }

    public boolean permissionPermanentlyDenied(@NonNull Activity host, @NonNull String deniedPermission) {
        return PermissionHelper.newInstance(host).permissionPermanentlyDenied(deniedPermission);
    }

    public boolean permissionPermanentlyDenied(@NonNull android.support.v4.app.Fragment host, @NonNull String deniedPermission) {
        return PermissionHelper.newInstance(host).permissionPermanentlyDenied(deniedPermission);
    }

    public boolean somePermissionPermanentlyDenied(@NonNull Activity host, @NonNull List<String> deniedPermissions) {
        return PermissionHelper.newInstance(host).somePermissionPermanentlyDenied(deniedPermissions);
    }

    public boolean somePermissionPermanentlyDenied(@NonNull android.support.v4.app.Fragment host, @NonNull List<String> deniedPermissions) {
        return PermissionHelper.newInstance(host).somePermissionPermanentlyDenied(deniedPermissions);
    }

    public boolean somePermissionPermanentlyDenied(@NonNull Fragment host, @NonNull List<String> deniedPermissions) {
        return PermissionHelper.newInstance(host).somePermissionPermanentlyDenied(deniedPermissions);
    }

    /**
     * Returns true only when every permission is granted and stops at the first one that is not,
     * and an empty perms array yields true. Below API 23 it returns true without checking
     * anything, the context included, so a null context throws only on 23 and above.
     */
    public boolean hasPermissions(final Context context, @NonNull final String... perms) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (context == null) {
                throw new IllegalArgumentException("Can't check permissions for null context");
            }

            for (String perm : perms) {
                if (ContextCompat.checkSelfPermission(context, perm)
                        != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }

        } else {
            Log.w(TAG, "hasPermissions: API version < M, returning true by default");

            // 如果版本较低，则自认为已经拥有该权限
            return true;
        }

        return true;
    }

    public void requestPermissions(@NonNull final Activity host, @NonNull String rationale,
                                   final int requestCode, @NonNull PermissionCallback callback,
                                   @NonNull String... perms) {

        // Registering before the request matters, because both the immediate-grant path and a
        // later onRequestPermissionsResult look the callback up by this code.
        registerCallback(requestCode, callback);

        requestPermissions(PermissionHelper.newInstance(host), rationale, requestCode, callback, perms);

    }

    public void requestPermissions(@NonNull final android.support.v4.app.Fragment host, @NonNull String rationale,
                                   final int requestCode, @NonNull PermissionCallback callback,
                                   @NonNull String... perms) {

        registerCallback(requestCode, callback);

        requestPermissions(PermissionHelper.newInstance(host), rationale, requestCode, callback, perms);

    }

    public void requestPermissions(@NonNull final Fragment host, @NonNull String rationale,
                                   final int requestCode, @NonNull PermissionCallback callback,
                                   @NonNull String... perms) {

        registerCallback(requestCode, callback);

        requestPermissions(PermissionHelper.newInstance(host), rationale, requestCode, callback, perms);

    }

    /**
     * Shared path of the public overloads: if all perms are held, the callback stored under
     * requestCode is told at once, otherwise the helper is asked with the rationale.
     */
    private void requestPermissions(@NonNull final PermissionHelper helper, @NonNull String rationale,
                                    final int requestCode, @NonNull final PermissionCallback callbacks,
                                    @NonNull String... perms) {

        if (hasPermissions(helper.getContext(), perms)) {

            // 已经有权限，手动执行回调
            // direct has permission, notify callback manually
            notifyAlreadyHasPermissions(requestCode, perms);

        } else {

            // 请求权限
            helper.requestPermissions(rationale, requestCode, perms);
        }
    }

    /**
     * Package-private variant without a rationale that calls directRequestPermissions on the
     * helper, used by InitPermHandle for its startup request.
     */
    void requestPermissions(@NonNull final Activity activity, final int requestCode,
                            @NonNull final PermissionCallback callback,
                            @NonNull String... perms) {

        registerCallback(requestCode, callback);

        PermissionHelper helper = PermissionHelper.newInstance(activity);

        if (hasPermissions(helper.getContext(), perms)) {

            notifyAlreadyHasPermissions(requestCode, perms);

        } else {

            helper.directRequestPermissions(requestCode, perms);
        }
    }

    /**
     * Reports every perm as granted to the callback stored under reqCode, and calls nothing if no
     * callback is stored.
     */
    private void notifyAlreadyHasPermissions(final int reqCode, String... perms) {
        Iterator iter = callbackQueue.entrySet().iterator();
        while (iter.hasNext()) {
            HashMap.Entry entry = (HashMap.Entry) iter.next();
            Object key = entry.getKey();
            PermissionCallback callback = (PermissionCallback) entry.getValue();
            // reqCode is boxed to Integer here, so equals compares the values against the Integer
            // key.
            if (key.equals(reqCode)) {
                callback.onPermissionsAllGranted(reqCode, Arrays.asList(perms));
            }
        }
    }

    /**
     * Replaces any callback already stored for reqCode. The break right after remove stops the
     * loop, because continuing with an iterator over a map changed outside it would throw
     * ConcurrentModificationException.
     */
    void registerCallback(int reqCode, PermissionCallback callback) {
        Iterator iter = callbackQueue.entrySet().iterator();
        while (iter.hasNext()) {
            HashMap.Entry entry = (HashMap.Entry) iter.next();
            Object key = entry.getKey();
            if (key.equals(reqCode)) {
                callbackQueue.remove(reqCode);
                break;
            }
        }
        callbackQueue.put(reqCode, callback);
    }

    /**
     * Removes whatever is stored for reqCode, and the callback argument is not consulted. It
     * returns right after remove for the same iterator reason as registerCallback.
     */
    void unregisterCallback(int reqCode, PermissionCallback callback) {
        Iterator iter = callbackQueue.entrySet().iterator();
        while (iter.hasNext()) {
            HashMap.Entry entry = (HashMap.Entry) iter.next();
            Object key = entry.getKey();
            if (key.equals(reqCode)) {
                callbackQueue.remove(reqCode);
                return;
            }
        }
    }

    /**
     * Pairs permissions[i] with grantResults[i], so grantResults needs at least as many entries.
     * For example, CAMERA granted and STORAGE denied gives granted [CAMERA] and denied [STORAGE],
     * so only onPermissionsDenied(code, [STORAGE]) runs. An empty permissions array fills neither
     * list and calls no callback.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // 未拒绝列表
        List<String> granted = new ArrayList<>();
        // 被拒绝列表
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            String perm = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(perm);
            } else {
                denied.add(perm);
            }
        }

        // All granted! 全部允许
        if (denied.isEmpty() && !granted.isEmpty()) {
            // Reached only when nothing was denied, so the callback receives the full granted
            // list.
            Iterator iter = callbackQueue.entrySet().iterator();
            while (iter.hasNext()) {
                HashMap.Entry entry = (HashMap.Entry) iter.next();
                Object key = entry.getKey();
                PermissionCallback callback = (PermissionCallback) entry.getValue();
                if (key.equals(requestCode)) {
                    callback.onPermissionsAllGranted(requestCode, granted);
                }
            }
        }

        // 部分允许部分拒绝
        if (!denied.isEmpty()) {
            // Runs whenever at least one permission was refused, even if others were granted, and
            // the granted ones are not passed to the callback in this case.
            Iterator iter = callbackQueue.entrySet().iterator();
            while (iter.hasNext()) {
                HashMap.Entry entry = (HashMap.Entry) iter.next();
                Object key = entry.getKey();
                PermissionCallback callback = (PermissionCallback) entry.getValue();
                if (key.equals(requestCode)) {
                    callback.onPermissionsDenied(requestCode, denied);
                }
            }
        }
    }
}
