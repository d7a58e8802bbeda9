/*
 * Shows a dialog that cannot be cancelled, listing each permission's name and description under a
 * fixed header, and closes when the user confirms. The constructor keeps only entries whose name
 * and description are both non-null and non-empty. onCreateView inflates the views, and
 * setUiBeforeShow attaches the header, the adapter and the confirm handler. The confirm button
 * notifies the Listener if one is set, then dismisses the dialog.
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
 * 提示用该获取包含以下权限的提示弹窗
 */
class ReqInitPermTipsDialog extends BaseDialog<ReqInitPermTipsDialog> {
    /**
     * Called by the confirm button before the dialog is dismissed.
     */
    public interface Listener{
        void onConfirm();
    }

    private View headerView;
    private ListView mListView; // 权限列表
    private Button confirmBtn;  // 确认按钮
    private Listener mListener;
    private ArrayList<RSPermissionWrapper> permissionList;  // 权限列表

    /**
     * 数据过滤（过滤掉无说明文本的权限）
     * @param context
     * @param list
     * @param listener
     */
    public ReqInitPermTipsDialog(Context context, ArrayList<RSPermissionWrapper> list, Listener listener){
        super(context);
        mListener = listener;
        permissionList = new ArrayList<>();
        // An entry with a null or empty name or description is dropped, so two wrappers where one
        // has an empty name give a single row. A null list throws NullPointerException.
        for (int i=0; i<list.size(); i++){
            RSPermissionWrapper mWrapper = list.get(i);
            if (mWrapper.permName != null && mWrapper.permDescription != null
                    && !mWrapper.permName.equals("") && !mWrapper.permDescription.equals(""))
                permissionList.add(mWrapper);
        }
    }


    @Override
    public View onCreateView() {
        View mDialogView = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("rastar_sdk_permission_init_tips_dialog",mContext), null);
        mListView = (ListView) mDialogView.findViewById(ResourcesUtils.getID("rs_pit_perm_lv",mContext));
        confirmBtn = (Button) mDialogView.findViewById(ResourcesUtils.getID("rs_pit_confirm_btn",mContext));

        // The header is inflated without a parent and is later added to the list as its first row.
        headerView = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("rastar_sdk_permission_init_tips_header",mContext), null);

        // 设置该Dialog不可取消
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        return mDialogView;
    }

    @Override
    public void setUiBeforeShow() {
        MyAdapter mAdapter = new MyAdapter(mContext,permissionList);
        // This must come before setAdapter, since older Android releases throw
        // IllegalStateException when a header is added after the adapter.
        mListView.addHeaderView(headerView);
        mListView.setAdapter(mAdapter);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes here whether or not a listener is set.
                if (mListener != null)
                    mListener.onConfirm();
                ReqInitPermTipsDialog.this.dismiss();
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
     * Binds each filtered permission to a row that shows its name and description.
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
            // Both text views are looked up once for each new row and cached in the tag; recycled
            // rows skip inflation.
            if (view == null){
                mViewHolder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("rastar_sdk_permission_init_tips_item_view",mContext), null);
                mViewHolder.nameTv = (TextView) view.findViewById(ResourcesUtils.getID("rs_piti_name_tv",mContext));
                mViewHolder.descriptionTv = (TextView) view.findViewById(ResourcesUtils.getID("rs_piti_description_tv",mContext));
                view.setTag(mViewHolder);
            }else{
                mViewHolder = (ViewHolder) view.getTag();
            }
            mViewHolder.nameTv.setText(data.get(i).permName);
            mViewHolder.descriptionTv.setText(data.get(i).permDescription);
            return view;
        }
    }

    private static class ViewHolder {
        public TextView nameTv;
        public TextView descriptionTv;
    }
}
