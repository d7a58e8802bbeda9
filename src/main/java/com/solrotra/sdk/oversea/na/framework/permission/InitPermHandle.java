/*
 * Runs the startup permission flow. Callers queue RSPermissionWrapper entries, then
 * requestPermission drops those already granted, shows a tips dialog for the rest and, on confirm,
 * asks the system for them through EasyPermissions. After a refusal, only wrappers that are both
 * denied and marked necessary stay in the shared list. If any stay, a settings dialog is shown,
 * whose refusal calls the core's userExit and whose result callback calls the core's
 * dealRequestInitPermission. The stored InitPermHandleCallback gets onFinish once the list is
 * empty or everything is granted.
 */
package com.solrotra.sdk.oversea.na.framework.permission;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.solrotra.sdk.oversea.na.core.RastarSDKCore;

import java.util.ArrayList;
import java.util.List;

public class InitPermHandle {
    /**
     * Key of the system request in EasyPermissions' callback map; the settings code below is
     * handed to the settings dialog along with its result callback.
     */
    private static final int INIT_PERM_REQ_CODE = 20601;
    private static final int INIT_SETTINGS_ACT_REQ_CODE = 30601;
    private static InitPermHandle instance;
    private Handler mHandler;
    /**
     * Wrappers still unresolved. Each step reads it and removes entries from it, so its contents
     * depend on which steps have already run.
     */
    private ArrayList<RSPermissionWrapper> permWrapperList;
    private InitPermHandleCallback initPermHandleCallback;

    public interface InitPermHandleCallback {
        void onFinish();
    }

    private InitPermHandle() {
        mHandler = new Handler(Looper.myLooper());
        permWrapperList = new ArrayList<>();
    }

    private static InitPermHandle create() {
        synchronized (InitPermHandle.class) {
            if(instance == null) {
                instance = new InitPermHandle();
            }
            return instance;
        }
    }

    public static InitPermHandle getInstance() {
        return instance == null ? create() : instance;
    }

    /**
     * Resets the callback and the queued wrappers but keeps the singleton.
     */
    public void clearCache() {
        initPermHandleCallback = null;
        permWrapperList.clear();
    }

    /**
     * 向初始化权限集合中添加一个权限包装类
     */
    public void addPermWrapper(RSPermissionWrapper wrapper){
        if(wrapper != null){
            permWrapperList.add(wrapper);
        }
    }

    /**
     * 向初始化权限集合中添加权限包装类的集合
     */
    public void addPermWrappers(List<RSPermissionWrapper> wrappersList){
        // Appends elements as given, without the null check that addPermWrapper applies.
        if(!wrappersList.isEmpty()){
            for(RSPermissionWrapper wrapper : wrappersList){
                permWrapperList.add(wrapper);
            }
        }
    }

    /**
     * 请求权限
     */
    public void requestPermission(Activity act, InitPermHandleCallback callback){
        // A callback is required because every path of the flow ends by calling onFinish on it.
        if(callback == null)
            throw new IllegalStateException("InitPermHandleCallback is null!");

        initPermHandleCallback = callback;

        // Iterates over a copy, because removing from permWrapperList while iterating it directly
        // would throw ConcurrentModificationException.
        ArrayList<RSPermissionWrapper> tempWrappers = new ArrayList<>();
        // 遍历集合
        for(RSPermissionWrapper wrapper : permWrapperList){
            tempWrappers.add(wrapper);
        }
        // 再次遍历，检查权限
        for (int i = 0; i < tempWrappers.size(); i++) {
            if(EasyPermissions.getInstance().hasPermissions(act, tempWrappers.get(i).permID)){
                // 已经开启的权限，不需要再请求了
                permWrapperList.remove(tempWrappers.get(i));
            }
        }

        // Everything is already granted, so onFinish runs at once and no dialog is shown.
        if(permWrapperList.isEmpty()){
            initPermHandleCallback.onFinish();
        } else {
            ReqInitPermTipsDialog tipsDialog = new ReqInitPermTipsDialog(act, permWrapperList, new ReqInitPermTipsDialog.Listener() {
                @Override
                public void onConfirm() {
                    dealDirectRequestPermission(act);
                }
            });

            tipsDialog.show();
        }
    }

    /**
     * Collects the permission strings of the wrappers left after filtering and requests them
     * without a rationale through the package-private EasyPermissions overload.
     */
    private void dealDirectRequestPermission(final Activity activity){
        ArrayList<String> noGrantedPerms = new ArrayList<>();
        for(RSPermissionWrapper wrapper : permWrapperList){
            noGrantedPerms.add(wrapper.permID);
        }
        // 直接请求系统权限弹窗
        EasyPermissions.getInstance().requestPermissions(activity,
                INIT_PERM_REQ_CODE,
                new EasyPermissions.PermissionCallback() {
            @Override
            public void onPermissionsAllGranted(int requestCode, List<String> perms) {
                initPermHandleCallback.onFinish();
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms) {
                dealOnPermissionDenied(activity, perms);
            }
        }, noGrantedPerms.toArray(new String[noGrantedPerms.size()]));
    }

    /**
     * Keeps a wrapper only if it appears in the denied list and is necessary. For example, queued
     * [CAMERA necessary, STORAGE optional, AUDIO necessary] with denied [CAMERA, STORAGE] leaves
     * [CAMERA]: STORAGE is optional and AUDIO was not denied.
     */
    private void dealOnPermissionDenied(Activity activity, List<String> permissions){
        ArrayList<RSPermissionWrapper> tempList = new ArrayList<>();
        for(RSPermissionWrapper wrapper : permWrapperList){
            tempList.add(wrapper);
        }

        for(int i = 0; i < tempList.size(); i++){
            boolean shouldRemove = true;
            for(String s : permissions){
                if(tempList.get(i).permID.equals(s) &&
                        tempList.get(i).necessity){
                    shouldRemove = false;
                }
            }
            if(shouldRemove)
                permWrapperList.remove(tempList.get(i));
        }

        // An empty list means every refusal concerned optional permissions, so the flow finishes
        // as if all were granted.
        if(permWrapperList.isEmpty()){
            initPermHandleCallback.onFinish();
        } else {
            // 显示必要权限被禁用弹窗
            ReqInitPermSettingDialog initPermSettingDialog = new ReqInitPermSettingDialog(activity, permWrapperList,
                    new ReqInitPermSettingDialog.Listener() {
                @Override
                public void onRefuse() {
                    RastarSDKCore.getInstance().userExit();
                }
            }, new PermOnActivityResultHandle.PermOnActivityResultCallback() {
                @Override
                public void onResult(int reqCode) {
                    RastarSDKCore.getInstance().dealRequestInitPermission();
                }
            }, INIT_SETTINGS_ACT_REQ_CODE);
            initPermSettingDialog.show();
        }
    }

    /**
     * Clears only the static reference, so the next getInstance builds a new instance with an
     * empty list and no callback.
     */
    public void dispose() {
        instance = null;
    }
}
