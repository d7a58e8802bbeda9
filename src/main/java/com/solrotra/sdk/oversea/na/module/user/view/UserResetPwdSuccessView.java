/*
 * Shows the password-reset success screen and returns the dialog to the email sign-in view, either
 * automatically after a three-second countdown or at once when the return button is pressed.
 * refreshUI starts the timer, each tick rewrites the countdown label, and both the button and
 * destroy cancel the timer.
 */
package com.solrotra.sdk.oversea.na.module.user.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.view.ripple.MaterialRippleLayout;
import com.solrotra.sdk.oversea.na.module.user.UserDialog;
import com.solrotra.sdk.oversea.na.module.user.view.base.UserBaseChildView;

public class UserResetPwdSuccessView extends UserBaseChildView<UserResetPwdSuccessView> implements View.OnClickListener {

    /**
     * 返回登陆Button
     */
    private Button returnBtn;

    /**
     * 倒计时Tv
     */
    private TextView countdownTv;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    public UserResetPwdSuccessView(Context ctx, UserDialog userDialog) {
        super(ctx, userDialog);
    }

    /**
     * Runs for 3000 ms with a tick every 1000 ms; the label shows millisUntilFinished / 1000 as a
     * whole number, so 2999 ms left is displayed as 2.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(3000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Label updates and the final view switch are posted to a handler on the main looper,
            // so they run on the UI thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    countdownTv.setText(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_exit_in", "string", mContext)) + String.valueOf(millisUntilFinished / 1000) + " " + mContext.getString(ResourcesUtils.getResourcesID("restar_sdk_second", "string", mContext)));
                }
            });
        }

        @Override
        public void onFinish() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mUserDialog.specifiedViewShow("emailSignIn");
                }
            });
        }
    };

    @Override
    protected View createView() {
        mCreateView = LayoutInflater.from(mContext).inflate(ResourcesUtils.getResourcesID("rastar_sdk_user_email_pwd_reset_success", "layout", mContext), null);

        countdownTv = (TextView) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_eprs_countdown_tv", "id", mContext));
        returnBtn = (Button) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_eprs_return_btn", "id", mContext));

        MaterialRippleLayout.on(returnBtn)
                .rippleOverlay(true)
                .rippleHover(true)
                .rippleAlpha(0.2f)
                .create()
                .setOnClickListener(this);

        return mCreateView;
    }

    @Override
    protected void setUiBeforeShow() {
        // Sets the listener on the button itself as well as on the ripple wrapper from createView,
        // so onClick receives the click either way.
        returnBtn.setOnClickListener(this);
    }

    @Override
    public void refreshUI() {
        // The countdown starts from refreshUI, not when the view is created.
        countDownTimer.start();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == returnBtn.getId()) {
            // The timer is cancelled before switching, so onFinish cannot switch to the sign-in
            // view a second time later.
            countDownTimer.cancel();
            mUserDialog.specifiedViewShow("emailSignIn");
        }
    }

    @Override
    public void destroy() {
        // Cancelling here stops any pending tick or finish callback from touching the dialog after
        // teardown.
        countDownTimer.cancel();
    }
}
