/*
 * Shows the "more" entries as a grid. createView inflates the layout, finds the grid and the name
 * label, and sets the label colour by SDK style; setUiBeforeShow then binds a new MoreViewAdapter
 * over floatWindowView.moreDates. Because the adapter is rebuilt on every setUiBeforeShow call,
 * changes to moreDates are picked up whenever it runs again. createView must have run first, since
 * gridView is only assigned there.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.view.floatview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.core.RastarSDKCore;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.FloatWindowView;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.adapter.MoreViewAdapter;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.base.FloatBaseChildView;

public class MoreView extends FloatBaseChildView<MoreView> {
    private GridView gridView;
    private TextView name;

    public MoreView(Context context,FloatWindowView floatWindowView){
        super(context,floatWindowView);
        // Keeps its own reference to the context, which createView uses for the label colour
        // lookup.
        this.context = context;
    }

    /**
     * Declared without an initializer, so field initialization does not reset the value assigned
     * in the constructor.
     */
    private Context context;

    @Override
    protected void setUiBeforeShow() {
        gridView.setAdapter(new MoreViewAdapter(mContext, floatWindowView, floatWindowView.moreDates, gridView));
    }



    @Override
    protected View createView() {
        mCreateView = LayoutInflater.from(mContext).inflate(ResourcesUtils.getResourcesID("rastar_sdk_float_more_layout", "layout", mContext), null);
        gridView = (GridView)mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_fl_side_more","id",mContext));
        name = (TextView)mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_fl_more_files_name","id",mContext));
        // Style "1" gives a dark gray label; any other value, including null, gives black.
        if ("1".equals(RastarSDKCore.getInstance().sdkConfiguration.sdkStyle)) {
            name.setTextColor(context.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_text_dark_gray", context)));
        } else {
            name.setTextColor(context.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_black", context)));
        }
        return mCreateView;
    }
}
