/*
 * Runs the final step of an email password reset, where the user types a new password twice and
 * confirms it. The email address arrives through the public forgetPwdEmailAddress field, which
 * UserResetPwdVerifyView sets before switching to this view. A click passes only if the trimmed
 * password is non-empty and the trimmed repeat matches it; the presenter then performs the reset.
 * The result comes back through onResetSuccess or onResetFail, and each one clears both fields and
 * switches the dialog to a result view. The presenter is created in create, subscribed in
 * onViewCreated and unsubscribed in destroy.
 */
package com.solrotra.sdk.oversea.na.module.user.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.view.ripple.MaterialRippleLayout;
import com.solrotra.sdk.oversea.na.module.user.UserDialog;
import com.solrotra.sdk.oversea.na.module.user.contract.UserResetPwdInputContract;
import com.solrotra.sdk.oversea.na.module.user.presenter.UserResetPwdInputPresenter;
import com.solrotra.sdk.oversea.na.module.user.view.base.UserBaseChildView;

public class UserResetPwdInputView extends UserBaseChildView<UserResetPwdInputView> implements UserResetPwdInputContract.View, View.OnClickListener {

    /**
     * 返回按钮
     */
    private ImageButton backBtn;

    /**
     * 密码输入框
     */
    private EditText pwdEtv;

    /**
     * 密码类型按钮
     */
    private ImageButton showPwdBtn;

    /**
     * 重复密码输入框
     */
    private EditText repeatPwdEtv;

    /**
     * 重复密码类型按钮
     */
    private ImageButton showRepeatPwdBtn;

    /**
     * 确认按钮
     */
    private Button confirmBtn;

    /**
     * 输入Tips
     */
    private TextView tipsTv;

    /**
     * 前一页面传入的Email地址
     */
    public String forgetPwdEmailAddress = null;

    /**
     * T: 密码可见
     * F: 密码不可见
     */
    private boolean isPwdVisible = false;

    /**
     * T: 重复密码可见
     * F: 重复密码不可见
     */
    private boolean isPwdRepeatVisible = false;

    //输入的密码
    private String pwd;

    //输入的重复密码
    private String repeatPwd;

    /**
     * Assigned through setPresenter during create; every later call (subscribe, resetPwd,
     * unSubscribe) dereferences it, so it must be set before the view is built.
     */
    private UserResetPwdInputContract.Presenter mPresenter;

    public UserResetPwdInputView(Context ctx, UserDialog userDialog) {
        super(ctx, userDialog);
    }

    @Override
    public void create() {
        // The presenter is set before super.create() because onViewCreated calls
        // mPresenter.subscribe(), and that needs a non-null presenter once the base class has
        // built the view.
        setPresenter(new UserResetPwdInputPresenter(mContext, this));
        super.create();
    }

    @Override
    public void destroy() {
        // Base-class teardown runs first and the presenter is unsubscribed afterwards.
        super.destroy();
        mPresenter.unSubscribe();
    }

    @Override
    protected void onViewCreated(View inflate) {
        mPresenter.subscribe();
    }

    @Override
    protected View createView() {
        // Layout and view ids are looked up by resource name at runtime through ResourcesUtils, so
        // these names must match the resources shipped with the SDK or the casts below get null
        // views.
        mCreateView = LayoutInflater.from(mContext).inflate(ResourcesUtils.getResourcesID("rastar_sdk_user_email_pwd_reset_enter_pwd", "layout", mContext), null);

        pwdEtv = (EditText)  mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_eprep_pwd_etv", "id", mContext));
        repeatPwdEtv = (EditText) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_eprep_pwd_repeat_etv", "id", mContext));
        showPwdBtn = (ImageButton) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_eprep_eye_btn", "id", mContext));
        showRepeatPwdBtn = (ImageButton) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_eprep_eye_repeat_btn", "id", mContext));
        confirmBtn = (Button) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_eprep_confirm_btn", "id", mContext));
        backBtn = (ImageButton) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_eprep_back_btn", "id", mContext));
        tipsTv = (TextView) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_eprep_tips_tv", "id", mContext));

        // Both fields start as password input; whether the text is masked on screen is switched
        // later through the transformation method, not the input type.
        pwdEtv.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        repeatPwdEtv.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // Each button is wrapped in a ripple layout, and the click listener goes on the wrapper
        // returned by create(); all four share onClick, which tells them apart by view id.
        MaterialRippleLayout.on(backBtn)
                .rippleOverlay(true)
                .rippleHover(true)
                .rippleAlpha(0.2f)
                .create()
                .setOnClickListener(this);
        MaterialRippleLayout.on(showPwdBtn)
                .rippleOverlay(true)
                .rippleHover(true)
                .rippleAlpha(0.2f)
                .create()
                .setOnClickListener(this);
        MaterialRippleLayout.on(showRepeatPwdBtn)
                .rippleOverlay(true)
                .rippleHover(true)
                .rippleAlpha(0.2f)
                .create()
                .setOnClickListener(this);
        MaterialRippleLayout.on(confirmBtn)
                .rippleOverlay(true)
                .rippleHover(true)
                .rippleAlpha(0.2f)
                .create()
                .setOnClickListener(this);
        // One shared watcher serves both fields, so typing in either hides any tip shown by a
        // failed check.
        pwdEtv.addTextChangedListener(textWatcher);
        repeatPwdEtv.addTextChangedListener(textWatcher);

        return mCreateView;
    }

    @Override
    protected void setUiBeforeShow() {
        // Every show resets both fields to masked with the open-eye icon, the same state as the
        // isPwdVisible == false branch in onClick, so the flags and icons stay in step.
        isPwdVisible = false;
        pwdEtv.setTransformationMethod(PasswordTransformationMethod.getInstance());
        showPwdBtn.setImageResource(ResourcesUtils.getResourcesID("rastar_sdk_open_eye", "drawable", mContext));
        isPwdRepeatVisible = false;
        repeatPwdEtv.setTransformationMethod(PasswordTransformationMethod.getInstance());
        showRepeatPwdBtn.setImageResource(ResourcesUtils.getResourcesID("rastar_sdk_open_eye", "drawable", mContext));
        tipsTv.setVisibility(View.GONE);
    }

    @Override
    public void setPresenter(UserResetPwdInputContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onResetStar() {

    }

    @Override
    public void onResetSuccess() {
        // Both fields are cleared before switching views, so a later visit starts empty.
        pwdEtv.setText("");
        repeatPwdEtv.setText("");
        mUserDialog.specifiedViewShow("emailResetPwdSuccess");
    }

    @Override
    public void onResetFail(String msg) {
        pwdEtv.setText("");
        repeatPwdEtv.setText("");
        mUserDialog.specifiedViewShow("emailResetPwdFail");
    }

    @Override
    public void onClick(View v) {
        // Any old tip is hidden first; a failing check below shows it again with its own message.
        tipsTv.setVisibility(View.GONE);
        if(v.getId() == backBtn.getId()) {
            pwdEtv.setText("");
            repeatPwdEtv.setText("");
            mUserDialog.specifiedViewShow("emailResetPwdVerify");
        } else if (v.getId() == confirmBtn.getId()) {
            // The && short-circuits, and order matters: checkPwd stores pwd, which checkRepeatPwd
            // then reads; if the password is empty, the match check is skipped and the "incorrect"
            // tip stays.
            if(checkPwd() && checkRepeatPwd()) {
                // repeatPwd equals pwd at this point; the email is whatever the verify step wrote
                // into forgetPwdEmailAddress.
                mPresenter.resetPwd( forgetPwdEmailAddress,  repeatPwd);
            }
        } else if (v.getId() == showPwdBtn.getId()) {
            // Each press flips the flag; going visible swaps in HideReturnsTransformationMethod,
            // which shows plain text, and sets the close-eye icon, and the reverse restores
            // masking and the open-eye icon.
            if (isPwdVisible) {
                isPwdVisible = false;
                pwdEtv.setTransformationMethod(PasswordTransformationMethod.getInstance());
                showPwdBtn.setImageResource(ResourcesUtils.getResourcesID("rastar_sdk_open_eye", "drawable", mContext));
            } else {
                isPwdVisible = true;
                pwdEtv.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                showPwdBtn.setImageResource(ResourcesUtils.getResourcesID("rastar_sdk_close_eye", "drawable", mContext));
            }
        } else if (v.getId() == showRepeatPwdBtn.getId()) {
            if (isPwdRepeatVisible) {
                isPwdRepeatVisible = false;
                repeatPwdEtv.setTransformationMethod(PasswordTransformationMethod.getInstance());
                showRepeatPwdBtn.setImageResource(ResourcesUtils.getResourcesID("rastar_sdk_open_eye", "drawable", mContext));
            } else {
                isPwdRepeatVisible = true;
                repeatPwdEtv.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                showRepeatPwdBtn.setImageResource(ResourcesUtils.getResourcesID("rastar_sdk_close_eye", "drawable", mContext));
            }
        }
    }

    /**
     * Trims first, so an input of "   " becomes empty and fails; being non-empty is the only rule
     * applied to the password.
     */
    private boolean checkPwd() {
        boolean isValid = false;
        pwd = pwdEtv.getText().toString().trim();
        if(!TextUtils.isEmpty(pwd)) {
            isValid = true;
        } else {
            tipsTv.setText(ResourcesUtils.getResourcesID("rastar_sdk_password_incorrect_tips", "string", mContext));
            tipsTv.setVisibility(View.VISIBLE);
        }
        return isValid;
    }

    private boolean checkRepeatPwd() {
        boolean isValid = false;
        repeatPwd = repeatPwdEtv.getText().toString().trim();
        // Compares the trimmed texts: "abc " and " abc" match, "abc" and "abd" do not, and an
        // empty pwd fails even when the repeat is empty too.
        if(!TextUtils.isEmpty(pwd) && repeatPwd.equals(pwd)) {
            isValid = true;
        } else {
            tipsTv.setText(ResourcesUtils.getResourcesID("rastar_sdk_two_times_password_no_match", "string", mContext));
            tipsTv.setVisibility(View.VISIBLE);
        }
        return isValid;
    }

    @Override
    public void showInputTips(String tips) {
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
