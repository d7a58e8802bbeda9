package com.solrotra.sdk.oversea.na.module.user.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

/**
 * Describe: Contract class interface of forget password, enter vcode.
 */
public interface UserResetPwdVerifyContract {

    /**
     * onVerifySuccess hands back the same email that was passed to goVerifyIdentity, not a value
     * from the server.
     */
    interface View extends BaseView<Presenter> {

        /**
         * Show Verify Tip.
         * @param message message
         */
        void showVerifyTip(String message);

        /**
         * On flow star.
         */
        void onFlowStar();

        /**
         * On flow fail.
         * @param message message
         */
        void onFlowFail(String message);

        /**
         * On verification send successful
         * @param message message
         */
        void onVerificationCodeSendSuccess(String message);

        /**
         * On verify vcode successful.
         */
        void onVerifySuccess(String email);
    }

    /**
     * getVerificationCode sends a code only after the email passes the bind check.
     * goVerifyIdentity checks the code the user typed.
     */
    interface Presenter extends BasePresenter {

        /**
         * get verification code.
         * @param email email
         */
        void getVerificationCode(String email);

        /**
         * Go to verify identification.
         * @param email email
         * @param code vcode
         */
        void goVerifyIdentity(String email, String code);
    }
}
