/*
 * Drives the email-and-password sign-in screen, with links to code sign-in, password reset and the
 * previous screen. createView binds the widgets and sends every click to onClick. onClick does one
 * of three things: it validates into the emailAddress and pwd fields and calls emailLogin on the
 * presenter; it clears both fields and switches the dialog to another named screen; or it toggles
 * password visibility. The presenter replies through showSignInTip, onSignInFail and
 * onSignInSuccess, and the first two share the single tipsTv line. isPwdVisible tracks the mask
 * state, and setUiBeforeShow resets it to hidden on each show.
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

import com.solrotra.sdk.library.utils.RegexUtils;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.view.ripple.MaterialRippleLayout;
import com.solrotra.sdk.oversea.na.module.user.UserDialog;
import com.solrotra.sdk.oversea.na.module.user.contract.UserEmailSignInContract;
import com.solrotra.sdk.oversea.na.module.user.presenter.UserEmailSignInPresenter;
import com.solrotra.sdk.oversea.na.module.user.view.base.UserBaseChildView;

public class UserEmailSignInView extends UserBaseChildView implements
		UserEmailSignInContract.View, View.OnClickListener {

	private UserEmailSignInContract.Presenter mPresenter;

	private ImageButton backBtn;
	private EditText emailEtv;
	private EditText pwdEtv;
	private ImageButton showPwdBtn;
	private TextView tipsTv;
	private Button signInBtn;
	private Button signByCodeBtn;
	private Button forgetPwdBtn;

	public UserEmailSignInView(Context ctx, UserDialog userDialog) {
		super(ctx, userDialog);
	}

	// 每次View重新创建时的监听处理
	public void create() {
		// The presenter is assigned before the base create runs, so onViewCreated can call
		// subscribe on it.
		setPresenter(new UserEmailSignInPresenter(mContext, this));

		super.create();
	}

	// 每次View销毁的监听处理
	public void destroy() {
		super.destroy();

		// Unsubscribe follows the base teardown; the next create builds a new presenter.
		mPresenter.unSubscribe();
	}

	// 每次创建View后的后续操作处理
	@Override
	protected void onViewCreated(View view) {
		mPresenter.subscribe();
	}

	@Override
	protected View createView() {
		mCreateView = LayoutInflater.from(mContext).inflate(
				ResourcesUtils.getResourcesID("rastar_sdk_user_email_sign_in", "layout", mContext), null);

		emailEtv = (EditText) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_esi_email_etv", "id", mContext));
		pwdEtv = (EditText) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_esi_pwd_etv", "id", mContext));
		showPwdBtn = (ImageButton) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_esi_eye_btn", "id", mContext));
		tipsTv = (TextView) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_esi_tips_tv", "id", mContext));
		signInBtn = (Button) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_esi_sign_in_btn", "id", mContext));
		signByCodeBtn = (Button) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_esi_code_btn", "id", mContext));
		forgetPwdBtn = (Button) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_esi_forget_btn", "id", mContext));
		backBtn = (ImageButton) mCreateView.findViewById(ResourcesUtils.getResourcesID("rs_esi_back_btn", "id", mContext));

		emailEtv.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		// The password variation masks the field at first; the eye button later swaps the
		// transformation method to show or hide the text.
		pwdEtv.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		// 增加水波纹动画
		MaterialRippleLayout.on(signInBtn).rippleOverlay(true).rippleHover(true).rippleAlpha(0.2f).create().setOnClickListener(this);
		MaterialRippleLayout.on(signByCodeBtn).rippleOverlay(true).rippleHover(true).rippleAlpha(0.2f).create().setOnClickListener(this);
		MaterialRippleLayout.on(forgetPwdBtn).rippleOverlay(true).rippleHover(true).rippleAlpha(0.2f).create().setOnClickListener(this);
		MaterialRippleLayout.on(backBtn).rippleOverlay(true).rippleHover(true).rippleAlpha(0.2f).create().setOnClickListener(this);
		// The eye button gets the same ripple and listener; onClick tells the buttons apart by
		// comparing v.getId() with each button's id.
		MaterialRippleLayout.on(showPwdBtn).rippleOverlay(true).rippleHover(true).rippleAlpha(0.2f).create().setOnClickListener(this);

		// 设置输入框监听
		emailEtv.addTextChangedListener(textWatcher);
		// One watcher sits on both fields, so typing in either field hides the tip.
		pwdEtv.addTextChangedListener(textWatcher);

		return mCreateView;
	}

	@Override
	protected void setUiBeforeShow() {
		// 重置密码显示框
		isPwdVisible = false;
		// On each show the field goes back to masked, with the open_eye icon that onClick pairs
		// with the hidden state. Without this, the field could reopen in plain text after a visit
		// that ended with the password visible.
		pwdEtv.setTransformationMethod(PasswordTransformationMethod.getInstance());
		showPwdBtn
				.setImageResource(ResourcesUtils.getResourcesID(
						"rastar_sdk_open_eye", "drawable", mContext));
		tipsTv.setVisibility(View.GONE);
	}

	@Override
	public void setPresenter(UserEmailSignInContract.Presenter presenter) {
		this.mPresenter = presenter;
	}

	private String emailAddress;
	private String pwd;
	private boolean isPwdVisible = false;

	@Override
	public void onClick(View v) {
		// The old tip is hidden first; a failed check below may show a new one.
		tipsTv.setVisibility(View.GONE);

		if (v.getId() == backBtn.getId()) {
			// 回退到登录页
			emailEtv.setText("");
			pwdEtv.setText("");
			// The back button leads to "signIn", while the code screen's back button leads here
			// through "emailSignIn".
			mUserDialog.specifiedViewShow("signIn");

		} else if (v.getId() == signInBtn.getId()) {
			// 校验信息
			if (checkEmailAddress() && checkPwd()) {
				mPresenter.emailLogin(emailAddress, pwd);
			}

		} else if (v.getId() == signByCodeBtn.getId()) {
			// 跳转到邮箱验证码输入页
			emailEtv.setText("");
			pwdEtv.setText("");

			mUserDialog.specifiedViewShow("emailCodeSignIn");

		} else if (v.getId() == forgetPwdBtn.getId()) {
			// 跳转到重置密码验证页
			emailEtv.setText("");
			pwdEtv.setText("");

			mUserDialog.specifiedViewShow("emailResetPwdVerify");

		} else if (v.getId() == showPwdBtn.getId()) {
			// 是否显示密码显示
			if (isPwdVisible) {
				isPwdVisible = false;
				pwdEtv.setTransformationMethod(PasswordTransformationMethod.getInstance());
				showPwdBtn.setImageResource(ResourcesUtils.getResourcesID("rastar_sdk_open_eye","drawable",mContext));
				
			} else {
				isPwdVisible = true;
				pwdEtv.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				showPwdBtn.setImageResource(ResourcesUtils.getResourcesID("rastar_sdk_close_eye","drawable",mContext));
			}
		}
	}

	private boolean checkEmailAddress() {
		boolean isCorrect = false;
		emailAddress = emailEtv.getText().toString().trim();

		if (!TextUtils.isEmpty(emailAddress) && RegexUtils.isEmail(emailAddress)) {
			isCorrect = true;
			
		} else {
			tipsTv.setText(ResourcesUtils.getResourcesID("rastar_sdk_email_incorrect_tips", "string", mContext));
			tipsTv.setVisibility(View.VISIBLE);
		}

		return isCorrect;
	}

	private boolean checkPwd() {
		boolean isCorrect = false;
		// The password is trimmed as well, so "  pw " is sent as "pw", and a password of only
		// spaces counts as empty and shows the password error tip.
		pwd = pwdEtv.getText().toString().trim();

		if (!TextUtils.isEmpty(pwd)) {
			isCorrect = true;
		
		} else {
			tipsTv.setText(ResourcesUtils.getResourcesID("rastar_sdk_password_incorrect_tips", "string", mContext));
			tipsTv.setVisibility(View.VISIBLE);
		}

		return isCorrect;
	}

	@Override
	public void showSignInTip(String tips) {
		tipsTv.setText(tips);
		tipsTv.setVisibility(View.VISIBLE);
	}

	@Override
	public void onSignInStar() {

	}

	@Override
	public void onSignInSuccess() {
		// The dialog is dismissed first and the fields are cleared after, so a later show starts
		// empty; isPwdVisible is reset by setUiBeforeShow, not here.
		mUserDialog.dismiss();// 登录成功,退出窗口

		emailEtv.setText("");
		pwdEtv.setText("");
	}

	@Override
	public void onSignInFail(String msg) {
		tipsTv.setText(msg);
		tipsTv.setVisibility(View.VISIBLE);
	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence charSequence, int start, int before,
				int count) {
			// Fires on every edit, including the setText("") calls made before switching screens,
			// so those calls also hide the tip.
			tipsTv.setVisibility(View.GONE);
		}

		@Override
		public void beforeTextChanged(CharSequence charSequence, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable editable) {

		}
	};
}
