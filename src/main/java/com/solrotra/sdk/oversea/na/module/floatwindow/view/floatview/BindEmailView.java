/*
 * Collects an email address, a verification code and a password inside the float window. It passes
 * them to a presenter that requests the code and performs the binding. The same screen serves two
 * modes chosen by isChangeBind: a fresh bind, or a rebind that ChangeBoundEmailView switches on
 * once the old address is verified. Clicks are checked locally first, and any failure is written
 * to a single tip line that the next keystroke hides again. The presenter reports back through
 * showBindTip, onSendSuccess and onBindSuccess. A successful bind clears the form, returns to
 * fresh-bind mode and hands over to the bind-success screen with its countdown running.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.view.floatview;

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

import com.solrotra.sdk.library.utils.RegexUtils;
import com.solrotra.sdk.oversea.na.core.RastarSDKCore;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.view.ripple.MaterialRippleLayout;
import com.solrotra.sdk.oversea.na.module.floatwindow.contract.BindEmailContract;
import com.solrotra.sdk.oversea.na.module.floatwindow.presenter.BindEmailPresenter;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.FWViewContainer;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.FloatWindowView;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.base.FloatBaseChildView;

/**
 * 绑定邮箱View
 */

public class BindEmailView extends FloatBaseChildView<BindEmailView> implements BindEmailContract.View,View.OnClickListener{

    public BindEmailContract.Presenter mPresenter;

    private ImageButton backBtn;//返回按钮
    private EditText emailAddressEtv;//邮箱地址输入框
    private EditText verificationCodeEtv;//验证码输入框
    private EditText pwdEtv;//密码输入框
    private Button getCodeBtn;//获取验证码按钮
    private ImageButton eyeBtn;//显示密码切换按钮
    private TextView tipsTv;//错误提示文本框
    private Button bindingBtn;//绑定按钮

    /**
     * Filled with trimmed input by the check methods at click time; the presenter calls read these
     * fields, not the text boxes.
     */
    private String emailAddress;//输入的邮箱地址
    private String verificationCode;//输入的验证码
    private String pwd;//输入的密码

    /**
     * Set to true from outside by ChangeBoundEmailView after the old address is verified, and
     * cleared in onBindSuccess; it picks the request mode string, the presenter call and the back
     * target.
     */
    public boolean isChangeBind = false;//当前是否为更改绑定操作判断
    private TextView title;

    public BindEmailView(Context context, FloatWindowView floatWindowView) {
        super(context, floatWindowView);
    }

    @Override
    public void create() {
        // The presenter is assigned before the base create runs, so it is already in place if that
        // leads to onViewCreated, which subscribes it.
        setPresenter(new BindEmailPresenter(mContext,this));
        super.create();
    }

    @Override
    public void destroy() {
        // Undoes the subscribe made in onViewCreated.
        mPresenter.unSubscribe();
    }

    @Override
    public void setPresenter(BindEmailContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onViewCreated(View inflate) {
        mPresenter.subscribe();
    }

    @Override
    public View createView() {
        // Every widget is found by resource name at runtime through ResourcesUtils, so the layout
        // and ids must exist under exactly these names.
        mCreateView = LayoutInflater.from(mContext).inflate(ResourcesUtils.getResourcesID("rastar_sdk_float_bind_email", "layout", mContext),null);
        backBtn = (ImageButton) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_be_back_btn","id",mContext));
        emailAddressEtv = (EditText) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_be_input_email_etv","id",mContext));
        verificationCodeEtv = (EditText) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_be_input_vcode_etv","id",mContext));
        pwdEtv = (EditText) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_be_input_pwd_etv","id",mContext));
        getCodeBtn = (Button) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_be_get_vcode_btn","id",mContext));
        eyeBtn = (ImageButton) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_be_eye_btn","id",mContext));
        tipsTv = (TextView) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_be_exist_tip_tv" , "id" , mContext));
        bindingBtn = (Button) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_be_binding_btn" , "id" , mContext));
        title = (TextView) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_bind_email_title", "id", mContext));

        emailAddressEtv.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        pwdEtv.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The verification code box also uses the password variation, so the code is masked while
        // typed; unlike the password box, it has no toggle.
        verificationCodeEtv.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // Must come after the lookups above because it colours title.
        changeStyle();

        // Each clickable widget is wrapped in a ripple layout, and the listener goes on what
        // create() returns; onClick then tells the four controls apart by id.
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
        MaterialRippleLayout.on(eyeBtn)
                .rippleOverlay(true)
                .rippleHover(true)
                .rippleAlpha(0.2f)
                .create()
                .setOnClickListener(this);
        MaterialRippleLayout.on(bindingBtn)
                .rippleOverlay(true)
                .rippleHover(true)
                .rippleAlpha(0.2f)
                .create()
                .setOnClickListener(this);
        return mCreateView;
    }

    private void changeStyle() {
        // Style "1" gets white title text; any other value, null included, gets black.
        if ("1".equals(RastarSDKCore.getInstance().sdkConfiguration.sdkStyle)) {
            title.setTextColor(mContext.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_white", mContext)));
        } else {
            title.setTextColor(mContext.getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_black", mContext)));
        }
    }

    @Override
    public void refreshUI() {

    }

    @Override
    public void setUiBeforeShow() {
        // Runs on every show, so the watcher added by the previous show is taken off first.
        emailAddressEtv.removeTextChangedListener(textWatcher);
        verificationCodeEtv.removeTextChangedListener(textWatcher);
        pwdEtv.removeTextChangedListener(textWatcher);
        emailAddressEtv.addTextChangedListener(textWatcher);
        verificationCodeEtv.addTextChangedListener(textWatcher);
        pwdEtv.addTextChangedListener(textWatcher);

        // Each show starts with the password masked and the icon to match, whatever state the last
        // visit left behind.
        isPwdVisible = false;
        pwdEtv.setTransformationMethod(PasswordTransformationMethod.getInstance());
        eyeBtn.setImageResource(ResourcesUtils.getResourcesID("rastar_sdk_open_eye","drawable",mContext));
        tipsTv.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Every click first hides the previous tip, so the only message left visible is one
        // written by a check that fails below.
        tipsTv.setVisibility(View.GONE);
        if(v.getId() == getCodeBtn.getId()){
            if(checkEmailAddress()){
                // The label changes to the resend text as soon as the address passes, before the
                // presenter reports whether sending worked.
                getCodeBtn.setText(ResourcesUtils.getStringID("rastar_sdk_resend" , mContext));
                if(isChangeBind){
                    mPresenter.getVerificationCode(emailAddress, "change_bind");
                }else{
                    mPresenter.getVerificationCode(emailAddress, "bind");
                }
            }
        }else if(v.getId() == bindingBtn.getId()){
            // The checks short-circuit left to right, so only the first failure writes its tip.
            // With an empty address and an empty code, only the address tip shows, and the code
            // and password are not read.
            if(checkEmailAddress() && checkVerificationCode() && checkPwd()){
                if(isChangeBind){
                    mPresenter.changeBinding(emailAddress,verificationCode,pwd);
                }else{
                    mPresenter.binding(emailAddress,verificationCode,pwd);
                }
            }
        }else if(v.getId() == eyeBtn.getId()){
            // HideReturnsTransformationMethod shows the characters in plain text; the icon always
            // shows the opposite of the current state, an open eye while masked.
            if(isPwdVisible){
                isPwdVisible = false;
                pwdEtv.setTransformationMethod(PasswordTransformationMethod.getInstance());
                eyeBtn.setImageResource(ResourcesUtils.getResourcesID("rastar_sdk_open_eye","drawable",mContext));
            }else{
                isPwdVisible = true;
                pwdEtv.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                eyeBtn.setImageResource(ResourcesUtils.getResourcesID("rastar_sdk_close_eye","drawable",mContext));
            }
        }else if(v.getId() == backBtn.getId()){
            // Leaving clears the inputs but keeps isChangeBind, so the back target is the screen
            // that led here: changeBound in rebind mode, bindAccount otherwise.
            emailAddressEtv.setText("");
            verificationCodeEtv.setText("");
            pwdEtv.setText("");
            if(isChangeBind){
                floatWindowView.specifiedViewShow("changeBound",null,0,false);
            }else{
                floatWindowView.specifiedViewShow("bindAccount",null,0,false);
            }
        }
    }

    private boolean checkEmailAddress() {
        boolean result = false;
        emailAddress = emailAddressEtv.getText().toString().trim();
        if(TextUtils.isEmpty(emailAddress) || !RegexUtils.isEmail(emailAddress)){
            tipsTv.setText(ResourcesUtils.getResourcesID("rastar_sdk_email_incorrect_tips","string",mContext));
            tipsTv.setVisibility(View.VISIBLE);
        }else{
            result = true;
        }
        return result;
    }

    private boolean checkVerificationCode() {
        boolean result = false;
        // Only blankness is checked, so any non-blank code, even "0", passes.
        verificationCode = verificationCodeEtv.getText().toString().trim();
        if(TextUtils.isEmpty(verificationCode)){
            tipsTv.setText(ResourcesUtils.getResourcesID("rastar_sdk_verification_incorrect_tips","string",mContext));
            tipsTv.setVisibility(View.VISIBLE);
        }else{
            result = true;
        }
        return result;
    }

    private boolean checkPwd() {
        boolean result = false;
        // The password is trimmed as well, so surrounding spaces never reach the presenter and an
        // all-space password counts as empty.
        pwd = pwdEtv.getText().toString().trim();
        if(TextUtils.isEmpty(pwd)){
            tipsTv.setText(ResourcesUtils.getResourcesID("rastar_sdk_password_incorrect_tips","string",mContext));
            tipsTv.setVisibility(View.VISIBLE);
        }else{
            result = true;
        }
        return result;
    }

    /**
     * Shared by all three inputs; any edit hides the tip, so a stale error does not stay next to
     * corrected text.
     */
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

    /**
     * False means the password is masked; it is reset on every show and flipped by the eye button.
     */
    private boolean isPwdVisible = false;


    @Override
    public void showBindTip(String tips) {
        // The same tip line carries presenter messages, so errors and success text share one slot
        // and the latest write wins.
        tipsTv.setVisibility(View.VISIBLE);
        tipsTv.setText(tips);
    }

    @Override
    public void onFlowStar() {

    }

    @Override
    public void onSendSuccess(String msg) {
        tipsTv.setVisibility(View.VISIBLE);
        tipsTv.setText(msg);
    }

    @Override
    public void onBindSuccess() {
        // The form is emptied and the mode reset, so the next visit starts as a fresh bind.
        emailAddressEtv.setText("");
        verificationCodeEtv.setText("");
        pwdEtv.setText("");
        isChangeBind = false;

        // The success view is fetched by name and cast, so "bindSuccess" must map to a
        // BindSuccessView. Its type is set and its countdown started before it is shown, so the
        // title its setUiBeforeShow picks from currentBindType is the email one.
        BindSuccessView bindSuccessView = (BindSuccessView) floatWindowView.mFWViewContainer.getSpecifiedView("bindSuccess");
        bindSuccessView.setCurrentBindType(FWViewContainer.EMAIL_BIND_TYPE);
        bindSuccessView.startCountDown();
        floatWindowView.specifiedViewShow("bindSuccess",null,0,false);
    }
}
