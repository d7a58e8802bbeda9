/*
 * Presents two buttons, one leading to binding the account and one to the normal switch-account
 * confirmation. createView inflates the layout, sets the text colours by SDK style, and wraps both
 * buttons in ripple layouts whose clicks come back to onClick. onClick then asks the float window
 * to show either the "bindAccount" or the "normalSwitchAccount" view.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.view.floatview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.core.RastarSDKCore;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.view.ripple.MaterialRippleLayout;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.FloatWindowView;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.base.FloatBaseChildView;

/**
 * 当用户登录的身份是游客(游客登录)
 * 点击切换账号弹出的页面(这个页面 会去走游客 绑定账号的流程)
 */
public class GuestSwitchAccountView extends FloatBaseChildView<GuestSwitchAccountView> implements View.OnClickListener {

    private Button bindFirstBtn;
    private Button switchBtn;
    private TextView title,tipTv;

    public GuestSwitchAccountView(Context context, FloatWindowView floatWindowView) {
        super(context, floatWindowView);
    }

    @Override
    public View createView() {
        mCreateView = LayoutInflater.from(mContext).inflate(ResourcesUtils.getResourcesID("rastar_sdk_float_sa_tourist","layout",mContext),null);
        bindFirstBtn = (Button)mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_sat_bind_btn","id",mContext));
        switchBtn = (Button)mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_sat_switching_btn","id",mContext));
        title = (TextView)mCreateView.findViewById(ResourcesUtils.getID("rs_sat_title_tv",mContext));
        tipTv = (TextView)mCreateView.findViewById(ResourcesUtils.getID("rs_sat_tip_tv",mContext));
        // Runs after the lookups because it uses title and tipTv.
        changeStyle();
        // The click listener goes on the wrapper returned by create(), not on the button itself.
        // Because onClick tells the buttons apart by id, the wrapper's id must match the button's
        // for either branch to fire.
        MaterialRippleLayout.on(bindFirstBtn)
                .rippleOverlay(true)
                .rippleHover(true)
                .rippleAlpha(0.2f)
                .create().setOnClickListener(this);
        MaterialRippleLayout.on(switchBtn)
                .rippleOverlay(true)
                .rippleHover(true)
                .rippleAlpha(0.2f)
                .create().setOnClickListener(this);
        return mCreateView;
    }

    private void changeStyle() {
        // Style "1" gives a white title and a gray tip; any other value, including null, gives a
        // black title and the rastar_sdk_color_666666 tip colour.
        if ("1".equals(RastarSDKCore.getInstance().sdkConfiguration.sdkStyle)) {
            title.setTextColor(mContext.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_white",mContext)));
            tipTv.setTextColor(mContext.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_text_gray",mContext)));
        } else {
            title.setTextColor(mContext.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_black",mContext)));
            tipTv.setTextColor(mContext.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_666666",mContext)));
        }
    }

    @Override
    public void setUiBeforeShow() {

    }

    @Override
    public void onClick(View v) {
        // A click whose id matches neither button is ignored.
        if(v.getId() == bindFirstBtn.getId()){
            floatWindowView.specifiedViewShow("bindAccount",null,0,false);
        }else if(v.getId() == switchBtn.getId()){
            floatWindowView.specifiedViewShow("normalSwitchAccount",null,0,false);
        }
    }
}
