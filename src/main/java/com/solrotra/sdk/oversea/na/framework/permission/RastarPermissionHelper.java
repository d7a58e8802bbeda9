/*
 * Runs the startup permission flow over a shared list of wrappers filled by addPermWrapper or
 * addPermWrappers. requestPermission drops the permissions already granted. If any remaining one
 * is necessary, it shows the tips dialog, and confirming requests all remaining permissions under
 * INIT_PERM_REQ_CODE through RastarEasyPermissions. After a denial, only the necessary denied
 * permissions are kept and the settings dialog is shown. The stored callback gets onFinish(true)
 * when no necessary permission is left ungranted, and onFinish(false) when the user refuses in the
 * settings dialog.
 */
package com.solrotra.sdk.oversea.na.framework.permission;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.solrotra.sdk.library.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏启动需要的敏感权限申请帮助类，对初始化权限弹窗界面进行逻辑处理。确保游戏正常的环境下申请权限
 */
public class RastarPermissionHelper {
    private static RastarPermissionHelper instance = null;

    private Handler mHandler = new Handler(Looper.myLooper());

    // 必要权限与非必须权限保存集合
    private ArrayList<RSPermissionWrapper> permWrapperList = new ArrayList<RSPermissionWrapper>();

    // 初始化的权限系统回调
    private RastarPermHandleCallback permHandleCallback = null;

    // 初始化权限申请的请求码，不允许外部修改
    public static final int INIT_PERM_REQ_CODE = 20605;

    // 用户拒绝授权之后，跳转到设置界面再次进行授权的Activity 需要设置一个唯一的请求码进行监听.
    public static final int INIT_SETTINGS_ACT_REQ_CODE = 30605;


    private RastarPermissionHelper() {
    }

    /**
     * Builds the single instance under the class lock; getInstance calls this only when it sees no
     * instance yet.
     */
    private static RastarPermissionHelper create() {
        synchronized (RastarPermissionHelper.class) {
            if (instance == null) {
                instance = new RastarPermissionHelper();
            }
            return instance;
        }
    }

    public static RastarPermissionHelper getInstance() {
        if (instance == null) {
            return create();
        } else {
            return instance;
        }
    }

    /**
     * 清除实体类数据包含权限必要与非必要
     */
    public void cleanData() {
        this.permWrapperList.clear();
    }

    /**
     * 根据传入的权限实体包装类添加权限信息
     *
     * @param wrapper 权限实体包装类
     */
    public void addPermWrapper(RSPermissionWrapper wrapper) {
        // Null wrappers are ignored; duplicates are added again.
        if (wrapper != null) {
            this.permWrapperList.add(wrapper);
        }
    }

    /**
     * 根据传入的权限实体包装类集合添加权限信息
     *
     * @param wrappersList 权限实体包装类集合
     */
    public void addPermWrappers(List<RSPermissionWrapper> wrappersList) {
        if (!wrappersList.isEmpty()) {
            for (RSPermissionWrapper wrapper : wrappersList) {
                this.permWrapperList.add(wrapper);
            }
        }
    }

    /**
     * 申请敏感权限
     *
     * @param act
     * @param callback
     */
    public void requestPermission(Activity act, RastarPermHandleCallback callback) {
        // 初始化资源
        Utils.init(act);

        // The callback is required because every outcome is reported through it. A null callback
        // throws before any permission check, though Utils.init has already run.
        if (callback != null) {
            this.permHandleCallback = callback;
        } else {
            throw new IllegalStateException("InitPermHandleCallback is null!");
        }

        // Removal walks a copy, so permWrapperList can shrink without disturbing the loop, and
        // granted wrappers leave the shared list for good. Below Android M, hasPermissions returns
        // true, so every wrapper is removed and the flow ends with onFinish(true).
        ArrayList<RSPermissionWrapper> tempWrappers = new ArrayList<RSPermissionWrapper>();

        for (RSPermissionWrapper wrapper : permWrapperList) {
            tempWrappers.add(wrapper);
        }

        // 遍历权限信息, 并移除已经被授权的敏感权限信息
        for (int i = 0; i < tempWrappers.size(); i++) {
            if (RastarEasyPermissions.getInstance().hasPermissions(act, tempWrappers.get(i).permID)) {
                permWrapperList.remove(tempWrappers.get(i));
            }
        }

        boolean containNecessary = false;

        for (RSPermissionWrapper wrapper : permWrapperList) {
            if(wrapper.necessity) {
                containNecessary = true;
            }
        }

        // The tips dialog appears only when a necessary permission is missing, but it lists every
        // remaining one, optional ones included. If only optional permissions are missing, nothing
        // is requested and onFinish(true) is called at once.
        if(containNecessary) {
            // 权限列表集合中存在必要权限
            RastarPermTipsDialog tipsDialog = new RastarPermTipsDialog(act, permWrapperList, new RastarPermTipsDialog.Listener() {
                @Override
                public void onConfirm() {
                    dealDirectRequestPermission(act);
                }
            });
            tipsDialog.show();
        } else {
            // 权限列表集合中不存在必要权限, 调用权限回调方法
            permHandleCallback.onFinish(true);
        }

    }

    private void dealDirectRequestPermission(final Activity activity) {
        final ArrayList<String> noGrantedPerms = new ArrayList<String>();
        for (RSPermissionWrapper wrapper : permWrapperList) {
            noGrantedPerms.add(wrapper.permID);
        }

        // Registers the callback under 20605, replacing any earlier one with that code. If all
        // permissions are already granted, it fires right away. Otherwise the answer comes only
        // when the host passes the system result to
        // RastarEasyPermissions.onRequestPermissionsResult, which calls neither method when the
        // result arrays are empty.
        RastarEasyPermissions.getInstance().requestPermissions(activity ,INIT_PERM_REQ_CODE , new RastarEasyPermissions.PermissionCallback() {
            @Override
            public void onPermissionsAllGranted(int requestCode, List<String> perms) {
                permHandleCallback.onFinish(true);
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms) {
                dealOnPermissionDenied(activity , perms);
            }
        }, noGrantedPerms.toArray(new String[noGrantedPerms.size()]));
    }

    /**
     * 根据拒绝授权的权限集合处理其余逻辑
     *
     * @param activity
     */
    private void dealOnPermissionDenied(final Activity activity, List<String> permissions) {
        ArrayList<RSPermissionWrapper> tempWrappers = new ArrayList<RSPermissionWrapper>();
        for (RSPermissionWrapper wrapper : permWrapperList) {
            tempWrappers.add(wrapper);
        }


        // 移除非必要的拒绝权限
        for (int i = 0; i < tempWrappers.size(); i++) {
            // A wrapper survives only if it is necessary and its permID was denied. For example,
            // with necessary CAMERA and STORAGE, optional LOCATION, and CAMERA and LOCATION
            // denied, only CAMERA remains.
            boolean shouldRemove = true;
            for (String s : permissions) {
                if (s.equals(tempWrappers.get(i).permID) && tempWrappers.get(i).necessity) {
                    shouldRemove = false;
                }
            }
            if (shouldRemove) {
                     permWrapperList.remove(tempWrappers.get(i));
            }
        }



        // An empty list here means only optional permissions were denied, which still counts as
        // success.
        if (permWrapperList.isEmpty()) {
            permHandleCallback.onFinish(true);
            return;
        } else {
            // 显示弹窗提示用户去系统设置中对权限再次进行设置
            RastarPermSettingDialog permSettingDialog = new RastarPermSettingDialog(activity, permWrapperList, new RastarPermSettingDialog.Listener() {
                @Override
                public void onRefuse() {
                    permHandleCallback.onFinish(false);
                }
            }, INIT_SETTINGS_ACT_REQ_CODE);
            // Refusing reports onFinish(false). Going to settings starts the app-details screen
            // under code 30605, and no onFinish call is made on that path.
            permSettingDialog.show();
        }
    }



    public void dispose() {
        // Clears the singleton, so the next getInstance builds a fresh helper with an empty list
        // and no stored callback.
        instance = null;
    }

    /**
     * 游戏敏感权限申请的回调接口
     */
    public interface RastarPermHandleCallback {
        void onFinish(boolean success);
    }

}
