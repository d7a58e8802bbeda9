package com.solrotra.sdk.oversea.na.module.floatwindow.contract;

import com.solrotra.sdk.oversea.na.framework.mvp.presenter.BasePresenter;
import com.solrotra.sdk.oversea.na.framework.mvp.view.BaseView;

/**
 * Describe: Contract class interface of float window bind email and change bound email.
 */
public interface BindEmailContract {

    interface View extends BaseView<Presenter> {

        /**
         * Show bind tip.
         * @param tips tips
         */
        void showBindTip(String tips);

        /**
         * On flow start.
         */
        void onFlowStar();

        /**
         * On verification code send successful.
         * @param msg message
         */
        void onSendSuccess(String msg);

        /**
         * On bind successful.
         */
        void onBindSuccess();
    }

    interface Presenter extends BasePresenter {

        /**
         * Get verification code.
         * @param email email
         * @param type "bind" or "change_bind"
         */
        void getVerificationCode(String email, String type);

        /**
         * Bind email.
         * @param email email
         * @param verificationCode vcode
         * @param pwd password
         */
        void binding(String email, String verificationCode, String pwd);

        /**
         * Change bound email.
         * @param email email
         * @param code vcode
         * @param pwd password
         */
        void changeBinding(String email, String code, String pwd);
    }
}
