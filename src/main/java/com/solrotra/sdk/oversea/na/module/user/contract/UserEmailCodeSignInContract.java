package com.solrotra.sdk.oversea.na.module.user.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

/**
 * Describe: Contract class interface of email sign in by verification code.
 */
public interface UserEmailCodeSignInContract {

    /**
     * Implemented by the email code sign-in screen. One failure callback, onFlowFail, covers both
     * sending the code and signing in.
     */
    interface View extends BaseView<Presenter> {

        /**
         * Show sign in tip.
         * @param message message
         */
        void showSignInTip(String message);

        /**
         * When start send verification
         */
        void onFlowStar();

        /**
         * When send or sign in verification fail.
         * @param message message
         */
        void onFlowFail(String message);

        /**
         * On sign in success.
         */
        void onSignInSuccess();

        /**
         * On verification send success.
         * @param message message
         */
        void onVerificationSendSuccess(String message);
    }

    /**
     * These methods return nothing. Every outcome reaches the screen only through the View
     * callbacks.
     */
    interface Presenter extends BasePresenter {

        /**
         * login in by email and verification code.
         * @param email email
         * @param code code
         */
        void signInByCode(String email, String code);

        /**
         * get Verification Code.
         * @param email email
         */
        void getVerificationCode(String email);
    }

}
