/*
 * Shows the sign-in chooser with Google, Facebook, email and guest buttons. Google, Facebook and
 * guest sign-in go through the presenter, which reports back through onSignInSuccess, which closes
 * the whole dialog, or onSignInFail, which shows the message in the tip line. The email button
 * doesn't use the presenter and only switches the dialog to the email sign-in view. The presenter
 * is created in create, subscribed in onViewCreated and unsubscribed in destroy.
 */
package com.solrotra.sdk.oversea.na.module.user.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.view.ripple.MaterialRippleLayout;
import com.solrotra.sdk.oversea.na.module.tool.TextTool;
import com.solrotra.sdk.oversea.na.module.user.UserDialog;
import com.solrotra.sdk.oversea.na.module.user.contract.UserSignInContract;
import com.solrotra.sdk.oversea.na.module.user.presenter.UserSignPresenter;
import com.solrotra.sdk.oversea.na.module.user.view.base.UserBaseChildView;

public class UserSignInView extends UserBaseChildView<UserSignInView> implements UserSignInContract.View, View.OnClickListener {

    /**
     * Google登录
     */
    private Button googleLoginBtn;

    /**
     * Facebook登录
     */
    private Button facebookLoginBtn;

    /**
     * 邮箱登录
     */
    private Button emailLoginBtn;

    /**
     * 游客登录
     */
    private Button guestLoginBtn;

    /**
     * 错误Tips
     */
    private TextView tipsTv;

    /**
     * Set in create before the view is built; the three login actions and the subscribe and
     * unsubscribe calls all dereference it.
     */
    private UserSignInContract.Presenter mPresenter;

    public UserSignInView(Context ctx, UserDialog userDialog) {
        super(ctx, userDialog);
    }

    @Override
    public void create() {
        // The presenter is assigned before super.create() so that onViewCreated can call subscribe
        // on it.
        setPresenter(new UserSignPresenter(mContext, this));
        super.create();
    }

    @Override
    public void destroy() {
        mPresenter.unSubscribe();
    }

    @Override
    public void onViewCreated(View inflate) {
        mPresenter.subscribe();
    }

    @Override
    public View createView() {
        // Layout and ids are resolved by resource name at runtime, so these names must exist in
        // the SDK's resources.
        mCreateView = LayoutInflater.from(mContext).inflate(ResourcesUtils.getResourcesID("rastar_sdk_user_sign_in", "layout", mContext), null);

        googleLoginBtn = (Button) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_us_google_btn", "id", mContext));
        facebookLoginBtn = (Button) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_us_facebook_btn", "id", mContext));
        emailLoginBtn = (Button) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_us_email_btn", "id", mContext));
        guestLoginBtn = (Button) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_us_guest_btn", "id", mContext));
        // The tip view is found with ResourcesUtils.getID, while the buttons use getResourcesID
        // with the "id" type.
        tipsTv = (TextView) mCreateView.findViewById(ResourcesUtils.getID("rs_us_tips_tv", mContext));

        // All four buttons get the same ripple wrapper, with the click listener on the wrapper;
        // onClick separates them by view id.
        MaterialRippleLayout.on(googleLoginBtn)
                .rippleOverlay(true)
                .rippleHover(true)
                .rippleAlpha(0.2f)
                .create()
                .setOnClickListener(this);
        MaterialRippleLayout.on(facebookLoginBtn)
                .rippleOverlay(true)
                .rippleHover(true)
                .rippleAlpha(0.2f)
                .create()
                .setOnClickListener(this);
        MaterialRippleLayout.on(emailLoginBtn)
                .rippleOverlay(true)
                .rippleHover(true)
                .rippleAlpha(0.2f)
                .create()
                .setOnClickListener(this);

        MaterialRippleLayout.on(guestLoginBtn)
                .rippleOverlay(true)
                .rippleHover(true)
                .rippleAlpha(0.2f)
                .create()
                .setOnClickListener(this);

        // Each button's font is set to the typeface that TextTool.setRoboto returns for this
        // context.
        googleLoginBtn.setTypeface(TextTool.setRoboto(mContext));
        facebookLoginBtn.setTypeface(TextTool.setRoboto(mContext));
        emailLoginBtn.setTypeface(TextTool.setRoboto(mContext));
        guestLoginBtn.setTypeface(TextTool.setRoboto(mContext));

        return mCreateView;
    }

    @Override
    public void setUiBeforeShow() {
        tipsTv.setVisibility(View.GONE);
    }

    @Override
    public void setPresenter(UserSignInContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onSignInStar() {

    }

    @Override
    public void onSignInSuccess() {
        // Success closes the whole dialog instead of switching to another child view.
        mUserDialog.dismiss();
    }

    @Override
    public void onSignInFail(String msg) {
        // Any failure message from the presenter is shown in the tip line, which the next click
        // hides again.
        tipsTv.setVisibility(View.VISIBLE);
        tipsTv.setText(msg);
    }

    @Override
    public void onClick(View v) {
        // The tip is cleared on every click. Only the email button is handled locally; the other
        // three start asynchronous flows whose results come back through the callbacks above.
        tipsTv.setVisibility(View.GONE);
        if(v.getId() == googleLoginBtn.getId()) {
            mPresenter.googleLogin();
        } else if(v.getId() == facebookLoginBtn.getId()) {
            mPresenter.faceBookLogin();
        } else if(v.getId() == emailLoginBtn.getId()) {
            mUserDialog.specifiedViewShow("emailSignIn");
        } else if(v.getId() == guestLoginBtn.getId()) {
            mPresenter.guestLogin();
        }
    }
}
