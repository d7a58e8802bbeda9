/*
 * Drives the screen where a user signs in with an email address and a code sent to that address.
 * createView inflates the layout, binds the fields and buttons, and routes every click to onClick.
 * onClick validates the input into the emailAddress and emailCode fields and hands them to the
 * presenter. The presenter answers through showSignInTip, onFlowFail, onVerificationSendSuccess
 * and onSignInSuccess, and all but the last write into the single tipsTv line. The presenter is
 * built in create, subscribed in onViewCreated and unsubscribed in destroy.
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
import com.solrotra.sdk.oversea.na.module.user.contract.UserEmailCodeSignInContract;
import com.solrotra.sdk.oversea.na.module.user.presenter.UserEmailCodeSignInPresenter;
import com.solrotra.sdk.oversea.na.module.user.view.base.UserBaseChildView;

public class UserEmailCodeSignInView extends
		UserBaseChildView<UserEmailCodeSignInView> implements
		UserEmailCodeSignInContract.View, View.OnClickListener {

	private UserEmailCodeSignInContract.Presenter mPresenter;

	private ImageButton backBtn;
	private EditText emailEtv;
	private EditText codeEtv;
	private Button getCodeBtn;
	private TextView tipsTv;
	private Button signInByPwdBtn;
	private Button signInBtn;

	public UserEmailCodeSignInView(Context ctx, UserDialog userDialog) {
		super(ctx, userDialog);
	}

	// 每次View重新创建时的监听处理
	public void create() {
		// The presenter is assigned before the base create runs, so onViewCreated, when reached,
		// calls subscribe on a non-null mPresenter.
		setPresenter(new UserEmailCodeSignInPresenter(mContext, this));

		super.create();
	}

	// 每次View销毁的监听处理
	public void destroy() {
		super.destroy();

		// Unsubscribe comes after the base teardown; the next create replaces mPresenter with a
		// new instance.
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
				ResourcesUtils.getResourcesID("rastar_sdk_user_email_code_sign_in", "layout", mContext), null);

		backBtn = (ImageButton) mCreateView
				.findViewById(ResourcesUtils.getResourcesID("rs_ecsi_back_btn", "id", mContext));
		emailEtv = (EditText) mCreateView
				.findViewById(ResourcesUtils.getResourcesID("rs_ecsi_email_etv", "id", mContext));
		codeEtv = (EditText) mCreateView
				.findViewById(ResourcesUtils.getResourcesID("rs_ecsi_code_etv", "id", mContext));
		getCodeBtn = (Button) mCreateView
				.findViewById(ResourcesUtils.getResourcesID("rs_ecsi_get_code_btn", "id", mContext));
		tipsTv = (TextView) mCreateView
				.findViewById(ResourcesUtils.getResourcesID("rs_ecsi_tips_tv", "id", mContext));
		signInByPwdBtn = (Button) mCreateView
				.findViewById(ResourcesUtils.getResourcesID("rs_ecsi_email_btn", "id", mContext));
		signInBtn = (Button) mCreateView
				.findViewById(ResourcesUtils.getResourcesID("rs_ecsi_sign_in_btn", "id", mContext));

		// The email field gets the email variation, and the code field uses the password
		// variation, so the typed code is masked.
		emailEtv.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		codeEtv.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		// 增加水波纹动画
		MaterialRippleLayout.on(backBtn).rippleOverlay(true).rippleHover(true).rippleAlpha(0.2f).create()
				.setOnClickListener(this);
		// The listener is attached to what create() returns; onClick still tells the buttons apart
		// by comparing v.getId() with each button's id.
		MaterialRippleLayout.on(getCodeBtn).rippleOverlay(true).rippleHover(true).rippleAlpha(0.2f).create()
				.setOnClickListener(this);
		MaterialRippleLayout.on(signInByPwdBtn).rippleOverlay(true).rippleHover(true).rippleAlpha(0.2f).create()
				.setOnClickListener(this);
		MaterialRippleLayout.on(signInBtn).rippleOverlay(true).rippleHover(true).rippleAlpha(0.2f).create()
				.setOnClickListener(this);

		// 设置输入框监听
		emailEtv.addTextChangedListener(textWatcher);
		// One shared watcher sits on both fields, so typing in either field hides any tip.
		codeEtv.addTextChangedListener(textWatcher);

		return mCreateView;
	}

	@Override
	protected void setUiBeforeShow() {
		// Every show starts with the tip hidden, so a message from the last visit does not stay on
		// screen.
		tipsTv.setVisibility(View.GONE);
	}

	@Override
	public void setPresenter(UserEmailCodeSignInContract.Presenter presenter) {
		this.mPresenter = presenter;
	}

	private String emailAddress;
	private String emailCode;

	@Override
	public void onClick(View v) {
		tipsTv.setVisibility(View.GONE);

		if (v.getId() == backBtn.getId()) {
			// 回退到邮箱登录页
			emailEtv.setText("");
			codeEtv.setText("");

			// Both inputs are cleared before switching, so the screen is empty when it is shown
			// again.
			mUserDialog.specifiedViewShow("emailSignIn");

		} else if (v.getId() == signInBtn.getId()) {
			// 校验信息
			if (checkEmailAddress() && checkEmailCode()) {
				mPresenter.signInByCode(emailAddress, emailCode);
			}

		} else if (v.getId() == signInByPwdBtn.getId()) {
			emailEtv.setText("");
			codeEtv.setText("");

			// Same target and clearing as the back button.
			mUserDialog.specifiedViewShow("emailSignIn");

		} else if (v.getId() == getCodeBtn.getId()) {
			// 先校验邮箱地址
			if (checkEmailAddress()) {
				// The label changes to the resend text only once the email passes the check, and
				// nothing here changes it back.
				getCodeBtn.setText(ResourcesUtils.getStringID("rastar_sdk_resend", mContext));
				mPresenter.getVerificationCode(emailAddress);
			}
		}
	}

	private boolean checkEmailAddress() {
		boolean isCorrect = false;
		emailAddress = emailEtv.getText().toString().trim();

		if (!TextUtils.isEmpty(emailAddress) && RegexUtils.isEmail(emailAddress)) {
			isCorrect = true;
			
		} else {
			tipsTv.setText(ResourcesUtils.getResourcesID(
					"rastar_sdk_email_incorrect_tips", "string", mContext));
			tipsTv.setVisibility(View.VISIBLE);
		}

		return isCorrect;
	}

	private boolean checkEmailCode() {
		boolean isCorrect = false;
		// Only emptiness is checked after trimming: "   " fails and shows the code error tip,
		// while any non-blank text of any length passes.
		emailCode = codeEtv.getText().toString().trim();

		if (!TextUtils.isEmpty(emailCode)) {
			isCorrect = true;
			
		} else {
			tipsTv.setText(ResourcesUtils.getResourcesID(
					"rastar_sdk_verification_incorrect_tips", "string", mContext));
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
	public void onFlowStar() {

	}

	@Override
	public void onSignInSuccess() {
		// The dialog is dismissed first and the fields are cleared after, so a later show does not
		// prefill the old email and code.
		mUserDialog.dismiss();// 登录成功,退出窗口

		emailEtv.setText("");
		codeEtv.setText("");
	}

	@Override
	public void onFlowFail(String fail) {
		tipsTv.setText(fail);
		tipsTv.setVisibility(View.VISIBLE);
	}

	@Override
	public void onVerificationSendSuccess(String msg) {
		tipsTv.setText(msg);
		tipsTv.setVisibility(View.VISIBLE);
	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence charSequence, int start, int before,
				int count) {
			// Fires on every edit, including the setText("") calls in onClick, so clearing the
			// fields also hides the tip.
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
