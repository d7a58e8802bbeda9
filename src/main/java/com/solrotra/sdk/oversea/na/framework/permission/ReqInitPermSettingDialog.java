/*
 * Shows a dialog that cannot be cancelled. It lists the permissions that have both a name and a
 * description, under a header that gives the settings path for this app. The constructor filters
 * the list and registers the result callback under requestCode in the PermOnActivityResultHandle
 * singleton. onCreateView inflates the views, and setUiBeforeShow attaches the header, the adapter
 * and the two button handlers. The settings button opens the app's system details page using that
 * same requestCode, and the refuse button reports to the Listener.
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
 * 初始化获取权限被拒绝且不再询问，进行跳转至权限设置界面的提示弹窗
 */
class ReqInitPermSettingDialog extends BaseDialog<ReqInitPermSettingDialog> {
    /**
     * Called by the refuse button; the settings button does not call it.
     */
    public interface Listener{
        void onRefuse();
    }

    private View headerView;
    private TextView pathTv;    // 程序设置权限的路径
    private ListView mListView; // 权限列表
    private Button refuseBtn,   // 拒绝按钮
                   goSettingsBtn;   // 去设置按钮
    private Listener mListener;
    /**
     * Overwritten by the constructor argument; the same value keys the registered callback and the
     * startActivityForResult call.
     */
    private int requestCode = 1;//默认的常量值为1
    private ArrayList<RSPermissionWrapper> permissionList = new ArrayList<>();  // 权限列表

    /**
     * 数据过滤（过滤掉无说明文本的权限）
     * @param context
     * @param list
     * @param listener
     * @param callback
     * @param requestCode
     */
    public ReqInitPermSettingDialog(Context context, ArrayList<RSPermissionWrapper> list, Listener listener, PermOnActivityResultHandle.PermOnActivityResultCallback callback, int requestCode){
        super(context);
        mListener = listener;
        // The callback is registered before any UI exists, so it is already in place when the
        // settings page is launched with the same code.
        PermOnActivityResultHandle.getInstance().registerCallback(requestCode,callback);
        this.requestCode = requestCode;
            for (int i=0; i<list.size(); i++){
            RSPermissionWrapper mWrapper = list.get(i);
            // An entry is kept only when both its name and its description are non-null and
            // non-empty. For example, three wrappers where one has an empty description give two
            // rows. A null list throws NullPointerException.
            if (mWrapper.permName != null && mWrapper.permDescription != null
                    && !mWrapper.permName.equals("") && !mWrapper.permDescription.equals(""))
                permissionList.add(mWrapper);
        }
    }


    @Override
    public View onCreateView() {
        View mDialogView = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("rastar_sdk_permission_init_settings_dialog",mContext), null);
        mListView = (ListView) mDialogView.findViewById(ResourcesUtils.getID("rs_pis_perm_lv",mContext));
        refuseBtn = (Button) mDialogView.findViewById(ResourcesUtils.getID("rs_pis_refuse_btn",mContext));
        goSettingsBtn = (Button) mDialogView.findViewById(ResourcesUtils.getID("rs_pis_go_setting_btn",mContext));

        headerView = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("rastar_sdk_permission_init_settings_header",mContext), null);
        pathTv = (TextView) headerView.findViewById(ResourcesUtils.getID("rs_pish_header_setting_path_tv",mContext));
        // The text is string part 1, then the app's name, then string part 2, so the header names
        // this app's own settings entry.
        String path = mContext.getString(ResourcesUtils.getStringID("rastar_sdk_app_settings_path_1",mContext))
                + AppUtils.getAppName()
                + mContext.getString(ResourcesUtils.getStringID("rastar_sdk_app_settings_path_2",mContext));
        pathTv.setText(path);

        // 设置该Dialog不可取消
        setCancelable(false);
        // Only the two buttons can close the dialog.
        setCanceledOnTouchOutside(false);
        return mDialogView;
    }

    @Override
    public void setUiBeforeShow() {
        MyAdapter mAdapter = new MyAdapter(mContext,permissionList);
        // The header must be added before setAdapter, because older Android releases throw
        // IllegalStateException if it is added afterwards. The ListView then wraps the adapter, so
        // the header is row 0 while getView still receives indexes into permissionList.
        mListView.addHeaderView(headerView);
        mListView.setAdapter(mAdapter);

        refuseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes here only when a listener was supplied.
                if (mListener != null) {
                    mListener.onRefuse();
                    ReqInitPermSettingDialog.this.dismiss();
                }
            }
        });

        goSettingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A package URI for this app makes the settings page open on this app's details.
                Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
                // mContext must be an Activity, because the next line casts it to start the
                // settings page with requestCode.
                intentSettings.setData(uri);
                ((Activity)mContext).startActivityForResult(intentSettings, requestCode);
                ReqInitPermSettingDialog.this.dismiss();
            }
        });
    }

    @Override
    public void setMaxHeight() {
        // Sets BaseDialog's height limit field to the full display height in pixels.
        mMaxHeight = mDisplayMetrics.heightPixels;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        permissionList = null;
    }

    /**
     * Binds each filtered permission to a row that shows only its name.
     */
    private class MyAdapter extends BaseAdapter {
        private ArrayList<RSPermissionWrapper> data = null;
        private Context mContext;

        public MyAdapter(Context context, ArrayList<RSPermissionWrapper> list){
            mContext = context;
            data = list;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public boolean isEnabled(int position) {
            // Rows are display only and cannot be clicked or selected.
            return false;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder mViewHolder;
            // A new row is inflated and its name view is cached in the tag once; recycled rows
            // reuse that ViewHolder.
            if (view == null){
                mViewHolder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("rastar_sdk_permission_init_settings_item_view",mContext), null);
                mViewHolder.nameTv = (TextView) view.findViewById(ResourcesUtils.getID("rs_pisi_name_tv",mContext));
                view.setTag(mViewHolder);
            }else{
                mViewHolder = (ViewHolder) view.getTag();
            }
            mViewHolder.nameTv.setText(data.get(i).permName);
            return view;
        }
    }

    private static class ViewHolder {
        public TextView nameTv;
    }
}
