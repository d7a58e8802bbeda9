/*
 * Shows the screen that appears after a password reset fails, offering two ways forward.
 * createView inflates the layout and wraps both buttons in ripples that feed onClick. onClick
 * switches the owning dialog to "emailSignIn" on cancel, or back to "emailResetPwdVerify" to try
 * the reset again. No presenter or text input is involved.
 */
package com.solrotra.sdk.oversea.na.module.user.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.view.ripple.MaterialRippleLayout;
import com.solrotra.sdk.oversea.na.module.user.UserDialog;
import com.solrotra.sdk.oversea.na.module.user.view.base.UserBaseChildView;

public class UserResetPwdFailView extends
		UserBaseChildView<UserResetPwdFailView> implements View.OnClickListener {

	private Button cancelBtn;
	private Button goResetBtn;

	public UserResetPwdFailView(Context ctx, UserDialog userDialog) {
		super(ctx, userDialog);
	}

	@Override
	protected View createView() {
		mCreateView = LayoutInflater.from(mContext).inflate(
				ResourcesUtils.getResourcesID("rastar_sdk_user_email_pwd_reset_fail",
						"layout", mContext), null);

		cancelBtn = (Button) mCreateView
				.findViewById(ResourcesUtils.getResourcesID("rs_eprf_cancel_btn", "id", mContext));
		goResetBtn = (Button) mCreateView
				.findViewById(ResourcesUtils.getResourcesID("rs_eprf_go_on_reset_btn", "id",mContext));

		// 增加水波纹动画
		MaterialRippleLayout.on(cancelBtn).rippleOverlay(true)
				.rippleHover(true).rippleAlpha(0.2f).create()
				.setOnClickListener(this);
		MaterialRippleLayout.on(goResetBtn).rippleOverlay(true)
				.rippleHover(true).rippleAlpha(0.2f).create()
				.setOnClickListener(this);

		return mCreateView;
	}

	/**
	 * Nothing to reset here, because the screen holds no input or tip state.
	 */
	@Override
	protected void setUiBeforeShow() {

	}

	@Override
	public void onClick(View v) {
		// Cancel returns to email sign-in; the other button restarts the reset at the verify step.
		if (v.getId() == cancelBtn.getId()) {
			mUserDialog.specifiedViewShow("emailSignIn");

		} else if (v.getId() == goResetBtn.getId()) {
			mUserDialog.specifiedViewShow("emailResetPwdVerify");
		}
	}

}
