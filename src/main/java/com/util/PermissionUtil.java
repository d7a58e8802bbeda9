/*
 * Wraps Android runtime permissions: one check reports whether every listed permission is granted,
 * a request asks the system only for the ones still missing, and a helper opens this app's details
 * page in system settings. The methods share no state. When a request is made, its answer arrives
 * later through the activity's onRequestPermissionsResult rather than through the callback.
 */
package com.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

/**
 * 运行时权限工具
 */
public class PermissionUtil {

    public interface PermissionCallback {
        /**
         * 所有权限都已授予，无需请求
         */
        void onGranted();
    }

    /**
     * @return 是否全部已授予
     */
    public static boolean checkPermissions(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // Stops at the first permission that is not granted; an empty array yields true.
                return false;
            }
        }
        return true;
    }

    /**
     * 请求尚未授予的权限，结果回到 Activity.onRequestPermissionsResult(requestCode, ...)。
     * 全部已授予时不弹框，直接回调 callback（可为null）
     */
    public static void requestPermissions(Activity activity, int requestCode, String[] permissions, PermissionCallback callback) {
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // The callback runs synchronously only on this path. For example, if camera is already
        // granted and storage is not, only storage is requested.
        if (denied.isEmpty()) {
            if (callback != null) {
                callback.onGranted();
            }
        } else {
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[denied.size()]), requestCode);
        }
    }

    /**
     * 打开本应用的系统设置页，让玩家手动开启权限
     */
    public static void openOpermissionSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI picks which app's details page opens.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
