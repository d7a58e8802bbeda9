/*
 * Runs the first step of an email password reset, where the user enters an email address, requests
 * a verification code and then submits the email and code. Every click hides the tip line first,
 * then re-validates the fields, so a failed check shows its own message. The presenter sends the
 * code and checks identity; its callbacks either show a message in the tip line or, on success,
 * hand the email to UserResetPwdInputView and switch to it. The presenter is created in create,
 * subscribed in onViewCreated and unsubscribed in destroy.
 */
package com.solrotra.sdk.oversea.na.module.user.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.RegexUtils;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.view.ripple.MaterialRippleLayout;
import com.solrotra.sdk.oversea.na.module.user.UserDialog;
import com.solrotra.sdk.oversea.na.module.user.contract.UserResetPwdVerifyContract;
import com.solrotra.sdk.oversea.na.module.user.presenter.UserResetPwdVerifyPresenter;
import com.solrotra.sdk.oversea.na.module.user.view.base.UserBaseChildView;

public class UserResetPwdVerifyView extends UserBaseChildView<UserResetPwdVerifyView> implements UserResetPwdVerifyContract.View, View.OnClickListener {

    /**
     * 返回按钮
     */
    private ImageButton backBtn;

    /**
     * 邮箱输入框
     */
    private EditText emailEtv;

    /**
     * 验证码输入框
     */
    private EditText codeEtv;

    /**
     * 获取验证码按钮
     */
    private Button getCodeBtn;

    /**
     * 下一步按钮
     */
    private Button nextBtn;

    /**
     * 输入Tips
     */
    private TextView tipsTv;

    //输入的邮箱
    private String emailAddress;

    //输入的验证码
    private String emailCode;

    /**
     * Set in create before super.create(), because onViewCreated calls subscribe on it.
     */
    private UserResetPwdVerifyContract.Presenter mPresenter;

    public UserResetPwdVerifyView(Context ctx, UserDialog userDialog) {
        super(ctx, userDialog);
    }

    @Override
    public void create() {
        // Same order as the other views: the presenter must exist before the base class builds the
        // view and onViewCreated runs.
        setPresenter(new UserResetPwdVerifyPresenter(mContext, this));
        super.create();
    }

    @Override
    public void destroy() {
        mPresenter.unSubscribe();
    }

    @Override
    protected void onViewCreated(View inflate) {
        mPresenter.subscribe();
    }

    @Override
    protected View createView() {
        mCreateView = LayoutInflater.from(mContext).inflate(ResourcesUtils.getResourcesID("rastar_sdk_user_email_pwd_reset_verification", "layout", mContext), null);

        backBtn = (ImageButton) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_eprv_back_btn", "id", mContext));
        emailEtv = (EditText)  mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_eprv_email_etv", "id", mContext));
        codeEtv = (EditText) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_eprv_code_etv", "id", mContext));
        getCodeBtn = (Button) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_eprv_get_code_btn", "id", mContext));
        nextBtn = (Button) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_eprv_next_btn", "id", mContext));
        tipsTv = (TextView) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_eprv_tips_tv", "id", mContext));

        emailEtv.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // The code field uses the password variation, so the typed code is masked.
        codeEtv.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // Each button is wrapped in a ripple layout, with the shared click listener on the
        // wrapper; onClick tells them apart by view id.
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

        // One watcher for both fields hides the tip as soon as either field is edited.
        emailEtv.addTextChangedListener(textWatcher);
        codeEtv.addTextChangedListener(textWatcher);

        return mCreateView;
    }

    @Override
    protected void setUiBeforeShow() {
        tipsTv.setVisibility(View.GONE);
    }

    @Override
    public void setPresenter(UserResetPwdVerifyContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onFlowStar() {

    }

    @Override
    public void onFlowFail(String msg) {
        // Failure messages from the presenter are shown as they are, in the same tip line used by
        // the local checks.
        tipsTv.setText(msg);
        tipsTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVerifySuccess(String emailAddress) {
        // Fetches the input view's instance from the dialog's container under "emailResetPwdInput"
        // and casts it, so that key must map to a UserResetPwdInputView. The email is written
        // before the switch, so its confirm click has it.
        UserResetPwdInputView userResetPwdInputView = (UserResetPwdInputView)mUserDialog.userViewContainer.getSpecifiedView("emailResetPwdInput");
        userResetPwdInputView.forgetPwdEmailAddress = emailAddress;
        mUserDialog.specifiedViewShow("emailResetPwdInput");
        // The fields are cleared after the switch, so returning to this view starts empty.
        codeEtv.setText("");
        emailEtv.setText("");
    }

    @Override
    public void onVerificationCodeSendSuccess(String msg) {
        tipsTv.setText(msg);
        tipsTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The previous tip is hidden before any check, so only the current failure's message is
        // visible.
        tipsTv.setVisibility(View.GONE);
        if(v.getId() == backBtn.getId()) {
            codeEtv.setText("");
            emailEtv.setText("");
            mUserDialog.specifiedViewShow("emailSignIn");
        } else if(v.getId() == nextBtn.getId()) {
            // Short-circuits: a bad email stops the code check. Both checks store the trimmed
            // values into emailAddress and emailCode, which are what the presenter receives.
            if(checkEmailAddress() && checkEmailCode()) {
                mPresenter.goVerifyIdentity( emailAddress,  emailCode);
            }
        } else if(v.getId() == getCodeBtn.getId()) {
            // Requesting a code needs only a valid email. The button is relabelled to the resend
            // text before the request, and nothing here changes the label back.
            if(checkEmailAddress()) {
                getCodeBtn.setText(ResourcesUtils.getStringID("rastar_sdk_resend", mContext));
                mPresenter.getVerificationCode(emailAddress);
            }
        }
    }

    private boolean checkEmailAddress() {
        boolean isValid = false;
        emailAddress = emailEtv.getText().toString().trim();
        if(!TextUtils.isEmpty(emailAddress) && RegexUtils.isEmail(emailAddress)) {
            isValid = true;
        } else {
            tipsTv.setText(ResourcesUtils.getResourcesID("rastar_sdk_email_incorrect_tips", "string", mContext));
            tipsTv.setVisibility(View.VISIBLE);
        }
        return isValid;
    }

    private boolean checkEmailCode() {
        boolean isValid = false;
        // The code is only required to be non-empty after trimming; its format is left to the
        // presenter.
        emailCode = codeEtv.getText().toString().trim();
        if(!TextUtils.isEmpty(emailCode)) {
            isValid = true;
        } else {
            tipsTv.setText(ResourcesUtils.getResourcesID("rastar_sdk_verification_incorrect_tips", "string", mContext));
            tipsTv.setVisibility(View.VISIBLE);
        }
        return isValid;
    }

    @Override
    public void showVerifyTip(String tips) {
        tipsTv.setText(tips);
        tipsTv.setVisibility(View.VISIBLE);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            tipsTv.setVisibility(View.GONE);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
