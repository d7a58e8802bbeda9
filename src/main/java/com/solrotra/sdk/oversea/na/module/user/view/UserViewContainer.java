/*
 * Holds the UserDialog's seven child screens in a map keyed by the CHILD_* constants: sign-in,
 * email sign-in, email code sign-in and four reset-password steps. initView must run before any
 * lookup. It constructs each screen with the shared context and dialog, calls create so the
 * screen's view exists, and stores it. getSpecifiedView then refreshes a screen and returns it to
 * the caller.
 */
package com.solrotra.sdk.oversea.na.module.user.view;

import android.content.Context;

import com.solrotra.sdk.oversea.na.module.user.UserDialog;
import com.solrotra.sdk.oversea.na.module.user.view.base.UserBaseChildView;

import java.util.HashMap;

public class UserViewContainer {

    public static final String CHILD_SIGN_IN = "signIn";
    public static final String CHILD_EMAIL_SIGN_IN = "emailSignIn";
    public static final String CHILD_EMAIL_CODE_SIGN_IN = "emailCodeSignIn";

    public static final String CHILD_RESET_PWD_VERIFY = "emailResetPwdVerify";
    public static final String CHILD_RESET_PWD_INPUT = "emailResetPwdInput";
    public static final String CHILD_RESET_PWD_SUCCESS = "emailResetPwdSuccess";
    public static final String CHILD_RESET_PWD_FAIL = "emailResetPwdFail";


    private Context mContext;
    private UserDialog mUserDialog;
    /**
     * Filled only by initView and empty until then.
     */
    private HashMap<String, UserBaseChildView> container = new HashMap<String, UserBaseChildView>();

    public UserViewContainer(Context ctx, UserDialog userDialog) {
        mContext = ctx;
        mUserDialog = userDialog;
    }

    /**
     * Calling this again replaces every entry with a newly created screen.
     */
    public void initView() {

        // sign in
        UserSignInView userSignInView = new UserSignInView(mContext, mUserDialog);
        userSignInView.create();
        container.put(CHILD_SIGN_IN, userSignInView);

        // email sign in
        UserEmailSignInView userEmailSignInView = new UserEmailSignInView(mContext, mUserDialog);
        userEmailSignInView.create();
        container.put(CHILD_EMAIL_SIGN_IN, userEmailSignInView);

        // email code sign in
        UserEmailCodeSignInView userEmailCodeSignInView =
                new UserEmailCodeSignInView(mContext, mUserDialog);
        userEmailCodeSignInView.create();
        container.put(CHILD_EMAIL_CODE_SIGN_IN, userEmailCodeSignInView);

        // reset pwd verify
        UserResetPwdVerifyView userResetPwdVerifyView =
                new UserResetPwdVerifyView(mContext, mUserDialog);
        userResetPwdVerifyView.create();
        container.put(CHILD_RESET_PWD_VERIFY, userResetPwdVerifyView);

        // reset pwd input
        UserResetPwdInputView userResetPwdInputView =
                new UserResetPwdInputView(mContext, mUserDialog) ;
        userResetPwdInputView.create();
        container.put(CHILD_RESET_PWD_INPUT, userResetPwdInputView);

        // reset pwd success
        UserResetPwdSuccessView userResetPwdSuccessView =
                new UserResetPwdSuccessView(mContext, mUserDialog);
        userResetPwdSuccessView.create();
        container.put(CHILD_RESET_PWD_SUCCESS, userResetPwdSuccessView);

        // reset pwd fail
        UserResetPwdFailView userResetPwdFailView =
                new UserResetPwdFailView(mContext, mUserDialog);
        userResetPwdFailView.create();
        container.put(CHILD_RESET_PWD_FAIL, userResetPwdFailView);

    }
    /**
     * Returns the live map, so any change the caller makes affects later lookups.
     */
    public HashMap<String, UserBaseChildView> getContainer() {
        return container;
    }

    /**
     * Runs refreshUI on every lookup, so each switch to a screen refreshes it. An unknown key, or
     * a lookup before initView, throws NullPointerException at the refreshUI call.
     */
    public UserBaseChildView getSpecifiedView(String type) {
        container.get(type).refreshUI();
        return  container.get(type);
    }

}
