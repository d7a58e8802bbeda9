package com.solrotra.sdk.oversea.na.module.floatwindow.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

/**
 * Describe: Contract class interface of change bound email, verify the old email first.
 */
public interface ChangeBoundEmailContract {

    interface View extends BaseView<Presenter> {

        /**
         * Show verification tips.
         * @param tips tips
         */
        void showVerificationTips(String tips);

        /**
         * On verify vcode successful.
         */
        void onVerifySuccess();

        /**
         * On verification code send successful.
         * @param msg message
         */
        void onSendCodeSuccess(String msg);

        /**
         * On flow start.
         */
        void onStarFlow();
    }

    interface Presenter extends BasePresenter {

        /**
         * Send verification code to the bound email.
         */
        void getVerificationCode();

        /**
         * Check the verification code.
         * @param verificationCode vcode
         */
        void emailCheck(String verificationCode);
    }
}
