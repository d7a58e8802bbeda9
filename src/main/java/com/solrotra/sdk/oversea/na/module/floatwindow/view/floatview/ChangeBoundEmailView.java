/*
 * Verifies the currently bound email before it may be replaced. The user asks the presenter to
 * send a code, types it and taps next, and the presenter checks it through emailCheck. On success,
 * the view switches BindEmailView into rebind mode and shows it, so the new address is entered
 * there. The tip line carries both local errors and the presenter's messages, and it is hidden on
 * each show and each click. Back clears the code and returns to bindAccount.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.view.floatview;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.core.RastarSDKCore;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.view.ripple.MaterialRippleLayout;
import com.solrotra.sdk.oversea.na.module.floatwindow.contract.ChangeBoundEmailContract;
import com.solrotra.sdk.oversea.na.module.floatwindow.presenter.ChangeBoundEmailPresenter;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.FloatWindowView;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.base.FloatBaseChildView;

public class ChangeBoundEmailView extends FloatBaseChildView<ChangeBoundEmailView> implements ChangeBoundEmailContract.View,View.OnClickListener{

    /**
     * Set in create(), subscribed in onViewCreated and unsubscribed in destroy.
     */
    public ChangeBoundEmailContract.Presenter mPresenter;

    private ImageButton backBtn;
    private EditText verificationCodeEtv;
    private Button getCodeBtn;
    private TextView tipsTv;
    private Button nextBtn;

    private String verificationCode;
    private TextView title;

    public ChangeBoundEmailView(Context context, FloatWindowView floatWindowView) {
        super(context, floatWindowView);
    }

    @Override
    public void create() {
        // The presenter is assigned before the base create runs, so it is already set if that
        // leads to onViewCreated, which subscribes it.
        setPresenter(new ChangeBoundEmailPresenter(mContext , this));
        super.create();
    }

    @Override
    public void destroy() {
        mPresenter.unSubscribe();
    }

    @Override
    public void setPresenter(ChangeBoundEmailContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onViewCreated(View inflate) {
        mPresenter.subscribe();
    }

    @Override
    public void showVerificationTips(String tips) {
        tipsTv.setVisibility(View.VISIBLE);
        tipsTv.setText(tips);
    }

    @Override
    public View createView() {
        mCreateView = LayoutInflater.from(mContext).inflate(ResourcesUtils.getResourcesID("rastar_sdk_float_change_email", "layout", mContext),null);
        backBtn = (ImageButton) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_cbe_back_btn","id",mContext));
        verificationCodeEtv = (EditText) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_cbe_input_vcode_etv","id",mContext));
        getCodeBtn = (Button) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_cbe_get_vcode_btn","id",mContext));
        tipsTv = (TextView) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_cbe_incorrect_tip_tv" , "id" , mContext));
        nextBtn = (Button) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_cbe_next_btn","id",mContext));
        title = (TextView) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_cbe_change_bound_tip_tv", "id", mContext));

        // The code is masked while typed, as on the bind screen.
        verificationCodeEtv.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // Must follow the lookups because it colours title.
        changeStyle();

        MaterialRippleLayout.on(backBtn)
                .rippleOverlay(true)
                .rippleHover(true)
                .rippleAlpha(0.2f)
                .create()
                .setOnClickListener(this);
        MaterialRippleLayout.on(getCodeBtn)
                .rippleOverlay(true)
                .rippleHover(true)
                .rippleAlpha(0.2f)
                .create()
                .setOnClickListener(this);
        MaterialRippleLayout.on(nextBtn)
                .rippleOverlay(true)
                .rippleHover(true)
                .rippleAlpha(0.2f)
                .create()
                .setOnClickListener(this);
        return mCreateView;
    }

    private void changeStyle() {
        // Style "1" gets white text; any other value, null included, gets black.
        if ("1".equals(RastarSDKCore.getInstance().sdkConfiguration.sdkStyle)) {
            title.setTextColor(mContext.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_white", mContext)));
        } else {
            title.setTextColor(mContext.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_black", mContext)));
        }
    }

    @Override
    public void setUiBeforeShow() {
        tipsTv.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Each click first hides the previous tip, so only a fresh failure or presenter message
        // stays visible.
        tipsTv.setVisibility(View.GONE);
        if(v.getId() == getCodeBtn.getId()){
            // No input is read or checked before the request, and the label turns to the resend
            // text at once, before the presenter reports the outcome.
            getCodeBtn.setText(ResourcesUtils.getStringID("rastar_sdk_resend" , mContext));
            mPresenter.getVerificationCode();
        }else if(v.getId() == nextBtn.getId()){
            // Only a non-blank, trimmed code reaches emailCheck; a blank one shows the
            // verification tip instead.
            if(checkVerificationCode()){
                mPresenter.emailCheck(verificationCode);
            }
        }else if(v.getId() == backBtn.getId()){
            // The typed code is dropped on the way out, so a later visit starts empty.
            verificationCodeEtv.setText("");
            floatWindowView.specifiedViewShow("bindAccount",null,0,false);
        }
    }

    private boolean checkVerificationCode() {
        boolean result = false;
        // Trimmed before checking and storing, so "  1234 " is sent as "1234" and all-space input
        // counts as empty.
        verificationCode = verificationCodeEtv.getText().toString().trim();
        if(TextUtils.isEmpty(verificationCode)){
            tipsTv.setText(ResourcesUtils.getResourcesID("rastar_sdk_verification_incorrect_tips","string",mContext));
            tipsTv.setVisibility(View.VISIBLE);
        }else{
            result = true;
        }
        return result;
    }

    @Override
    public void onVerifySuccess() {
        // Fetched by name and cast, so "bindEmail" must map to a BindEmailView. Setting
        // isChangeBind before showing it makes that screen send "change_bind" requests, call
        // changeBinding and lead back to changeBound.
        BindEmailView bindEmailView = (BindEmailView) floatWindowView.mFWViewContainer.getSpecifiedView("bindEmail");
        bindEmailView.isChangeBind = true;
        floatWindowView.specifiedViewShow("bindEmail",null,0,false);
    }

    @Override
    public void onSendCodeSuccess(String msg) {
        // Success text for a sent code uses the same tip line as the error messages.
        tipsTv.setVisibility(View.VISIBLE);
        tipsTv.setText(msg);
    }

    @Override
    public void onStarFlow() {

    }
}
