/*
 * Account-binding page of the float window. It shows Google, Facebook and email rows labelled with
 * their bind state, read from the core SDK's accountInfo. Taps go to the presenter, to other float
 * window pages by key, to the service center or to the user agreement dialog. A
 * BindAccountPresenter is attached in create, subscribed once the view is built and unsubscribed
 * in destroy, and it reports back through bindSuccess and bindFail. changeBindStatus runs on every
 * setUiBeforeShow and refreshUI, so the labels follow the current accountInfo.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.view.floatview;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.ToastUtils;
import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;
import com.solrotra.sdk.oversea.na.core.RastarSDKCore;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.view.ripple.MaterialRippleLayout;
import com.solrotra.sdk.oversea.na.module.Web.UserAgreementDialog;
import com.solrotra.sdk.oversea.na.module.floatwindow.FloatWindowManager;
import com.solrotra.sdk.oversea.na.module.floatwindow.contract.BindAccountContract;
import com.solrotra.sdk.oversea.na.module.floatwindow.presenter.BindAccountPresenter;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.FloatWindowView;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.base.FloatBaseChildView;

/**
 * 绑定账号地页面
 */
public class BindAccountView extends FloatBaseChildView<BindAccountView> implements BindAccountContract.View, View.OnClickListener {

    public BindAccountContract.Presenter mPresenter;

    private RelativeLayout googleBindBtn;
    private RelativeLayout facebookBindBtn;
    private RelativeLayout emailBindBtn;
    private TextView googleTv;
    private TextView facebookTv;
    private TextView emailTv;
    private Button emailUnbindBtn;
    private TextView bindTipsTv;
    private Button switchAccountBtn;
    private MaterialRippleLayout unbindBtnWrapper;
    private RelativeLayout serviceCenterBtn;
    private TextView userAgreementTipsTv;
    /**
     * Time of the previous agreement-link tap in milliseconds. Starting at 0 lets the first tap
     * pass the 1000 ms check, because currentTimeMillis is far larger.
     */
    private long userAgreementLastClickTime = 0;
    private TextView title;

    public BindAccountView(Context context, FloatWindowView floatWindowView) {
        super(context, floatWindowView);
    }

    @Override
    public void create() {
        // The presenter must be set before super.create. super.create calls onViewCreated, which
        // subscribes through mPresenter and would dereference null if the presenter were not yet
        // set.
        setPresenter(new BindAccountPresenter(mContext, BindAccountView.this));
        super.create();
    }

    @Override
    public void destroy() {
        // Depends on create having run, since that is where mPresenter is assigned.
        mPresenter.unSubscribe();
    }

    @Override
    public void onViewCreated(View inflate) {
        mPresenter.subscribe();
    }

    @Override
    public View createView() {
        // Assigns mCreateView directly as well as returning it, and super.create then stores the
        // same view again. changeStyle must run after the lookups, because it colors the title and
        // the tip views found here.
        mCreateView = LayoutInflater.from(mContext).inflate(ResourcesUtils.getResourcesID("rastar_sdk_float_bind_account", "layout", mContext), null);
        googleBindBtn = (RelativeLayout) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_ba_google_ly", "id", mContext));
        facebookBindBtn = (RelativeLayout) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_ba_facebook_ly", "id", mContext));
        emailBindBtn = (RelativeLayout) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_ba_email_ly", "id", mContext));
        googleTv = (TextView) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_ba_google_tv", "id", mContext));
        facebookTv = (TextView) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_ba_facebook_tv", "id", mContext));
        emailTv = (TextView) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_ba_email_tv", "id", mContext));
        emailUnbindBtn = (Button) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_ba_email_unbind_btn", "id", mContext));
        bindTipsTv = (TextView) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_ba_tip_tv", "id", mContext));
        switchAccountBtn = (Button) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_ba_switch_account_btn", "id", mContext));
        unbindBtnWrapper = (MaterialRippleLayout) mCreateView.findViewById(ResourcesUtils.getID("rs_ba_email_unbind_btn_m", mContext));
        serviceCenterBtn = (RelativeLayout) mCreateView.findViewById(ResourcesUtils.getID("rs_ba_service_center_ly", mContext));
        userAgreementTipsTv = (TextView) mCreateView.findViewById(ResourcesUtils.getID("rs_ba_user_agree_tip_tv", mContext));
        title = mCreateView.findViewById(ResourcesUtils.getID("rs_ba_title_tv", mContext));
        // setFlags replaces every paint flag with the underline flag alone, so anti-aliasing is
        // switched back on right after it.
        userAgreementTipsTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        userAgreementTipsTv.getPaint().setAntiAlias(true);
        changeStyle();
        return mCreateView;
    }

    private void changeStyle() {
        // A sdkStyle of "1" gives a white title and gray tips. Any other value, null included,
        // uses the black and 666666 color resources.
        if ("1".equals(RastarSDKCore.getInstance().sdkConfiguration.sdkStyle)) {
            title.setTextColor(mContext.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_white", mContext)));
            bindTipsTv.setTextColor(mContext.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_text_gray", mContext)));
            userAgreementTipsTv.setTextColor(mContext.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_text_gray", mContext)));
        } else {
            title.setTextColor(mContext.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_black", mContext)));
            bindTipsTv.setTextColor(mContext.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_666666", mContext)));
            userAgreementTipsTv.setTextColor(mContext.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_666666", mContext)));
        }
    }

    @Override
    public void setUiBeforeShow() {
        // This hook runs from create and again on each getCreateView. Reattaching the same
        // listener only replaces it, and the bind labels are refreshed every time the page is
        // fetched.
        googleBindBtn.setOnClickListener(this);
        facebookBindBtn.setOnClickListener(this);
        emailBindBtn.setOnClickListener(this);
        emailUnbindBtn.setOnClickListener(this);
        switchAccountBtn.setOnClickListener(this);
        serviceCenterBtn.setOnClickListener(this);
        userAgreementTipsTv.setOnClickListener(this);
        changeBindStatus();
    }

    @Override
    public void refreshUI() {
        changeBindStatus();
        floatWindowView.mFWViewContainer.getSpecifiedView("bindEmail");
    }

    @Override
    public void changeBindStatus() {

        // With no accountInfo, each row shows only its provider name, the email unbind button and
        // its ripple wrapper are hidden, and the tip is shown. Otherwise each bound provider has
        // the Bound string added in parentheses, for example the Google name followed by "(" plus
        // the Bound text plus ")".
        if (RastarSDKCore.getInstance().sdkConfiguration.accountInfo != null) {
            if (RastarSDKCore.getInstance().sdkConfiguration.accountInfo.getUserDetail().getBind_info().isGoogle_play()) {
                googleTv.setText(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_google_name", "string", mContext)) + "(" + mContext.getString(ResourcesUtils.getStringID("rastar_sdk_Bound", mContext)) + ")");
            } else {
                googleTv.setText(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_google_name", "string", mContext)));
            }
            if (RastarSDKCore.getInstance().sdkConfiguration.accountInfo.getUserDetail().getBind_info().isFace_book()) {
                facebookTv.setText(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_facebook_name", "string", mContext)) + "(" + mContext.getString(ResourcesUtils.getStringID("rastar_sdk_Bound", mContext)) + ")");
            } else {
                facebookTv.setText(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_facebook_name", "string", mContext)));
            }
            // When email is bound, the unbind button and its MaterialRippleLayout wrapper are
            // shown. When it is not, both are hidden, so they always switch together.
            if (RastarSDKCore.getInstance().sdkConfiguration.accountInfo.getUserDetail().getBind_info().isEmail()) {
                emailTv.setText(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_email_name", "string", mContext)) + "(" + mContext.getString(ResourcesUtils.getStringID("rastar_sdk_Bound", mContext)) + ")");
                emailUnbindBtn.setVisibility(View.VISIBLE);
                unbindBtnWrapper.setVisibility(View.VISIBLE);
            } else {
                emailTv.setText(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_email_name", "string", mContext)));
                emailUnbindBtn.setVisibility(View.GONE);
                unbindBtnWrapper.setVisibility(View.GONE);
            }
            // The bind tip shows only while none of the three providers is bound, and one bound
            // provider is enough to hide it.
            if (RastarSDKCore.getInstance().sdkConfiguration.accountInfo.getUserDetail().getBind_info().isEmail()
                    || RastarSDKCore.getInstance().sdkConfiguration.accountInfo.getUserDetail().getBind_info().isFace_book()
                    || RastarSDKCore.getInstance().sdkConfiguration.accountInfo.getUserDetail().getBind_info().isGoogle_play()) {
                bindTipsTv.setVisibility(View.GONE);
            } else {
                bindTipsTv.setVisibility(View.VISIBLE);
            }
        } else {
            googleTv.setText(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_google_name", "string", mContext)));
            facebookTv.setText(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_facebook_name", "string", mContext)));
            emailTv.setText(mContext.getString(ResourcesUtils.getResourcesID("rastar_sdk_email_name", "string", mContext)));
            emailUnbindBtn.setVisibility(View.GONE);
            unbindBtnWrapper.setVisibility(View.GONE);
            bindTipsTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Rows are told apart by comparing view ids. The bind and switch branches read accountInfo
        // without a null check, so they assume account info is loaded when tapped. A provider that
        // is already bound gets a toast instead of a new bind attempt.
        if (v.getId() == googleBindBtn.getId()) {
            if (!RastarSDKCore.getInstance().sdkConfiguration.accountInfo.getUserDetail().getBind_info().isGoogle_play()) {
                mPresenter.bindGoogleAccount();
            } else {
                ToastUtils.showLongSafe(ResourcesUtils.getStringID("rastar_sdk_already_bound_google", mContext));
            }
        } else if (v.getId() == facebookBindBtn.getId()) {
            if (!RastarSDKCore.getInstance().sdkConfiguration.accountInfo.getUserDetail().getBind_info().isFace_book()) {
                mPresenter.bindFacebookAccount();
            } else {
                ToastUtils.showLongSafe(ResourcesUtils.getStringID("rastar_sdk_already_bound_facebook", mContext));
            }
        } else if (v.getId() == emailBindBtn.getId()) {
            if (!RastarSDKCore.getInstance().sdkConfiguration.accountInfo.getUserDetail().getBind_info().isEmail()) {
                // Email binding opens the bindEmail page, while Google and Facebook binding go
                // through the presenter.
                floatWindowView.specifiedViewShow("bindEmail", null, 0, false);
            } else {
                ToastUtils.showLongSafe(ResourcesUtils.getStringID("rastar_sdk_already_bound_email", mContext));
            }
        } else if (v.getId() == emailUnbindBtn.getId()) {
            floatWindowView.specifiedViewShow("changeBound", null, 0, false);
        } else if (v.getId() == switchAccountBtn.getId()) {
            // An account with any provider bound goes to normalSwitchAccount. An account with none
            // bound goes to guestSwitchAccount.
            if (RastarSDKCore.getInstance().sdkConfiguration.accountInfo.getUserDetail().getBind_info().isGoogle_play()
                    || RastarSDKCore.getInstance().sdkConfiguration.accountInfo.getUserDetail().getBind_info().isFace_book()
                    || RastarSDKCore.getInstance().sdkConfiguration.accountInfo.getUserDetail().getBind_info().isEmail()) {
                floatWindowView.specifiedViewShow("normalSwitchAccount", null, 0, false);
            } else {
                floatWindowView.specifiedViewShow("guestSwitchAccount", null, 0, false);
            }

        } else if (v.getId() == serviceCenterBtn.getId()) {
            // The float window is hidden after the service center is asked to open.
            RastarSDKPoxy.getInstance().openServiceCenter(mContext);
            FloatWindowManager.getInstance().hide();
        } else if (v.getId() == userAgreementTipsTv.getId()) {
            // The dialog opens only when more than 1000 ms have passed since the previous tap. The
            // last-tap time is updated even on ignored taps, so fast repeated taps keep
            // suppressing it. For example, taps at 0, 600, 1400 and 2500 ms open at 0 and at 2500,
            // while 1400 is ignored because 1400 - 600 = 800.
            long currentClickTime = System.currentTimeMillis();
            if ((currentClickTime - userAgreementLastClickTime) > 1000) {
                UserAgreementDialog userAgreementDialog = new UserAgreementDialog(mContext);
                userAgreementDialog.show();
                FloatWindowManager.getInstance().hide();
            }
            userAgreementLastClickTime = currentClickTime;
        }
    }


    @Override
    public void setPresenter(BindAccountContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void bindSuccess(int bindType) {
        // Fetches the bindSuccess page from the container, gives it the bind type and starts its
        // countdown, and only then shows it. The cast requires the container to return a
        // BindSuccessView for that key.
        BindSuccessView bindSuccessView = (BindSuccessView) floatWindowView.mFWViewContainer.getSpecifiedView("bindSuccess");

        bindSuccessView.setCurrentBindType(bindType);
        bindSuccessView.startCountDown();
        floatWindowView.specifiedViewShow("bindSuccess", null, 0, false);
    }

    @Override
    public void bindStar(int bindType) {
    }

    @Override
    public void bindFail(String msg) {
        // The presenter's failure message is shown as a long toast as it is, with no lookup or
        // change.
        ToastUtils.showLongSafe(msg);
    }
}
