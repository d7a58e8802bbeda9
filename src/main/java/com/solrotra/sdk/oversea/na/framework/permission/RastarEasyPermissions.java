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
import java.util.List;
import java.util.Map;

/**
 * Singleton that keeps at most one PermissionCallback per request code. Both immediate results and
 * system permission results are routed to it by that code.
 */
public class RastarEasyPermissions {

    private static final String TAG = "EasyPermissions";

    private static RastarEasyPermissions instance = null;

    /**
     * Keyed by request code, so registering a code again replaces its callback. Entries stay until
     * unregisterCallback removes them.
     */
    private HashMap<Integer,PermissionCallback> callbackQueue = new HashMap<>();

    private RastarEasyPermissions() {
    }

    private static RastarEasyPermissions create() {
        synchronized (RastarEasyPermissions.class) {
            if (instance == null) {
                instance = new RastarEasyPermissions();
            }
            return instance;
        }
    }

    /**
     * The null check here runs without the lock; create() repeats it under the class lock so that
     * only one instance is stored.
     */
    public static RastarEasyPermissions getInstance() {
        if (instance == null) {
            return create();
        } else {
            return instance;
        }
    }

    /**
     * Check if at least one permission in the list of denied permissions has been permanently
     * denied by the user with "Never ask again".
     *
     * @param host the calling activity
     * @param deniedPerms list of denied permissions, usually from onPermissionsDenied()
     * @return true if at least one permission in the list was permanently denied.
     */
    public boolean somePermissionPermanentlyDenied(@NonNull Activity host,
                                                          @NonNull List<String> deniedPerms) {
        return PermissionHelper.newInstance(host).somePermissionPermanentlyDenied(deniedPerms);
    }

    /**
     * Check if at least one permission in the list of denied permissions has been permanently
     * denied by the user with "Never ask again".
     *
     * @param host the calling support fragment
     * @param deniedPerms list of denied permissions, usually from onPermissionsDenied()
     * @return true if at least one permission in the list was permanently denied.
     */
    public boolean somePermissionPermanentlyDenied(@NonNull android.support.v4.app.Fragment host,
                                                          @NonNull List<String> deniedPerms) {
        return PermissionHelper.newInstance(host).somePermissionPermanentlyDenied(deniedPerms);
    }

    /**
     * Check if at least one permission in the list of denied permissions has been permanently
     * denied by the user with "Never ask again".
     *
     * @param host the calling fragment
     * @param deniedPerms list of denied permissions, usually from onPermissionsDenied()
     * @return true if at least one permission in the list was permanently denied.
     */
    public boolean somePermissionPermanentlyDenied(@NonNull Fragment host,
                                                   @NonNull List<String> deniedPerms) {
        return PermissionHelper.newInstance(host).somePermissionPermanentlyDenied(deniedPerms);
    }


    /**
     * Check if the calling context has a set of permissions.
     *
     * @param context the calling context.
     * @param perms one ore more permissions, such as {@link Manifest.permission#CAMERA}.
     * @return true if all permissions are already granted, false if at least one permission is not
     *      yet granted.
     * @see Manifest.permission
     */
    public boolean hasPermissions(Context context, @NonNull String... perms) {
        // Always return true for SDK < M
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below API 23 permissions are granted at install time, so this returns true without
            // checking, even for a null context.
            Log.w(TAG, "hasPermissions: API version < M, returning true by default");

            return true;
        }

        if (context == null) {
            throw new IllegalArgumentException("Can't check permissions for null context");
        }

        // An empty perms list returns true. The loop stops at the first permission that is not
        // granted.
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * Request a set of permissions, showing a rationale if the system requests it.
     *
     * @param activity the calling context.
     * @param rationale a message explaining why the application needs this set of permissions.
     * @param requestCode request code to track this request.
     * @param callback callback to notify with the result of this request.
     * @param perms a set of permissions to be requested.
     * @see Manifest.permission
     */
    public void requestPermissions(@NonNull Activity activity,
                                          @NonNull String rationale,
                                          int requestCode,
                                          @NonNull PermissionCallback callback,
                                          @NonNull String... perms) {
        // Registered before the check so that notifyAlreadyHasPermissions can find this callback
        // by its request code.
        registerCallback(requestCode,callback);
        PermissionHelper helper = PermissionHelper.newInstance(activity);
        requestPermissions(helper, rationale, requestCode, callback, perms);
    }

    public void requestPermissions(@NonNull android.support.v4.app.Fragment fragment,
                                          @NonNull String rationale,
                                          int requestCode,
                                          @NonNull PermissionCallback callback,
                                          @NonNull String... perms) {
        registerCallback(requestCode,callback);
        PermissionHelper helper = PermissionHelper.newInstance(fragment);
        requestPermissions(helper, rationale, requestCode, callback, perms);
    }


    public void requestPermissions(@NonNull Fragment fragment,
                                   @NonNull String rationale,
                                   int requestCode,
                                   @NonNull PermissionCallback callback,
                                   @NonNull String... perms) {
        registerCallback(requestCode,callback);
        PermissionHelper helper = PermissionHelper.newInstance(fragment);
        requestPermissions(helper, rationale, requestCode, callback, perms);
    }

    private void requestPermissions(@NonNull PermissionHelper helper,
                                           @NonNull String rationale,
                                           int requestCode,
                                           @NonNull PermissionCallback callbacks,
                                           @NonNull String... perms) {
        // When everything is already granted, the callback fires synchronously with the full
        // requested list and no system prompt is shown. Otherwise the result arrives later through
        // onRequestPermissionsResult.
        if (hasPermissions(helper.getContext(), perms)) {
            // We already have permission, so immediately call the success callback

            notifyAlreadyHasPermissions(requestCode, perms);
            return;
        }
        helper.requestPermissions( rationale, requestCode, perms);
    }

    /**
     * Request a set of permissions.
     *
     * @param activity the calling context.
     * @param requestCode request code to track this request.
     * @param callback callback to notify with the result of this request.
     * @param perms a set of permissions to be requested.
     * @see Manifest.permission
     */
    void requestPermissions(@NonNull Activity activity, int requestCode
            , @NonNull PermissionCallback callback, @NonNull String... perms) {
        registerCallback(requestCode,callback);
        PermissionHelper helper = PermissionHelper.newInstance(activity);

        if (hasPermissions(helper.getContext(), perms)) {
            notifyAlreadyHasPermissions(requestCode, perms);
            return;
        }

        // Unlike the public overloads, this asks without showing a rationale first.
        helper.directRequestPermissions(requestCode, perms);
    }

    /**
     * Only the callback registered under reqCode is told, and if none is registered nothing
     * happens. The callback stays registered afterwards.
     */
    private void notifyAlreadyHasPermissions(int reqCode, String... perms) {

        for (Map.Entry<Integer, PermissionCallback> entry : callbackQueue.entrySet()) {
            if (entry.getKey().equals(reqCode)) {
                entry.getValue().onPermissionsAllGranted(reqCode, Arrays.asList(perms));
            }

        }
    }


    void registerCallback(int reqCode, PermissionCallback callback) {

        // The break right after remove ends iteration, so the iterator is never advanced over a
        // modified map. put then stores the new callback either way.
        for (Map.Entry<Integer, PermissionCallback> entry : callbackQueue.entrySet()) {
            if (entry.getKey().equals(reqCode)) {
                callbackQueue.remove(reqCode);
                break;
            }
        }

        callbackQueue.put(reqCode,callback);
    }

    /**
     * Removes whatever callback is registered for reqCode; the callback argument is not compared.
     */
    void unregisterCallback(int reqCode, PermissionCallback callback) {

        for (Map.Entry<Integer, PermissionCallback> entry : callbackQueue.entrySet()) {
            if (entry.getKey().equals(reqCode)) {
                callbackQueue.remove(reqCode);
                return;
            }
        }
    }


    /**
     * Handle the result of a permission request, should be called from the calling
     * {@link Activity}'s
     * {@link ActivityCompat.OnRequestPermissionsResultCallback#onRequestPermissionsResult(int,
     * String[], int[])}
     * method.
     *
     * @param requestCode requestCode argument to permission result callback.
     * @param permissions permissions argument to permission result callback.
     * @param grantResults grantResults argument to permission result callback.
     */
    public void onRequestPermissionsResult(int requestCode,
                                                  @NonNull String[] permissions,
                                                  @NonNull int[] grantResults) {

        // grantResults is read at the same index as permissions, so it must be at least as long.
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            String perm = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(perm);
            } else {
                denied.add(perm);
            }
        }

        // Report granted permissions, if any.
        if (denied.isEmpty()) {

            if (!granted.isEmpty()) {
                // Notify callbacks

                for (Map.Entry<Integer, PermissionCallback> entry : callbackQueue.entrySet()) {
                    if (entry.getKey().equals(requestCode)) {
                        entry.getValue().onPermissionsAllGranted(requestCode, granted);
                    }
                }

            }

        }

        // Report denied permissions, if any.
        if (!denied.isEmpty()) {

            // Any denial reports only the denied list; permissions granted in the same result are
            // not passed on. Example: A granted and B denied gives onPermissionsDenied with [B].
            for (Map.Entry<Integer, PermissionCallback> entry : callbackQueue.entrySet()) {
                if (entry.getKey().equals(requestCode)) {
                    entry.getValue().onPermissionsDenied(requestCode, denied);
                }
            }
        }


    }


    /**
     * Callback interface to receive the results of {@code RastarEasyPermissions.requestPermissions()} calls.
     */
    public interface PermissionCallback {

        /**
         * Per result at most one of these two methods is called, and a mixed result reaches only
         * onPermissionsDenied.
         */
        void onPermissionsAllGranted(int requestCode, List<String> granted);

        void onPermissionsDenied(int requestCode, List<String> denied);
    }



    /**
     * Check if the user has selected "Never ask again" for the specified permission.
     * @param activity the calling activity.
     * @param deniedPermission the permission that was denied.
     * @return true if the permission was permanently denied.
     */
    public boolean permissionPermanentlyDenied(@NonNull Activity activity, @NonNull String deniedPermission) {
        return PermissionHelper.newInstance(activity).permissionPermanentlyDenied(deniedPermission);

    }

    public boolean permissionPermanentlyDenied(@NonNull android.support.v4.app.Fragment fragment, @NonNull String deniedPermission) {
        return PermissionHelper.newInstance(fragment).permissionPermanentlyDenied(deniedPermission);

    }


    public boolean permissionPermanentlyDenied(@NonNull Fragment fragment, @NonNull String deniedPermission) {
        return PermissionHelper.newInstance(fragment).permissionPermanentlyDenied(deniedPermission);

    }
    /**
     * Check if at least one of the given permissions has been denied.
     * @param activity the calling activity.
     * @param deniedPermissions the permissions to check.
     * @return the result of the helper's check.
     */
    public boolean somePermissionDenied(@NonNull Activity activity, @NonNull String... deniedPermissions) {
        return PermissionHelper.newInstance(activity).somePermissionDenied(deniedPermissions);

    }


    public  boolean somePermissionDenied(@NonNull android.support.v4.app.Fragment fragment, @NonNull String... deniedPermissions) {
        return PermissionHelper.newInstance(fragment).somePermissionDenied(deniedPermissions);

    }


    public boolean somePermissionDenied(@NonNull Fragment fragment, @NonNull String... deniedPermissions) {
        return PermissionHelper.newInstance(fragment).somePermissionDenied(deniedPermissions);

    }
}
