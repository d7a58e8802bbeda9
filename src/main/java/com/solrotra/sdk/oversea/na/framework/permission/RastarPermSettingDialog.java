/*
 * Shows a list of permissions that are still refused, with a header giving the path to this app's
 * settings page, and offers two buttons: refusing, which reports through Listener.onRefuse, or
 * opening the system app-details screen through startActivityForResult with the request code given
 * at construction. The constructor filters the input, onCreateView inflates the views by resource
 * name, setUiBeforeShow binds the adapter and click handlers, and dismiss drops the list. Each row
 * shows only the permission name.
 */
package com.solrotra.sdk.oversea.na.framework.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.AppUtils;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.view.dialog.BaseDialog;

import java.util.ArrayList;

/**
 * 游戏启动需要的敏感权限申请提示框
 */
class RastarPermSettingDialog extends BaseDialog<RastarPermSettingDialog> {

    // 此界面的回调监听
    private Listener mListener = null;

    /**
     * The constructor always replaces this default of 1 with the caller's code, which is what the
     * settings screen's result is delivered under.
     */
    private int requestCode = 1;

    // ListView 列表
    private ListView mListView = null;

    // 拒绝授权的按钮
    private Button refuseBtn = null;

    // 去设置中给与权限的按钮
    private Button goSettingsBtn = null;

    // ListView 头部的View
    private View headerView = null;

    // 头部View中的界面路径说名
    private TextView pathTv = null;

    // 权限包装类实体, 保存了权限名称与权限描述信息
    private ArrayList<RSPermissionWrapper> permissionList = null;

    /**
     * Copies into a new list, so later removals from the caller's list do not reach the dialog; an
     * entry is kept only when both permName and permDescription are non-null and non-empty, so a
     * wrapper with an empty description is dropped even though rows show only the name.
     */
    public RastarPermSettingDialog(Context ctx , ArrayList<RSPermissionWrapper> data , Listener listener , int reqCode) {
        super(ctx);
        this.mListener = listener;
        this.requestCode = reqCode;
        this.permissionList = new ArrayList<>();

        for (RSPermissionWrapper permissionWrapper : data) {
            if (permissionWrapper.permName != null && permissionWrapper.permDescription != null && !permissionWrapper.permName.equals("") && !permissionWrapper.permDescription.equals("")) {
                this.permissionList.add(permissionWrapper);
            }
        }

    }

    /**
     * 初始化对话框的View
     * @return
     */
    @Override
    public View onCreateView() {

        View containerView = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("rastar_sdk_permission_init_settings_dialog" , mContext) , null);

        this.mListView = (ListView) containerView.findViewById(ResourcesUtils.getID("rs_pis_perm_lv" , mContext));
        this.refuseBtn = (Button) containerView.findViewById(ResourcesUtils.getID("rs_pis_refuse_btn" , mContext));
        this.goSettingsBtn = (Button) containerView.findViewById(ResourcesUtils.getID("rs_pis_go_setting_btn" , mContext));

        // 添加 HeaderView
        this.headerView = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("rastar_sdk_permission_init_settings_header" , mContext) , null);
        this.pathTv = (TextView) this.headerView.findViewById(ResourcesUtils.getID("rs_pish_header_setting_path_tv" , mContext));
        // The header text is the first string resource, then the app name, then the second string
        // resource, joined with no separators added here.
        String settingsPath = mContext.getString(ResourcesUtils.getStringID("rastar_sdk_app_settings_path_1" , mContext)) + AppUtils.getAppName() + mContext.getString(ResourcesUtils.getStringID("rastar_sdk_app_settings_path_2" , mContext));
        this.pathTv.setText(settingsPath);

        // With cancelling and outside taps disabled, the back key and touches outside do not close
        // the dialog, leaving the two buttons as the way out.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        return containerView;
    }

    @Override
    public void setUiBeforeShow() {

        final MyAdapter myAdapter = new MyAdapter(mContext , this.permissionList);

        // The header is added before setAdapter because older ListView versions reject
        // addHeaderView once an adapter is set.
        this.mListView.addHeaderView(this.headerView);
        this.mListView.setAdapter(myAdapter);

        // 拒绝授权
        this.refuseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRefuse();
                    RastarPermSettingDialog.this.dismiss();
                }
            }
        });

        // 去系统设置界面授权
        this.goSettingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the system details page intent for this app, using a package-scheme URI
                // with the package name. The cast below requires mContext to be an Activity, and
                // this path dismisses the dialog without calling the listener.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package" , mContext.getPackageName() , null);
                intent.setData(uri);
                ((Activity) mContext).startActivityForResult(intent ,RastarPermSettingDialog.this.requestCode);
                RastarPermSettingDialog.this.dismiss();
            }
        });

    }

    /**
     * 权限提示框回调接口
     */
    public interface Listener {
        // 拒绝授权权限
        void onRefuse();
    }

    @Override
    public void setMaxHeight() {
        this.mMaxHeight = mDisplayMetrics.heightPixels;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Only the dialog's field is cleared after the base dismiss; the adapter still holds the
        // same list.
        this.permissionList = null;
    }

    /**
     * 自定义ListView的适配器
     */
    private class MyAdapter extends BaseAdapter {

        private ArrayList<RSPermissionWrapper> data = null;

        private Context mContext;

        public MyAdapter(Context ctx , ArrayList<RSPermissionWrapper> permissionList) {
            this.mContext = ctx;
            this.data = permissionList;
        }

        @Override
        public int getCount() {
            return this.data.size();
        }

        @Override
        public Object getItem(int position) {
            return this.data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * ListView中Item不为可用状态
         * @param position
         * @return false
         */
        @Override
        public boolean isEnabled(int position) {
            // Returning false for every position makes the rows display only, so taps on items do
            // nothing.
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A row is inflated only when the ListView has no recycled view to offer. The
            // ViewHolder stored as the tag saves looking up the name TextView again when a row is
            // reused.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(this.mContext).inflate(ResourcesUtils.getLayoutID("rastar_sdk_permission_init_settings_item_view" , mContext) , null);
                viewHolder.nameTv = (TextView) convertView.findViewById(ResourcesUtils.getID("rs_pisi_name_tv" , mContext));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.nameTv.setText(this.data.get(position).permName);
            return convertView;
        }


    }

    private static class ViewHolder {
        public TextView nameTv;
    }

}
