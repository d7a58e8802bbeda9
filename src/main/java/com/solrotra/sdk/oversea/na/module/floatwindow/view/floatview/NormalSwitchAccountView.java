/*
 * Confirmation page for switching account. The confirm button reports a logout through the global
 * SDK callback, marks the SDK as logged out and hides the floating window. The cancel button moves
 * to the "bindAccount" view instead. Both buttons are wrapped in ripple layouts whose clicks come
 * back to onClick, which tells them apart by view id.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.view.floatview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.RastarSDKCore;
import com.solrotra.sdk.oversea.na.framework.common.StatusCode;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.view.ripple.MaterialRippleLayout;
import com.solrotra.sdk.oversea.na.module.floatwindow.FloatWindowManager;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.FloatWindowView;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.base.FloatBaseChildView;

/**
 * 普通的用户切换账号
 */
public class NormalSwitchAccountView extends FloatBaseChildView<NormalSwitchAccountView> implements
        View.OnClickListener {

	private TextView title;
	private Button confirmBtn;
	private Button cancelBtn;

	public NormalSwitchAccountView(Context context, FloatWindowView floatWindowView) {
		super(context, floatWindowView);
	}

    @Override
    public View createView() {
        mCreateView = LayoutInflater.from(mContext).inflate(ResourcesUtils.getResourcesID("rastar_sdk_float_sa_normal","layout",mContext),null);
        confirmBtn = (Button)mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_san_confirm_btn","id",mContext));
        cancelBtn = (Button)mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_san_cancel_btn","id",mContext));
        title = (TextView)mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_san_title_tv","id",mContext));
        // Runs after the lookups because it uses title; style "1" selects a white title and any
        // other value black.
        changeStyle();

		// The listener is set on the ripple wrapper returned by create(). onClick matches against
		// the button ids, so the wrapper must report the same id for a branch to run.
		MaterialRippleLayout.on(confirmBtn)
			.rippleOverlay(true)
			.rippleHover(true)
			.rippleAlpha(0.2f)
			.create().setOnClickListener(this);

		MaterialRippleLayout.on(cancelBtn)
			.rippleOverlay(true)
			.rippleHover(true)
			.rippleAlpha(0.2f)
			.create().setOnClickListener(this);

        return mCreateView;
    }

    private void changeStyle() {
        if ("1".equals(RastarSDKCore.getInstance().sdkConfiguration.sdkStyle)) {
            title.setTextColor(mContext.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_white",mContext)));
        } else {
            title.setTextColor(mContext.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_black",mContext)));

        }
    }

    @Override
	public void setUiBeforeShow() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == confirmBtn.getId()) {
			// The callback runs before hadLogin is cleared, so any code it triggers still sees the
			// SDK as logged in; if globalCallback is null this line throws NullPointerException.
			RastarSDKCore.getInstance().sdkConfiguration.globalCallback
					.onResult(new RastarResult(StatusCode.SDK_LOGOUT, null,
							"logout operation."));
			//切换账号 结束登录
			RastarSDKCore.getInstance().hadLogin = false;
			// Hides the float window only after the logout has been reported and the login flag
			// cleared.
			FloatWindowManager.getInstance().hide();
		} else if (v.getId() == cancelBtn.getId()) {
			// Cancel leads to the bind-account view rather than simply closing this page.
			floatWindowView.specifiedViewShow("bindAccount", null, 0, false);
		}
	}

}
