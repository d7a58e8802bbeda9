/*
 * Confirms that an account was bound, with a title chosen by bind type, and returns to bindAccount
 * either when the user taps return or when a three-second countdown ends. A binding screen such as
 * BindEmailView sets the type and starts the countdown before showing this view. The title is then
 * picked from that type each time the view is shown.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.view.floatview;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.core.RastarSDKCore;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.view.ripple.MaterialRippleLayout;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.FWViewContainer;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.FloatWindowView;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.base.FloatBaseChildView;

/**
 * 绑定成功View
 */

public class BindSuccessView extends FloatBaseChildView<BindSuccessView> implements View.OnClickListener{

    private TextView titleTv;
    private TextView countdownTv;
    private Button returnBtn;
    private TextView successTv;

    /**
     * One timer serves the whole life of the view: 3000 ms in total with a tick every 1000 ms,
     * restarted by startCountDown for each success.
     */
    private MyCountDownTimer myCountDownTimer = new MyCountDownTimer(3000,1000);

    // 3 = email, 2 = facebook, 1 = google
    public int currentBindType = FWViewContainer.EMAIL_BIND_TYPE;

    public BindSuccessView(Context context, FloatWindowView floatWindowView) {
        super(context, floatWindowView);
    }

    @Override
    public View createView() {
        mCreateView = LayoutInflater.from(mContext).inflate(ResourcesUtils.getResourcesID("rastar_sdk_float_bind_success", "layout", mContext),null);
        titleTv = (TextView) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_bs_title_tv" , "id" , mContext));
        countdownTv = (TextView) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_bs_countdown_tv", "id", mContext));
        returnBtn = (Button) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_bs_return_btn" , "id" , mContext));
        successTv = (TextView) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_bs_success_tv", "id", mContext));
        changeStyle();
        MaterialRippleLayout.on(returnBtn)
                .rippleOverlay(true)
                .rippleHover(true)
                .rippleAlpha(0.2f)
                .create()
                .setOnClickListener(this);
        return mCreateView;
    }

    private void changeStyle() {
        // Style "1" gets white text on both labels; any other value, null included, gets black.
        if ("1".equals(RastarSDKCore.getInstance().sdkConfiguration.sdkStyle)) {
            titleTv.setTextColor(mContext.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_white", mContext)));
            successTv.setTextColor(mContext.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_white", mContext)));
        } else {
            titleTv.setTextColor(mContext.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_black", mContext)));
            successTv.setTextColor(mContext.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_black", mContext)));
        }
    }

    @Override
    public void setUiBeforeShow() {
        // A type other than the three known ones leaves whatever title was set before.
        if(currentBindType == FWViewContainer.EMAIL_BIND_TYPE){
            titleTv.setText(ResourcesUtils.getResourcesID("rastar_sdk_bind_email","string",mContext));
        }else if(currentBindType == FWViewContainer.FACEBOOK_BIND_TYPE){
            titleTv.setText(ResourcesUtils.getResourcesID("rastar_sdk_bind_facebook","string",mContext));
        }else if(currentBindType == FWViewContainer.GOOGLE_BIND_TYPE){
            titleTv.setText(ResourcesUtils.getResourcesID("rastar_sdk_bind_google","string",mContext));
        }
    }

    @Override
    public void refreshUI() {

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == returnBtn.getId()){
            floatWindowView.specifiedViewShow("bindAccount",null,0,false);
            // Cancelling stops onFinish from firing later and showing bindAccount a second time.
            myCountDownTimer.cancel();
        }
    }

    public void startCountDown(){
        // Called by the binding screen before it shows this view, so the countdown is already
        // running when the view appears.
        myCountDownTimer.start();
    }

    public void setCurrentBindType(int bindType) {
        this.currentBindType = bindType;
    }

    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Seconds come from integer division, so 2400 ms left shows 2 and anything under 1000
            // shows 0; the line is the exit-in text, the number, a space and the seconds text.
            countdownTv.setText(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_exit_in","string",mContext))+String.valueOf(millisUntilFinished/1000) + " " +mContext.getString(ResourcesUtils.getResourcesID("restar_sdk_second","string",mContext)));
        }

        @Override
        public void onFinish() {
            LogUtils.d("float","onFinish");
            // If no tap comes within the three seconds, the view returns to bindAccount on its
            // own.
            floatWindowView.specifiedViewShow("bindAccount",null,0,false);
        }
    }

}
