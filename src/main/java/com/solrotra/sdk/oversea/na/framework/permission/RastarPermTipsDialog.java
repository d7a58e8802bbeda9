/*
 * Shows a list that explains the permissions about to be requested, giving each one's name and
 * description under a static header. A single confirm button reports through Listener.onConfirm
 * and then closes the dialog. The constructor filters the input, onCreateView inflates the views
 * by resource name, and setUiBeforeShow binds the adapter and the click handler. dismiss then
 * releases the list.
 */
package com.solrotra.sdk.oversea.na.framework.permission;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.view.dialog.BaseDialog;

import java.util.ArrayList;

/**
 * 游戏启动需要的敏感权限申请提示框
 */
class RastarPermTipsDialog extends BaseDialog<RastarPermTipsDialog> {

    // 此界面的回调监听
    private Listener mListener = null;

    // ListView 列表
    private ListView mListView = null;

    // 立即开启的按钮
    private Button confirmBtn = null;

    // ListView 头部的View
    private View headerView = null;

    // 权限包装类实体, 保存了权限名称与权限描述信息
    private ArrayList<RSPermissionWrapper> permissionList = null;

    /**
     * Entries are copied into a new list only when both name and description are non-null and
     * non-empty, since each row shows both. With an empty input, the dialog shows just the header
     * and the button.
     */
    public RastarPermTipsDialog(Context ctx , ArrayList<RSPermissionWrapper> data , Listener listener) {
        super(ctx);
        this.mListener = listener;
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

        View containerView = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("rastar_sdk_permission_init_tips_dialog" , mContext) , null);

        this.mListView = (ListView) containerView.findViewById(ResourcesUtils.getID("rs_pit_perm_lv" , mContext));
        this.confirmBtn = (Button) containerView.findViewById(ResourcesUtils.getID("rs_pit_confirm_btn" , mContext));

        //添加 HeaderView
        this.headerView = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("rastar_sdk_permission_init_tips_header" , mContext) , null);

        // The back key and outside taps are disabled, so the confirm button is the only way to
        // close the dialog.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        return containerView;
    }

    @Override
    public void setUiBeforeShow() {

        final MyAdapter myAdapter = new MyAdapter(mContext , this.permissionList);

        // addHeaderView runs before setAdapter, the order that older ListView versions require.
        this.mListView.addHeaderView(this.headerView);
        this.mListView.setAdapter(myAdapter);

        // 设置立即开启按钮点击事件
        this.confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional and runs first; the dialog closes afterwards whether or
                // not a listener was set.
                if (mListener != null) {
                    mListener.onConfirm();
                }
                RastarPermTipsDialog.this.dismiss();
            }
        });


    }

    /**
     * 权限提示框回调接口
     */
    public interface Listener {
        // 立即开启权限
        void onConfirm();
    }

    @Override
    public void setMaxHeight() {
        // Lets the dialog reach the full display height in pixels.
        this.mMaxHeight = mDisplayMetrics.heightPixels;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Only the dialog's field is cleared; the adapter keeps its reference to the same list.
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
            // No position is enabled, so the rows are display only and cannot be clicked or
            // selected.
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A row is inflated only when nothing is recycled. The ViewHolder stored as the tag
            // carries both TextViews, so reused rows skip the lookups.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(this.mContext).inflate(ResourcesUtils.getLayoutID("rastar_sdk_permission_init_tips_item_view" , mContext) , null);
                viewHolder.nameTv = (TextView) convertView.findViewById(ResourcesUtils.getID("rs_piti_name_tv" , mContext));
                viewHolder.descriptionTv = (TextView) convertView.findViewById(ResourcesUtils.getID("rs_piti_description_tv" , mContext));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.nameTv.setText(this.data.get(position).permName);
            viewHolder.descriptionTv.setText(this.data.get(position).permDescription);
            return convertView;
        }


    }

    private static class ViewHolder {
        public TextView nameTv;
        public TextView descriptionTv;
    }

}
